package com.cm.digger.api.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cm.digger.api.AbstractModelTest;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.model.info.WorldInfo;
import com.cm.digger.model.info.WorldsInfo;
import com.cm.digger.model.level.Level;
import com.cm.digger.model.world.ContentType;
import com.cm.digger.model.world.Dir;
import com.cm.digger.model.world.MobType;
import com.cm.digger.model.world.World;
import com.cm.digger.unit.components.Bag;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Bullet;
import com.cm.digger.unit.components.Digger;
import com.cm.digger.unit.components.Emerald;
import com.cm.digger.unit.components.Gold;
import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Napalm;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.components.Shooter;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.messages.ShootMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.api.InfoApi;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitManager;
import lorvario.common.gdx.unit.UnitManagerListener;
import lorvario.common.gdx.unit.event.NotificationEvent;

import org.junit.Test;

public class WorldApiTest extends AbstractModelTest {

	int lives() {
		return playerApi.getPlayer().lives.getValue();
	}

	int score() {
		return playerApi.getPlayer().score.getValue();
	}

	/** level 0 with earth over an open room in rows 5-9, one emerald at (0,0) */
	World playOpenRoom() {
		WorldInfo info = context.getBean(InfoApi.class).getInfo(WorldsInfo.class).worlds.get(0);
		info.content = "e..............\n" + "...............\n".repeat(4) + "               \n".repeat(4) + "               ";
		return play(0);
	}

	/** a level of WorldsInfo becomes the world grid with its units, the digger at (7,9) */
	@Test
	public void loadsLevel() {
		World world = worldApi.loadWorld(0);
		WorldInfo info = context.getBean(InfoApi.class).getInfo(WorldsInfo.class).worlds.get(0);

		assertEquals(60, worldApi.getWorldCount());
		assertEquals(15, world.width);
		assertEquals(10, world.height);
		assertTrue(world.getCell(7, 9).isEmpty());
		assertTrue(world.getCell(14, 0).isEmpty());
		assertFalse(world.getCell(1, 0).isEmpty());
		assertEquals(ContentType.BAG_GOLD, world.getCell(4, 0).initialContent);
		assertEquals(info.content.replaceAll("[^e]", "").length(), units(Emerald.class).size());
		assertEquals(world.bagCount, units(Bag.class).size());
		assertEquals(world.getCell(7, 9), diggerBounds().cell);
		assertEquals(3, lives());
		assertEquals(0, score());
		assertTrue(world.maxScore > 0);
		assertTrue(events.contains(WorldApi.EVENT_WORLD_LOADED));
	}

	/** every level of the data loads, evaluates its formulas and runs */
	@Test
	public void everyLevelPlays() {
		for (int i = 0; i < worldApi.getWorldCount(); i++) {
			World world = play(i);
			run(1);
			assertNotNull("level " + i, digger());
			assertEquals(levelApi.getLevel(i), world.level);
			worldApi.destroyWorld();
		}
		assertTrue(events.contains(WorldApi.EVENT_WORLD_DESTROYED));
	}

	/** a legacy level text file becomes a WorldInfo the world factory reads */
	@Test
	public void importsLevelTextFile() {
		WorldInfo info = new WorldInfoFileFactory().createBean("classpath:com/cm/digger/api/world/level-test.txt");
		assertEquals(". e\ng.l", info.content);
		World world = new WorldFactory().createBean(info);
		assertEquals(3, world.width);
		assertEquals(ContentType.BAG_LIFE, world.getCell(2, 1).initialContent);
		try {
			new WorldInfoFileFactory().createBean("classpath:com/cm/digger/api/world/level-bad.txt");
			fail();
		} catch (IllegalArgumentException e) {
			// unknown cell token
		}
	}

	/** moving digs the earth, emeralds score the same for world and player */
	@Test
	public void digsAndScores() {
		debugSettings().mobGenerateDisabled = true;
		World world = play(0);
		move(Dir.W);
		assertTrue(runUntil(5, () -> score() >= 50));
		assertTrue(world.getCell(3, 9).isEmpty());
		assertTrue(world.getCell(2, 9).isEmpty());
		assertEquals(50, world.score);
		assertEquals(world.score, score());
		run(1);
		assertEquals(world.getCell(0, 9), diggerBounds().cell);
	}

