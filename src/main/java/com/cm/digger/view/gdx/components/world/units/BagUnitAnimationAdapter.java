/*
 * Shows a bag unit using an animation set chosen by its power-up type and a clip chosen by whether
 * it is jittering, and fades it while it overlaps an emerald. The initial start and every unit
 * event rerun the same update, so the view is rebuilt from the Bag component each time instead of
 * tracking what changed.
 */
package com.cm.digger.view.gdx.components.world.units;

import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.cm.digger.unit.components.Bag;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;

public class BagUnitAnimationAdapter extends AbstractUnitAnimationAdapter {
	
	String idleAnimationName;
	String shakingAnimationName;
	
	@Override
	public void initUnitAnimation() {
		updateBagAnimation();
	}

	@Override
	public void unitEvent(Unit unit, UnitEvent event) {
		updateBagAnimation();
	}
	
	private void updateBagAnimation() {
		// Bag is read twice: jittering comes from the get result, and power-up type and emerald
		// overlap come from the getComponent result.
		Bag bag = unit.get(Bag.class);
		Bag bagComponent = unit.getComponent(Bag.class);
		
		// A missing power-up type, and any type not listed below, both fall back to the gold bag.
		if (bagComponent.powerUpType != null) {
			
			switch (bagComponent.powerUpType) {
				case BOOST:
					animationSetName = "bag_of_boost";
					idleAnimationName = "_bagPepperIdle";
					shakingAnimationName = "_bagPepperShake";
					break;
				case IMMATERIALITY:
					animationSetName = "bag_of_immateriality";
					idleAnimationName = "_bagImmaterialityIdle";
					shakingAnimationName = "_bagImmaterialityShake";
					break;
				case LIFE:
					animationSetName = "bag_of_life";
					idleAnimationName = "_bagLifeIdle";
					shakingAnimationName = "_bagLifeShake";
					break;
				case NAPALM:
					animationSetName = "bag_of_napalm";
					idleAnimationName = "_bagNapalmIdle";
					shakingAnimationName = "_bagNapalmShake";
					break;
				case NITROGEN:
					animationSetName = "bag_of_freeze";
					idleAnimationName = "_bagFreezeIdle";
					shakingAnimationName = "_bagFreezeShake";
					break;
				case RELOAD:
					animationSetName = "bag_of_reload";
					idleAnimationName = "_bagReloadIdle";
					shakingAnimationName = "_bagReloadShake";
					break;
				default:
					animationSetName = "bag_of_gold";
					idleAnimationName = "_bagGoldIdle";
					shakingAnimationName = "_bagGoldShake";
					break;
			}
		} else {
			
			animationSetName = "bag_of_gold";
			idleAnimationName = "_bagGoldIdle";
			shakingAnimationName = "_bagGoldShake";
		}

		// The player is replaced only when the chosen set differs; a gold bag turning into a
		// freeze bag disposes the bag_of_gold player and binds bag_of_freeze, while events that
		// keep the same set reuse the existing player.
		if (unitAnimationSet != null) {
			if (!unitAnimationSet.getId().equals(animationSetName)) {
				unitAnimationSet.dispose();
				unitAnimationSet = null;
			}
		}
		
		if (unitAnimationSet == null) {
			unitAnimationSet = createAnimationSet(animationSetName, animationLayer);
		}
		
		unitAnimationSet.loop(bag.jittering ? shakingAnimationName : idleAnimationName);
		
		// Pending actions are cleared so an earlier fade cannot override this one; alpha moves to
		// 0.6 over an emerald, or to 1 otherwise, over 0.1 seconds.
		float alpha = bagComponent.overlapsEmerald ? 0.6f : 1f;
		unitAnimationSet.clearActions();
		unitAnimationSet.action(FadeTo.$(alpha, 0.1f));
	}
}
