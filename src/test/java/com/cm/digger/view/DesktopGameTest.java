/*
 * End-to-end checks that launch the game through GameRun, then alternate await with tap or send
 * until the expected screen shows, asserting on actor names, label texts, counts and check states
 * read from the dumped tree. start must run first in each test, because every helper reaches the
 * process through the game field it sets. A second start in the same test reuses the same
 * temporary folder as home, which is how settings and the sign-in are carried across a restart.
 * Tests that need a level to be won pass oneEmeraldWorlds as a JVM option.
 */
package com.cm.digger.view;

import com.cm.digger.view.GameRun.Tree;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The screens of the desktop start (lorvario.common.gdx.GdxMain with context.xml on the headless backend), driven by
 * taps and keys. Each test runs the game in its own JVM with its own home (preferences).
 */
public class DesktopGameTest {

	/**
	 * Its root is the child JVM's user.home and also holds worlds.xml, so preferences written by
	 * one test are never seen by another; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The latest run; start overwrites it, so an earlier run in the same test has to be ended with
	 * exit first or its process is never killed.
	 */
	GameRun game;

	@After
	public void end() {
		// Null when a test fails before start; destroyForcibly has no effect on a process that
		// already ended through exit or waitForEnd.
		if (game != null) {
			game.process.destroyForcibly();
		}
	}

	/**
	 * Options come before the main class in GameRun's command, so they act as JVM options such as
	 * -D properties.
	 */
	GameRun start(String... options) throws IOException {
		return game = new GameRun(tmp.getRoot(), options);
	}

	/** Every level: earth, the digger's start (7,9), one emerald left of it, a tunnel to the right. */
	String oneEmeraldWorlds() throws IOException {
		// Nine rows of '.', then a last row with 'e' at column 6 followed by blanks, every row 15
		// characters wide; with the digger starting at (7,9) the emerald sits directly left of it
		// at (6,9).
		String content = "...............\n".repeat(9) + "......e        ";
		StringBuilder xml = new StringBuilder("<worldsInfo><worlds>");
		// Sixty worlds with ids t0 to t59, each with the same content and with monsters capped at
		// one on screen and five in total.
		for (int i = 0; i < 60; i++) {
			xml.append("<world id=\"t").append(i).append("\" mobs=\"n\" mobCountOnScreen=\"1\" mobCountTotal=\"5\"><content>")
					.append(content).append("</content></world>");
		}
		File file = new File(tmp.getRoot(), "worlds.xml");
		Files.write(file.toPath(), xml.append("</worlds></worldsInfo>").toString().getBytes("UTF-8"));
		// Returns a -D option naming the file instead of starting the game itself, so callers hand
		// it straight to start.
		return "-Dcom.cm.digger.model.info.WorldsInfo=" + file.getAbsolutePath();
	}

	/**
	 * Taps the mode button, then the chapter-th LocationItemComponent (index 0 is the first), and
	 * waits for the screen that follows; callers expect LevelSelectionScreen for an open arcade
	 * chapter, LocationSelectionScreen for a locked one whose unlock popup opens in place, and
	 * WorldScreen for survival.
	 */
	Tree toChapter(String mode, int chapter, String screen) throws InterruptedException {
		game.tap(game.await("MainScreen", mode), mode);
		game.tap(game.await("LocationSelectionScreen", "LocationItemComponent"), "LocationItemComponent", chapter);
		return game.await(screen);
	}

	/**
	 * Opens level 1 of the first arcade chapter, closes the power-up loadout with playButton and
	 * returns once pauseButton shows, that is, once the level is running.
	 */
	Tree playFirstLevel() throws InterruptedException {
		game.tap(toChapter("arcadeButton", 0, "LevelSelectionScreen"), "LevelItemComponent");
		game.tap(game.await("WorldScreen", "PowerUpsPopup"), "playButton");
		return game.await("WorldScreen", "pauseButton");
	}