	/** monsters come out at (14,0) after the start delay, never more than allowed */
	@Test
	public void spawnsMonsters() {
		debugSettings().diggerImmortal = true;
		final World world = play(0);
		final List<Unit> spawned = new ArrayList<Unit>();
		worldApi.getUnitManager().listeners().add(new UnitManagerListener() {
			@Override
			public void unitManagerUnitAdded(UnitManager manager, Unit unit) {
				if (DiggerUnitHelper.isMonster(unit)) {
					assertEquals(world.getCell(14, 0), unit.get(Bounds.class).cell);
					assertEquals(MobType.NOBBIN, unit.get(Mob.class).type);
					spawned.add(unit);
				}
			}

			@Override
			public void unitManagerUnitRemoved(UnitManager manager, Unit unit) {
			}
		});
		run(3.9f);
		assertTrue(spawned.isEmpty());
		assertTrue(runUntil(40, () -> {
			assertTrue(units(Mob.class).size() <= world.info.mobCountOnScreen);
			return spawned.size() == world.info.mobCountOnScreen;
		}));
		assertEquals(spawned.size(), world.mobCountGenerated);
	}

	/** a bag undermined falls, breaks after more than one cell and leaves gold the digger takes */
	@Test
	public void bagFallsAndBreaksIntoGold() {
		debugSettings().mobGenerateDisabled = true;
		World world = play(0);
		int bags = units(Bag.class).size();
		move(Dir.W);
		assertTrue(runUntil(1, () -> diggerBounds().x < 6.9f));
		move(Dir.N);
		assertTrue(runUntil(3, () -> diggerBounds().y <= 7));
		assertTrue(units(Bag.class).stream().anyMatch(b -> b.get(Bag.class).jittering));
		move(Dir.S);
		assertTrue(runUntil(3, () -> diggerBounds().y >= 9));
		move(Dir.E);
		assertTrue(runUntil(5, () -> !units(Gold.class).isEmpty()));
		assertEquals(bags - 1, units(Bag.class).size());
		assertEquals(world.getCell(6, 9), units(Gold.class).get(0).get(Bounds.class).cell);
		int score = world.score;
		move(Dir.W);
		assertTrue(runUntil(3, () -> units(Gold.class).isEmpty()));
		assertEquals(score + 500, world.score);
	}

	/** power-ups taken by the digger: life, boost for a while, cherry makes it angry */
	@Test
	public void takesPowerUps() {
		debugSettings().mobGenerateDisabled = true;
		World world = play(0);
		worldApi.addUnit("life", world.getCell(6, 9));
		worldApi.addUnit("boost", world.getCell(5, 9));
		worldApi.addUnit("cherry", world.getCell(4, 9));
		move(Dir.W);
		assertTrue(runUntil(3, () -> digger().get(Digger.class).angry));
		Move move = digger().get(Move.class);
		assertEquals(4, lives());
		assertTrue(move.isSpeedModifierApplied(Move.SpeedModifierType.BOOST));
		assertEquals(1.5f, move.speedMultiplier, 1e-4f);
		assertEquals(100 + 100 + 1000, world.score);
		assertTrue(runUntil(9, () -> !move.isSpeedModifierApplied(Move.SpeedModifierType.BOOST)));
		assertEquals(1, move.speedMultiplier, 1e-4f);
	}

	/** a cherry taken while immaterial keeps the notice that immateriality expires */
	@Test
	public void cherryKeepsTheImmaterialityExpiryNotice() {
		debugSettings().mobGenerateDisabled = true;
		World world = play(0);
		List<Object> notices = new ArrayList<Object>();
		digger().addEventListener((unit, event) -> notices.add(event.cast(NotificationEvent.class).id), NotificationEvent.class);
		worldApi.addUnit("immateriality", world.getCell(6, 9));
		worldApi.addUnit("cherry", world.getCell(5, 9));
		move(Dir.W);
		assertTrue(runUntil(8, () -> notices.contains(DN.DIGGER_IMMATERIAL_EXPIRES)));
	}

	/** napalm in an open room burns every cell within its radius */
	@Test
	public void napalmFillsAnOpenRoom() {
		debugSettings().mobGenerateDisabled = true;
		debugSettings().diggerImmortal = true;
		World world = playOpenRoom();
		worldApi.addUnit("napalmGroup", world.getCell(7, 7));
		run(0.5f);
		// cells of rows 5-9 at most 3 steps from (7,7): 7 + 2 * 5 + 2 * 3
		assertEquals(23, units(Napalm.class).size());
	}

