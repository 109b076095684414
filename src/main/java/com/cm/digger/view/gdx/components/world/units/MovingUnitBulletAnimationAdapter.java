/*
 * Animates bullet units. The animation name is chosen once from the bullet type at initialization
 * and replayed whenever the movement direction changes. On destruction, some combinations of
 * bullet type and cause show a hit animation offset back along the flight direction; every other
 * case just removes the unit.
 */
package com.cm.digger.view.gdx.components.world.units;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.digger.model.powerup.BulletType;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Bullet;
import com.cm.digger.unit.components.Orientation;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.events.DestroyEvent;
import com.cm.digger.unit.messages.DestroyMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;

public class MovingUnitBulletAnimationAdapter extends AbstractMovingUnitAnimationAdapter {

	private static final String BULLET_EXPLOSION_ID = "_bulletLeftHit";

	@Override
	public void initUnitAnimation() {
		isSimetricMovementAnimation = true;

		// A null type, and any type not listed below, falls back to "_simple".
		Bullet bullet = unit.getComponent(Bullet.class);
		if (bullet.bulletType != null) {
			switch (bullet.bulletType) {
			case SIMPLE:
				currentAnimationName = "_simple";
				break;
			case SEEKER:
				currentAnimationName = "_seeker";
				break;
			case PIERCING:
				currentAnimationName = "_piercing";
				break;
			case FOURWAY:
				currentAnimationName = "_4way";
				break;
			case MAGIC:
				currentAnimationName = "_magic";
				break;
			case EXPLOSIVE:
				currentAnimationName = "_bomb";
				break;
			case FREEZING:
				currentAnimationName = "_dobbinBullet";
				break;
			default:
				currentAnimationName = "_simple";
				break;
			}
		} else {
			currentAnimationName = "_simple";
		}
		playDirectionalAnimation(currentAnimationName, unitAnimationSet, isSimetricMovementAnimation, true, 1f);
	}

	@Override
	public void unitEvent(Unit unit, UnitEvent event) {

		if (event.isNotificationEvent(DN.MOVE_DIR_CHANGED)) {
			playDirectionalAnimation(currentAnimationName, unitAnimationSet, isSimetricMovementAnimation, true, 1f);
		}

		if (event.is(DestroyEvent.class)) {
			DestroyEvent de = event.cast(DestroyEvent.class);
			Bullet bullet = unit.getComponent(Bullet.class);

			// First hit case: simple, four-way, seeker and piercing bullets that hit the ground or
			// a unit with id "bag". For example, a piercing bullet striking the ground shows the
			// hit.
			if (((bullet.bulletType == BulletType.SIMPLE) || (bullet.bulletType == BulletType.FOURWAY)
					|| (bullet.bulletType == BulletType.SEEKER) || (bullet.bulletType == BulletType.PIERCING))
					&& ((de.reason == DestroyMessage.Reason.DESTROYED_BY_COLLISION_WITH_GROUND) || ((de.reason == DestroyMessage.Reason.DESTROYED_BY_OTHER_UNIT) && "bag"
							.equals(de.otherUnitId)))) {
				playHitAnimation(unit);
			} else if (((bullet.bulletType == BulletType.SIMPLE) || (bullet.bulletType == BulletType.FOURWAY)
					|| (bullet.bulletType == BulletType.SEEKER) || (bullet.bulletType == BulletType.FREEZING))
					&& (de.reason == DestroyMessage.Reason.DESTROYED_BY_OTHER_UNIT) && "bullet".equals(de.otherUnitId)) {
				// Second hit case: simple, four-way, seeker and freezing bullets destroyed by
				// another "bullet". A piercing bullet hitting a bullet matches neither case, and
				// magic or explosive bullets are always just removed.
				playHitAnimation(unit);
			} else {
				super.removeUnit();
			}
		}
	}

	/**
	 * Spawns the explosion actor and moves it 14 units against the flight direction. For example,
	 * for a bullet heading E, an actor spawned at x 100 ends at x 86. Without bounds or
	 * orientation the actor stays where it was spawned.
	 */
	private void playHitAnimation(Unit unit) {
		Actor actor = spawnUnitActor(unit, unit.getId(), BULLET_EXPLOSION_ID, animationLayer, true);

		Bounds bounds = unit.getComponent(Bounds.class);
		if (bounds != null) {
			Orientation orientation = unit.getComponent(Orientation.class);
			if (orientation != null) {
				switch (orientation.dir) {
				case E:
					actor.x -= 14f;
					break;
				case W:
					actor.x += 14f;
					break;
				case N:
					actor.y -= 14f;
					break;
				case S:
					actor.y += 14f;
					break;
				default:
					break;
				}
			}
		}
	}
}