	@Test
	public void startShowsTheMainMenu() throws Exception {
		start();
		// await keeps dumping until arcadeButton is present, so the menu is laid out before the
		// other buttons are checked.
		Tree main = game.await("MainScreen", "arcadeButton");
		for (String button : new String[] { "survivalButton", "awardsButton", "helpButton", "settingsButton",
				"likeButton", "signInButton", "coinsAmountLabel" }) {
			assertTrue(button, main.has(button));
		}
		// A fresh home has no sign-in, so only the sign-in button shows.
		assertFalse(main.has("signOutButton"));
		assertEquals(0, game.exit());
	}

	@Test
	public void arcadeGoesThroughTheLoadingScreenToTheChapters() throws Exception {
		start();
		game.tap(game.await("MainScreen", "arcadeButton"), "arcadeButton");
		// The transition screen has to be caught between the tap and the chapter list for its
		// label to be read.
		assertEquals("loading...", game.await("DiggerTransitionScreen").text("label"));
		Tree chapters = game.await("LocationSelectionScreen", "LocationItemComponent");
		// Three chapters in a fresh profile, two of them locked.
		assertEquals(3, chapters.count("LocationItemComponent"));
		assertEquals(2, chapters.count("lockedLabel1"));
		// BACK on the chapter list returns to the main menu instead of asking to exit.
		game.send("key BACK");
		game.await("MainScreen", "arcadeButton");
	}

	@Test
	public void leavingTheGameIsConfirmed() throws Exception {
		start();
		game.await("MainScreen", "arcadeButton");
		// BACK on the main menu opens the exit popup rather than ending the game.
		game.send("key BACK");
		Tree popup = game.await("MainScreen", "ExitConfirmationPopup");
		assertEquals("to leave the game?", popup.text("textEnd"));
		game.tap(popup, "noButton");
		// noButton closes only the popup; the menu stays.
		assertFalse(game.await("MainScreen", "arcadeButton").has("ExitConfirmationPopup"));
		game.send("key BACK");
		game.tap(game.await("MainScreen", "ExitConfirmationPopup"), "yesButton");
		// waitForEnd rather than exit: the yes tap alone must end the game, with status 0.
		assertEquals(0, game.waitForEnd());
	}

	@Test
	public void aLockedChapterCostsCoins() throws Exception {
		start();
		// Chapter index 1 is locked, so the game stays on LocationSelectionScreen and opens
		// LocationUnlockPopup there.
		toChapter("arcadeButton", 1, "LocationSelectionScreen");
		game.tap(game.await("LocationSelectionScreen", "LocationUnlockPopup"), "unlockButton");
		// A fresh profile has no coins, so unlocking leads to NotEnoughGoldPopup, and
		// getGoldButton replaces it with the purchase popup.
		game.tap(game.await("LocationSelectionScreen", "NotEnoughGoldPopup"), "getGoldButton");
		assertFalse(game.await("LocationSelectionScreen", "PurchaseGoldPopup").has("NotEnoughGoldPopup"));
	}

	@Test
	public void aChapterShowsItsLevelsOnPages() throws Exception {
		start();
		Tree levels = toChapter("arcadeButton", 0, "LevelSelectionScreen");
		// Two pages of 20 levels each are reported; only level 1 is open, hence 19 lock icons on
		// the first page.
		assertEquals("/2", levels.text("pageTotalValue"));
		assertEquals(20, levels.count("LevelItemComponent"));
		assertEquals("1", levels.text("levelNumberLabel"));
		assertEquals(19, levels.count("ui-game-level_select>lockedLevelIcon"));
		// Index 1 is the locked second level, so tapping it opens LevelUnlockPopup instead of
		// starting it.
		game.tap(levels, "LevelItemComponent", 1);
		assertEquals("You need", game.await("LevelSelectionScreen", "LevelUnlockPopup").text("textStart"));
	}

