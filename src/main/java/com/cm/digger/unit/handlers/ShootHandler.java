/*
 * Turns a shoot message into one bullet, or four for FOURWAY, spawned through WorldApi. It then
 * discharges the shooter and schedules a ReloadMessage after its ammo reloading time, which
 * ReloadHandler handles. Bullets are created by worldApi.addUnit with one shared
 * BulletInitializer: fireBullet sets its dir and shooter fields just before each call. The
 * initializer copies these fields, plus the type resolved by getBulletType, into the new unit.
 */
package com.cm.digger.unit.handlers;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.powerup.BulletType;
import com.cm.digger.model.world.Dir;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Bullet;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.components.Orientation;
import com.cm.digger.unit.components.Path;
import com.cm.digger.unit.components.Shooter;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.handlers.bullet.BulletSeekerCellCenterHandler;
import com.cm.digger.unit.handlers.bullet.BulletSeekerUpdatePathHandler;
import com.cm.digger.unit.messages.MoveMessage;
import com.cm.digger.unit.messages.ReloadMessage;
import com.cm.digger.unit.messages.ShootMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;

public class ShootHandler extends AbstractUnitMessageHandler<ShootMessage> {

    @Autowired
    public WorldApi worldApi;

    BulletInitializer bulletInitializer = new BulletInitializer();

    @Override
    public void handleUnitMessage(Unit unit, ShootMessage message) {
        Shooter shooter = unit.get(Shooter.class);

        // An uncharged shooter ignores the message, so nothing fires until the scheduled reload
        // recharges it.
        if (shooter.charged) {
            Dir dir = unit.get(Orientation.class).dir;
            fireBullet(unit, dir);

            if (BulletType.FOURWAY == getBulletType(unit)) {
                // Rotating clockwise from the facing direction until the rotation returns to it
                // fires once in every other direction it passes through.
                for (Dir d = dir.rotateCw(); d != dir; d = d.rotateCw()) {
                    fireBullet(unit, d);
                }
            }

            shooter.charged = false;

            // if bullet was singleshot remove it
            if (shooter.bulletInfo != null && Boolean.TRUE.equals(shooter.bulletInfo.singleShot)) {
                // remove powerup bullet info from shooter
                shooter.bulletInfo = null;
                shooter.bulletType = BulletType.SIMPLE;
            }

            // While this reload is pending, charged stays false, so further shoot messages do
            // nothing.
            unit.scheduleMessage(ReloadMessage.class, shooter.ammoReloadingTime);
            unit.fireNotificationEvent(DN.SHOOTER_CHARGED_CHANGED);
        }
    }

    private void fireBullet(Unit unit, Dir dir) {
        Bounds bounds = unit.get(Bounds.class);
        float x, y;
        if (dir.isHorz()) {
            // The spawn point sits 0.1 inside the unit's edge along the firing axis and on the
            // cell's centre line across it; e.g. with x 5, halfWidth 0.5 and vx 1, x = 5 + 1 * 0.4
            // = 5.4.
            x = bounds.x + dir.vx * (bounds.halfWidth - 0.1f);
        }
        else {
            x = bounds.cell.x;
        }

        if (dir.isVert()) {
            y = bounds.y + dir.vy * (bounds.halfHeight - 0.1f);
        }
        else {
            y = bounds.cell.y;
        }

        // No bullet is spawned when the point lies in no world cell, yet the caller still
        // discharges the shooter and schedules the reload.
        if (worldApi.getWorld().findCell(x, y) != null) {
            // can fire bullet
            bulletInitializer.dir = dir;
            bulletInitializer.shooter = unit;
            worldApi.addUnit("bullet", x, y, bulletInitializer);
        }
    }

    BulletType getBulletType(Unit unit) {
        final BulletType defaultType = BulletType.SIMPLE;
        Shooter shooter = unit.get(Shooter.class);

        BulletType shooterType = shooter.bulletType != null ? shooter.bulletType : defaultType;
        // Powerup bullet info takes precedence over the shooter's own type, which falls back to
        // SIMPLE when null.
        return shooter.bulletInfo != null ? shooter.bulletInfo.type : shooterType;
    }

    /**
     * A single instance is reused for every bullet, so each call sees whatever dir and shooter
     * fireBullet assigned last.
     */
    class BulletInitializer implements Callable.CP<Unit> {

        Unit shooter;
        Dir dir;

        @Override
        public void call(Unit x) {
            initBullet(x);
        }

        public void initBullet(Unit unit) {
            assert shooter != null;
            assert dir != null;
            unit.get(Orientation.class).dir = dir;
            Bullet bullet = unit.get(Bullet.class);
            bullet.shooterRef = shooter.getRef();

            // set bullet type
            bullet.bulletType = getBulletType(shooter);
            // MAGIC makes the bullet immaterial with ephemeral bounds. SEEKER adds a Path
            // component and path-following handlers, including SetPathHandler. Any other type
            // keeps the bullet's defaults.
            switch (bullet.bulletType) {
                case MAGIC:
                    Move move = unit.get(Move.class);
                    move.immaterial = true;
                    Bounds bounds = unit.get(Bounds.class);
                    bounds.ephemeral = true;
                    break;
                case SEEKER:
                    unit.addComponent(Path.class);
                    unit.addHandler(SetPathHandler.class);
                    unit.addHandler(CellCenterPathHandler.class);
                    unit.addHandler(BulletSeekerCellCenterHandler.class);
                    unit.addHandler(BulletSeekerUpdatePathHandler.class);
                    break;
            }

            // The posted MoveMessage starts the bullet moving in its firing direction; its dir is
            // filled in after postMessage returns it.
            MoveMessage msg = unit.postMessage(MoveMessage.class);
            msg.dir = dir;
        }
    }

}
