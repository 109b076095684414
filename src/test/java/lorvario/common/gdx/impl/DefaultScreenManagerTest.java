/*
 * Checks screen navigation and popups. home() starts the context and shows HomeScreen, whose init
 * stretches one button over the whole stage, so any tap that reaches the screen counts a click.
 * The tests check history and back, and that parameters are dropped when the screen changes. They
 * also check that a centred popup blocks taps beneath it and closes by its X button, by hiding
 * nested content, or by the back key.
 */
package lorvario.common.gdx.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.jogl.JoglInput;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import lorvario.common.gdx.GdxTestBase;
import lorvario.common.gdx.ScreenManager;
import lorvario.common.gdx.ScreenStage;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.common.gdx.scenes.scene2d.ui.components.PopupView;
import lorvario.util.lang.Callable;

public class DefaultScreenManagerTest extends GdxTestBase {

	/** A screen covered by one big button. */
	public static class HomeScreen extends ScreenStage {
		@GdxButton(text = "go")
		@Click
		public ButtonEx goButton;

		public int goClicks;

		@Override
		public void init() {
			super.init();
			// The button fills the stage, so tap(10, 10) hits it whenever nothing lies above it.
			goButton.width = width();
			goButton.height = height();
			addActor(goButton);
		}

		public void goButtonClick() {
			goClicks++;
		}
	}

	public static class OtherScreen extends ScreenStage {
	}

	public static class Dialog extends AbstractComponent {
		@Override
		public void init() {
			super.init();
			// A fixed size makes the centred popup position asserted later predictable.
			width = 200;
			height = 100;
		}
	}

	/**
	 * Set by home() and used by the test that called it.
	 */
	ScreenManager screenManager;

	HomeScreen home() {
		start("gdx-test-context.xml");
		screenManager = context.getBean(ScreenManager.class);
		screenManager.setScreen(HomeScreen.class);
		return (HomeScreen) screenManager.getScreen();
	}

	@Test
	public void navigatesAndGoesBackThroughHistory() {
		HomeScreen home = home();
		// A fresh home screen has no history.
		assertFalse(screenManager.canBack());
		screenManager.setParameter("level", 3);
		screenManager.setScreen(OtherScreen.class);

		assertTrue(screenManager.getScreen() instanceof OtherScreen);
		assertTrue(home.shown == false && ((ScreenStage) screenManager.getScreen()).shown);
		// A parameter set before setScreen is gone once the next screen is shown.
		assertNull("parameters live until the next screen", screenManager.getParameter(Integer.class, "level"));
		assertSame(HomeScreen.class, screenManager.getPrevScreenType());

		assertTrue(screenManager.back());
		assertTrue(screenManager.getScreen() instanceof HomeScreen);
		assertFalse(screenManager.canBack());
		// Going back from the first screen returns false.
		assertFalse(screenManager.back());
	}

	@Test
	public void popupIsModalAndClosesByButtonBackKeyOrCall() {
		HomeScreen home = home();
		tap(10, 10);
		assertEquals(1, home.goClicks);

		Dialog dialog = context.getBean(Dialog.class);
		home.showPopup(dialog);
		PopupView popup = home.getPopup();
		assertSame(dialog, popup.content);
		assertSame(home, dialog.getStage());
		// The dialog is placed centred on the stage for its 200 by 100 size.
		assertEquals(300, dialog.x, 0);
		assertEquals(190, dialog.y, 0);
		tap(10, 10);
		assertEquals("the popup covers the screen", 1, home.goClicks);

		// The close button is taken to be the popup's last child.
		TextButton close = (TextButton) popup.getActors().get(popup.getActors().size() - 1);
		assertEquals("X", close.getText().toString());
		// Taps use screen coordinates with y from the top, while actor y counts from the bottom,
		// hence VIRTUAL_HEIGHT minus y, one pixel inside the button's corner.
		tap((int) close.x + 1, ScreenStage.VIRTUAL_HEIGHT - (int) close.y - 1);
		assertNull(home.getPopup());
		assertFalse(popup.isShown());
		assertNull(dialog.getStage());

		home.showPopup(dialog, PopupView.PopupViewSettings.HIDE_CLOSE_BUTTON);
		assertEquals("no close button", 2, home.getPopup().getActors().size());
		Dialog nested = context.getBean(Dialog.class);
		// Showing a popup from within the dialog replaces the home popup's content with nested.
		dialog.showPopup(nested);
		assertSame(nested, home.getPopup().content);
		final List<Actor> hidden = new ArrayList<Actor>();
		// The callback receives the content being hidden; afterwards the popup shows dialog again.
		nested.hidePopup(new Callable.CRP<Actor, Actor>() {
			@Override
			public Actor call(Actor content) {
				hidden.add(content);
				return content;
			}
		});
		assertSame(nested, hidden.get(0));
		assertSame(dialog, home.getPopup().content);

		((JoglInput) Gdx.input).getInputProcessor().keyDown(Input.Keys.BACK);
		assertNull(home.getPopup());
	}

}