	@Test
	public void aLevelIsPlayedAfterTheLoadout() throws Exception {
		start(oneEmeraldWorlds());
		game.tap(toChapter("arcadeButton", 0, "LevelSelectionScreen"), "LevelItemComponent");
		// With no coins, picking a power-up opens NotEnoughGoldPopup; ESCAPE closes it and returns
		// to the loadout.
		game.tap(game.await("WorldScreen", "PowerUpsPopup"), "PowerUpInfoComponent");
		game.await("WorldScreen", "NotEnoughGoldPopup");
		game.send("key ESCAPE");
		game.tap(game.await("WorldScreen", "PowerUpsPopup"), "playButton");
		Tree world = game.await("WorldScreen", "pauseButton");
		assertFalse(world.has("PowerUpsPopup"));
		// Arcade levels show an A prefix with chapter and level, while the survival test below
		// expects S.
		assertEquals("A 1-1", world.text("levelValueLabel"));
		assertEquals("0", world.text("scoreValueLabel"));
		// LEFT is held across a one-second wait command, which moves the digger onto the emerald
		// at (6,9), so the score must leave 0.
		game.send("keydown LEFT");
		game.send("wait 1");
		game.send("keyup LEFT");
		assertNotEquals("0", game.await("WorldScreen").text("scoreValueLabel"));
	}

	// Back from the loadout refunds only a paid bullet
	@Test
	public void backFromTheLoadoutRefundsNoUnpaidBullet() throws Exception {
		start();
		game.tap(toChapter("arcadeButton", 0, "LevelSelectionScreen"), "LevelItemComponent");
		game.tap(game.await("WorldScreen", "PowerUpsPopup"), "arrowRight");
		// arrowRight pages the loadout; awaiting the next power-up's description makes sure the
		// page has turned before BACK.
		game.await("WorldScreen", "Follows monsters");
		game.send("key BACK");
		// Nothing was paid, so nothing comes back: the count stays at seven zeros.
		assertEquals("0000000", game.await("LevelSelectionScreen", "coinsAmountLabel").text("coinsAmountLabel"));
	}

	// the on-screen pad steers as the keys do
	@Test
	public void theTouchPadSteersTheDigger() throws Exception {
		start(oneEmeraldWorlds());
		// Bounds come from the dump with a bottom-left origin, and down takes top-left pixels, so
		// y is flipped as in GameRun.tap; a button at y 20 with height 60 is pressed at 480 - 20 -
		// 30 = 430.
		float[] left = playFirstLevel().bounds("btnLeft", 0);
		game.send("down " + (int) (left[0] + left[2] / 2) + " " + (int) (480 - left[1] - left[3] / 2));
		// Only down is sent: the held pad keeps moving the digger left until it eats the emerald
		// and the level ends.
		assertEquals("Level 1 complete!", game.await("WorldScreen", "nextButton").text("textTitle"));
	}

	@Test
	public void aLevelIsPausedResumedAndQuit() throws Exception {
		start(oneEmeraldWorlds());
		Tree world = playFirstLevel();
		game.tap(world, "pauseButton");
		game.tap(game.await("WorldScreen", "PausePopup"), "resumeButton");
		// A new dump is needed; the tree from before the pause cannot show whether PausePopup
		// closed.
		world = game.await("WorldScreen", "pauseButton");
		assertFalse(world.has("PausePopup"));
		game.tap(world, "pauseButton");
		game.tap(game.await("WorldScreen", "PausePopup"), "exitButton");
		// exitButton asks before leaving the level, and yes returns to the level list.
		Tree confirm = game.await("WorldScreen", "ExitConfirmationPopup");
		assertEquals("want to quit?", confirm.text("textEnd"));
		game.tap(confirm, "yesButton");
		game.await("LevelSelectionScreen", "LevelItemComponent");
	}

