/*
 * Drives the Android activity under Robolectric and checks the game from its first screen: the
 * back key, a tap on the coin button, buying gold, billing being unavailable, Facebook sign-in and
 * the recorded analytics events. Each test calls start(), which builds the activity through setup
 * and then pumps the main looper with runUntil until the game's screen is a MainScreen, since the
 * game loads on other threads in real time. setUp points user.home at a per-test temporary folder
 * so gdx preferences begin empty and clears FlurryAgent.events; tearDown resets the
 * MarketBillingService flags, takes the activity down and restores the system properties copied
 * when the test instance was built.
 */
package com.cm.digger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.android.vending.billing.MarketBillingService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.digger.api.facebook.DiggerFacebookApi;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.view.gdx.components.ExitConfirmationPopup;
import com.cm.digger.view.gdx.components.common.PurchaseGoldPopup;
import com.cm.digger.view.gdx.screens.MainScreen;
import com.flurry.android.FlurryAgent;

import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.api.GooglePaymentApi;
import lorvario.common.gdx.api.PreferencesApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The Android start under Robolectric: the game in DiggerActivity with the billing, Facebook and Flurry stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DiggerActivityTest {
	/**
	 * Each test gets its own empty folder, which the rule deletes after the test.
	 */
	@Rule
	public TemporaryFolder home = new TemporaryFolder();
	/**
	 * Copied when the instance is built, before setUp changes user.home, so tearDown can put every
	 * property back at once.
	 */
	private final Properties saved = (Properties) System.getProperties().clone();
	private ActivityController<DiggerActivity> controller;
	/**
	 * Set by start from GdxHelper once the activity is set up; null in a test that never calls
	 * start.
	 */
	private GdxContextGame game;

	@Before
	public void setUp() {
		System.setProperty("user.home", home.getRoot().getPath()); // the gdx preferences file
		// The event list is static, so without this one test's events would still be there in the
		// next.
		FlurryAgent.events.clear();
	}

	@After
	public void tearDown() {
		// These billing flags are static and outlive the test; resetting both keeps a test that
		// turns billing off or purchases on from changing the tests after it.
		MarketBillingService.setBillingSupported(true);
		MarketBillingService.setPurchased(false);
		if (controller != null) {
			// Only tests that reached start have a controller; the lifecycle runs pause, stop and
			// destroy in the order Android would.
			controller.pause().stop().destroy();
		}
		System.setProperties(saved);
	}

	private void start() {
		controller = Robolectric.buildActivity(DiggerActivity.class).setup();
		game = GdxHelper.gdxContextGame;
		// The first screen appears only after loading ends; waiting for MainScreen is what makes
		// the casts to MainScreen in the tests hold.
		runUntil(() -> game.getGame().getScreen() instanceof MainScreen);
	}

	/** Runs the main looper (frames, posted work) until done; the game loads on its own threads, in real time. */
	private static void runUntil(BooleanSupplier done) {
		// Deadline of 60 seconds of wall time; past it the assertion below fails with "timed out".
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each pass advances the main looper by 16 ms, about one frame, then sleeps 5 ms of
			// real time so the loading threads can make progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			LockSupport.parkNanos(5000000);
		}
	}

	private int coins() {
		// Reads the coin count through the PlayerApi bean of the running game.
		return game.getBean(PlayerApi.class).getPlayer().coins.getValue();
	}

	@Test
	public void startsAtMainScreenWhereBackAsksToLeave() {
		start();
		MainScreen screen = (MainScreen) game.getGame().getScreen();
		assertNull(screen.getPopup());

		DiggerActivity activity = controller.get();
		// A down and an up make one full back press; the game answers with the exit confirmation
		// popup and the activity is not finishing.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.getPopup().content instanceof ExitConfirmationPopup);
		assertFalse(activity.isFinishing());
	}

	/** Touches the screen pixel over the actor's middle, through the activity's window. */
	private void tap(Actor actor) {
		// Starts at the actor's middle in its own coordinates; the loop adds the position of the
		// actor and each ancestor to reach stage coordinates, e.g. a 40x20 actor at (10,5) in a
		// group at (100,200) gives (130,215).
		float x = actor.width / 2, y = actor.height / 2;
		for (Actor a = actor; a != null; a = a.parent) {
			x += a.x;
			y += a.y;
		}
		// Scales stage coordinates to window pixels; y is flipped because stage y grows upward and
		// touch y grows downward, e.g. stage height 480, window height 960 and y 120 give (1 -
		// 0.25) * 960 = 720.
		x = x / actor.getStage().width() * Gdx.graphics.getWidth();
		y = (1 - y / actor.getStage().height()) * Gdx.graphics.getHeight();
		long time = SystemClock.uptimeMillis();
		// Down and up at the same point and time make a tap.
		controller.get().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		controller.get().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void plusAtTheTopOpensThePurchasePopup() {
		start();
		MainScreen screen = (MainScreen) game.getGame().getScreen();
		tap(screen.coinsIndicatorComponent.addCoinsButton);
		// The popup can open some frames after the tap, so the test waits for it instead of
		// asserting at once.
		runUntil(() -> screen.getPopup() != null && screen.getPopup().content instanceof PurchaseGoldPopup);
	}

	@Test
	public void boughtGoldIsCanceledByDefaultAndGivenOnlyWhenPurchased() {
		start();
		// Baseline coins before any purchase.
		int coins = coins();
		GooglePaymentApi payment = game.getBean(GooglePaymentApi.class);

		payment.buyItem(500);
		// Runs the work posted to the main looper so the purchase answer is handled before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		// With purchased off the purchase comes back CANCELED: no coins and no toast, yet the
		// attempt is still recorded as "COINS:BUY 500".
		assertTrue(ShadowLog.getLogsForTag("AndroidGooglePaymentApiImpl").stream()
				.anyMatch(log -> log.msg.startsWith("purchaseState: CANCELED")));
		assertEquals(coins, coins());
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.contains("COINS:BUY 500"));

		// With purchased on the same request adds 500 coins and shows the toast.
		MarketBillingService.setPurchased(true);
		payment.buyItem(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(coins + 500, coins());
		assertEquals("You have received 500 coins", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void billingNotSupportedShowsCannotConnectDialog() {
		// Set before start so it is in force from the time the activity is built.
		MarketBillingService.setBillingSupported(false);
		start();
		game.getBean(GooglePaymentApi.class).buyItem(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Integer.valueOf(1), shadowOf(controller.get()).getLastShownDialogId());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void facebookSignInKeepsTokenAndSignOutDropsIt() {
		start();
		DiggerFacebookApi facebook = game.getBean(DiggerFacebookApi.class);
		PreferencesApi preferences = game.getBean(PreferencesApi.class);
		assertFalse(facebook.isAuthorized());

		// With null the sign-in completes within the call; the token kept under "access_token" in
		// preferences is removed again by logout.
		facebook.authorize(null);
		assertTrue(facebook.isAuthorized());
		assertTrue(preferences.getPreferences().getString("access_token", null) != null);

		facebook.logout();
		assertFalse(facebook.isAuthorized());
		assertNull(preferences.getPreferences().getString("access_token", null));
	}

	@Test
	public void flurryRecordsTheShownScreen() {
		start();
		// The screen shown after start is recorded under its class name.
		assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.contains("SCREEN:MainScreen"));
	}
}
