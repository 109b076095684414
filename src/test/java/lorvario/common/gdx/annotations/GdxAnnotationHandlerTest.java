/*
 * Checks how annotated fields of components and screens get widgets when their beans are fetched
 * from the test context. @GdxButton and @GdxLabel create widgets, and a label bound to a named
 * holder follows the holder's value through its format. @Click wires a click to a method, a popup,
 * a sound or a screen change. @Preferences on a field whose type is not an entity makes bean
 * creation fail.
 */
package lorvario.common.gdx.annotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import lorvario.common.gdx.GdxTestBase;
import lorvario.common.gdx.ScreenManager;
import lorvario.common.gdx.ScreenStage;
import lorvario.common.gdx.api.SystemApi;
import lorvario.common.gdx.audio.GdxAudioManager;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.Holder;

public class GdxAnnotationHandlerTest extends GdxTestBase {

	public static class Panel extends AbstractComponent {
		@GdxButton(text = "ok")
		@Click
		public ButtonEx okButton;

		/**
		 * The label text is the format applied to the value of the holder named test.score.
		 */
		@GdxLabel(holder = "test.score", format = "score %d")
		public Label scoreLabel;

		public int clicks;

		public void okButtonClick() {
			clicks++;
		}
	}

	@Test
	public void createsWidgetsAndClickReachesMethod() {
		start("gdx-test-context.xml");
		// The holder is created before the Panel bean, so the label starts at "score 5".
		Holder<Integer> score = context.getBean(SystemApi.class).createHolder(Integer.class, "test.score", 5);
		Panel panel = context.getBean(Panel.class);

		assertEquals("ok", panel.okButton.getText().toString());
		assertEquals("score 5", panel.scoreLabel.getText().toString());
		score.setValue(7);
		assertEquals("score 7", panel.scoreLabel.getText().toString());

		// pack gives the button a size, so the touch at 1, 1 falls inside it.
		panel.okButton.pack();
		panel.okButton.touchDown(1, 1, 0);
		panel.okButton.touchUp(1, 1, 0);
		assertEquals(1, panel.clicks);
	}

	public static class MenuScreen extends ScreenStage {
		@GdxButton(text = "help")
		@Click(popup = Notice.class, soundId = "click")
		public ButtonEx helpButton;

		@GdxButton(text = "next")
		@Click(screen = NextScreen.class, method = "leave")
		public ButtonEx nextButton;

		public boolean left;

		public void leave() {
			left = true;
		}
	}

	public static class NextScreen extends ScreenStage {
	}

	public static class Notice extends AbstractComponent {
	}

	public static class BadPreferences extends AbstractComponent {
		@Preferences
		public StringHelper notAnEntity;
	}

	/**
	 * Same press and release as in the first test, after pack gives the button a size.
	 */
	static void click(ButtonEx button) {
		button.pack();
		button.touchDown(1, 1, 0);
		button.touchUp(1, 1, 0);
	}

	@Test
	public void clickShowsPopupPlaysSoundAndChangesScreen() {
		start("gdx-test-context.xml");
		ScreenManager screenManager = context.getBean(ScreenManager.class);
		screenManager.setScreen(MenuScreen.class);
		MenuScreen menu = (MenuScreen) screenManager.getScreen();
		menu.addActor(menu.helpButton);
		GdxAudioManager audio = context.getBean(GdxAudioManager.class);
		// A single-element array lets the anonymous listener increment a counter that the test can
		// read.
		final int[] loaded = { 0 };
		audio.listeners().add(new GdxAudioManager.Listener() {
			@Override
			public void soundLoaded(com.badlogic.gdx.audio.Sound sound, String soundId) {
				loaded[0]++;
			}
		});

		click(menu.helpButton);
		assertTrue(menu.getPopup().content instanceof Notice);
		assertEquals(1, loaded[0]);

		click(menu.nextButton);
		assertTrue(menu.left);
		assertTrue(screenManager.getScreen() instanceof NextScreen);
		// After the change, the menu's type is recorded as the previous screen type.
		assertSame(MenuScreen.class, screenManager.getPrevScreenType());
	}

	@Test
	public void preferencesOnNonEntityFieldFails() {
		start("gdx-test-context.xml");
		try {
			context.getBean(BadPreferences.class);
			fail();
		} catch (RuntimeException e) {
			assertTrue(GdxAnnotationHandlerTest.mentions(e, "@Preferences"));
		}
	}

	/**
	 * Walks the cause chain because the expected text may sit in a wrapped cause. String.valueOf
	 * turns a null message into "null", so contains is never called on null.
	 */
	static boolean mentions(Throwable e, String text) {
		for (; e != null; e = e.getCause()) {
			if (String.valueOf(e.getMessage()).contains(text)) {
				return true;
			}
		}
		return false;
	}

}