	@Test
	public void aWonLevelShowsItsResultAndOpensTheNext() throws Exception {
		start(oneEmeraldWorlds());
		playFirstLevel();
		// keyup is never sent; the held key is enough to eat the only emerald.
		game.send("keydown LEFT");
		Tree result = game.await("WorldScreen", "nextButton");
		assertEquals("Level 1 complete!", result.text("textTitle"));
		game.tap(result, "nextButton");
		Tree levels = game.await("LevelSelectionScreen", "LevelItemComponent");
		// One lock icon fewer than the 19 of a fresh chapter: winning level 1 opened level 2.
		assertEquals(18, levels.count("ui-game-level_select>lockedLevelIcon"));
	}

	@Test
	public void aSurvivalRunIsSavedAndContinued() throws Exception {
		start(oneEmeraldWorlds());
		// Survival goes from the chapter straight to WorldScreen, where the loadout's playButton
		// starts the run.
		game.tap(toChapter("survivalButton", 0, "WorldScreen"), "playButton");
		assertEquals("S 1-1", game.await("WorldScreen", "pauseButton").text("levelValueLabel"));
		game.send("keydown LEFT");
		// A won survival level shows a result with saveButton where arcade shows nextButton.
		Tree result = game.await("WorldScreen", "saveButton");
		assertEquals("1 levels run!", result.text("textTitle"));
		game.tap(result, "saveButton");
		game.tap(game.await("LocationSelectionScreen", "LocationItemComponent"), "LocationItemComponent");
		// With a saved run the chapter asks whether to continue or restart; continuing opens level
		// 2 with its loadout showing.
		game.tap(game.await("LocationSelectionScreen", "ContinueRestartConfirmationPopup"), "continueButton");
		assertEquals("S 1-2", game.await("WorldScreen", "PowerUpsPopup").text("levelValueLabel"));
	}

	@Test
	public void upgradesShowTheirDetailsAndCostCoins() throws Exception {
		start();
		game.tap(game.await("MainScreen", "arcadeButton"), "arcadeButton");
		game.tap(game.await("LocationSelectionScreen", "upgradeButton"), "upgradeButton");
		Tree upgrades = game.await("UpgradesScreen", "UpgradeItemComponent");
		assertEquals(6, upgrades.count("UpgradeItemComponent"));
		String first = upgrades.text("text2");
		game.tap(upgrades, "UpgradeItemComponent", 1);
		upgrades = game.await("UpgradesScreen", "buyUpgradeButton");
		// Selecting the second upgrade must replace the details text read from the first.
		assertNotEquals(first, upgrades.text("text2"));
		game.tap(upgrades, "buyUpgradeButton");
		// No coins, so buying opens NotEnoughGoldPopup.
		game.await("UpgradesScreen", "NotEnoughGoldPopup");
	}

	@Test
	public void awardsShowTheSelectedOne() throws Exception {
		start();
		game.tap(game.await("MainScreen", "awardsButton"), "awardsButton");
		Tree awards = game.await("AwardsScreen", "AwardItemComponent");
		assertEquals(18, awards.count("AwardItemComponent"));
		String first = awards.text("title");
		game.tap(awards, "AwardItemComponent", 1);
		assertNotEquals(first, game.await("AwardsScreen").text("title"));
	}

	@Test
	public void helpPagesAreTurned() throws Exception {
		start();
		game.tap(game.await("MainScreen", "helpButton"), "helpButton");
		// Four pages: the first shows only nextSingleButton, the middle ones show nextButton and
		// prevButton, and the last shows only prevSingleButton.
		Tree help = game.await("HelpScreen", "nextSingleButton");
		assertFalse(help.has("prevButton"));
		game.tap(help, "nextSingleButton");
		help = game.await("HelpScreen", "nextButton");
		assertTrue(help.has("prevButton"));
		game.tap(help, "nextButton");
		game.tap(game.await("HelpScreen", "nextButton"), "nextButton");
		help = game.await("HelpScreen", "prevSingleButton");
		assertFalse(help.has("nextButton"));
	}