	/** a monster that appears while the digger is angry finds its way */
	@Test
	public void newMonsterMovesWhileTheDiggerIsAngry() {
		debugSettings().mobGenerateDisabled = true;
		World world = playOpenRoom();
		worldApi.addUnit("cherry", world.getCell(6, 9));
		move(Dir.W);
		assertTrue(runUntil(3, () -> digger().get(Digger.class).angry));
		Unit mob = worldApi.addUnit("nobbin", world.getCell(3, 7));
		assertTrue(runUntil(1, () -> mob.get(Bounds.class).cell != world.getCell(3, 7)));
	}

	/** a charged digger shoots in its direction; the bullet dies in the earth; the gun reloads */
	@Test
	public void shootsAndReloads() {
		debugSettings().mobGenerateDisabled = true;
		play(0);
		Shooter shooter = digger().get(Shooter.class);
		assertTrue(shooter.charged);
		move(Dir.W);
		run(0.1f);
		digger().postMessage(ShootMessage.class);
		assertTrue(runUntil(1, () -> !units(Bullet.class).isEmpty()));
		assertFalse(shooter.charged);
		assertTrue(runUntil(2, () -> units(Bullet.class).isEmpty()));
		assertTrue(runUntil(shooter.ammoReloadingTime + 0.5f, () -> shooter.charged));
	}

	/** a monster kills the digger, it comes back at (7,9); at no lives the level is lost */
	@Test
	public void losesLivesAndFails() {
		World world = play(0);
		assertTrue(runUntil(60, () -> digger() == null));
		assertEquals(2, lives());
		assertTrue(runUntil(3, () -> digger() != null));
		assertEquals(world.getCell(7, 9), diggerBounds().cell);
		assertTrue(runUntil(180, () -> world.failed));
		assertEquals(0, lives());
		assertNull(world.completion);
		assertTrue(events.contains(WorldApi.EVENT_WORLD_COMPLETED));
		assertFalse(levelApi.getLevel(0).completedByDiamonds);
	}

	/** the last emerald wins the level: coins, stars, the next level opens */
	@Test
	public void winsByEmeralds() {
		debugSettings().mobGenerateDisabled = true;
		World world = play(0);
		int coins = coins();
		move(Dir.W);
		assertTrue(runUntil(5, () -> score() >= 50));
		for (Unit emerald : units(Emerald.class)) {
			DiggerUnitHelper.sendDestroy(emerald);
		}
		assertEquals(Level.Completion.EMERALDS, world.completion);
		assertEquals(5, world.coins);
		assertEquals(coins + 5, coins());
		assertEquals(1, world.stars);
		Level level = levelApi.getLevel(0);
		assertTrue(level.completedByDiamonds);
		assertEquals(1, level.completedStars);
		assertEquals(50, level.bestScore);
		assertFalse(levelApi.getLevel(1).locked);
		assertTrue(levelApi.getLevel(2).locked);
		assertTrue(events.contains(LevelApi.EVENT_ARCADE_LEVEL_COMPLETE));
	}

	/** destroying the level's total of monsters wins it too */
	@Test
	public void winsByMonsters() {
		debugSettings().diggerImmortal = true;
		World world = play(0);
		assertTrue(runUntil(120, () -> {
			for (Unit mob : units(Mob.class)) {
				DiggerUnitHelper.sendDestroy(mob);
			}
			return world.completion != null;
		}));
		assertEquals(Level.Completion.MONSTERS, world.completion);
		assertEquals(world.info.mobCountTotal, world.mobCountDestroyed);
		assertTrue(levelApi.getLevel(0).completedByMonsters);
	}

	/** a monster boxed in by earth waits for its mutation, then digs on as a hobbin */
	@Test
	public void boxedInMonsterBecomesHobbin() {
		debugSettings().mobGenerateDisabled = true;
		World world = play(0);
		Unit mob = worldApi.addUnit("nobbin", world.getCell(5, 1));
		assertTrue(runUntil(10, () -> mob.get(Mob.class).hobbin));
	}

	/** unknown unit ids are not in RootInfo.objects */
	@Test(expected = NullPointerException.class)
	public void rejectsUnknownUnit() {
		World world = play(0);
		worldApi.addUnit("dragon", world.getCell(7, 9));
	}
}