	@Test
	public void settingsSurviveARestart() throws Exception {
		start();
		game.tap(game.await("MainScreen", "settingsButton"), "settingsButton");
		Tree settings = game.await("SettingsScreen", "navLeftRadioButton");
		game.tap(settings, "navLeftRadioButton");
		game.tap(settings, "soundCheckBox");
		game.tap(settings, "popcorn");
		// The short wait gives the game time to act on the last tap before the exit command ends
		// it.
		game.send("wait 0.3");
		assertEquals(0, game.exit());
		// The same temporary home is reused, so the new run reads the preferences the first run
		// stored.
		start();
		game.tap(game.await("MainScreen", "settingsButton"), "settingsButton");
		settings = game.await("SettingsScreen", "navLeftRadioButton");
		assertTrue(settings.checked("navLeftRadioButton"));
		assertTrue(settings.checked("popcorn"));
		assertFalse(settings.checked("soundCheckBox"));
	}

	// on the desktop: the payment service only logs
	@Test
	public void buyingGoldOnTheDesktopStaysUnpaid() throws Exception {
		start();
		game.tap(game.await("MainScreen", "addCoinsButton"), "addCoinsButton");
		// btn1 is the first offer; the popup closes but the coin count stays at zero.
		game.tap(game.await("MainScreen", "PurchaseGoldPopup"), "btn1");
		Tree main = game.await("MainScreen", "arcadeButton");
		assertFalse(main.has("PurchaseGoldPopup"));
		assertEquals("0000000", main.text("coinsAmountLabel"));
		// The purchase shows up only as a log line in the child's output.
		assertTrue(game.output().contains("method=buyItem"));
	}

	// on the desktop: the Facebook stand-in keeps the session
	@Test
	public void facebookSignInIsKept() throws Exception {
		start();
		game.tap(game.await("MainScreen", "signInButton"), "signInButton");
		game.await("MainScreen", "signOutButton");
		assertEquals(0, game.exit());
		// A restart on the same home must show signOutButton at once, which proves the session
		// outlived the exit.
		start();
		game.tap(game.await("MainScreen", "signOutButton"), "signOutButton");
		assertFalse(game.await("MainScreen", "signInButton").has("signOutButton"));
	}

	@Test
	public void theDebugScreenOpensTheDiggerTestScreens() throws Exception {
		// screenClass picks the first screen in place of the main menu.
		start("-DscreenClass=lorvario.common.gdx.scenes.scene2d.ui.screens.debug.AppDebugScreen");
		Tree debug = game.await("AppDebugScreen", "PlayerInfoTestScreen");
		assertTrue(debug.has("WorldTestScreen"));
		game.tap(debug, "AnimationSetTestScreen");
		assertTrue(game.await("AnimationSetTestScreen", "buttonAdd10").has("bag_of_gold"));
	}

	@Test
	public void theWorldTestScreenIsLaidOut() throws Exception {
		start("-DscreenClass=com.cm.digger.view.gdx.screens.test.WorldTestScreen");
		assertTrue(game.await("WorldTestScreen", "modelTestButton").has("viewTestButton"));
	}

	@Test
	public void anUnknownFirstScreenEndsTheStart() throws Exception {
		start("-DscreenClass=com.cm.digger.view.gdx.screens.NoSuchScreen");
		// A first screen class that cannot be loaded makes the start end with status 1 and an Init
		// failed line.
		assertEquals(1, game.waitForEnd());
		assertTrue(game.output().contains("Init failed"));
	}

	@Test
	public void aMissingContextEndsTheStart() throws Exception {
		// A context resource that does not exist fails the start the same way.
		start("-Dcontext=classpath:no-such-context.xml");
		assertEquals(1, game.waitForEnd());
		assertTrue(game.output().contains("Init failed"));
	}
}
