package lorvario.common.gdx.scenes.scene2d.ui.components;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.ScreenStage;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.Callable;

/**
 * Modal popup: shows its content centred over a dimmed background on the whole screen stage.
 */
@Bean(singleton = false)
public class PopupView extends Group {

	public static class PopupViewSettings {

		public static final PopupViewSettings HIDE_CLOSE_BUTTON = new PopupViewSettings(false);

		public final boolean closeButton;

		public PopupViewSettings(boolean closeButton) {
			this.closeButton = closeButton;
		}
	}

	static final int DIM_COLOR = 0x00000080;

	@Autowired
	public GdxFactory gdxFactory;

	public Actor content;

	ScreenStage screenStage;

	boolean shown;

	/** Shows the content on the stage; settings null = defaults (with a close button). */
	public void show(ScreenStage screenStage, Actor content, PopupViewSettings settings) {
		this.screenStage = screenStage;
		this.content = content;
		width = screenStage.width();
		height = screenStage.height();
		Image background = GdxHelper.createBoxImage(2, 2, DIM_COLOR, DIM_COLOR);
		background.width = width;
		background.height = height;
		addActor(background);
		if (content.width == 0 && content instanceof Table) {
			((Table) content).pack();
		}
		content.x = (int) ((width - content.width) / 2);
		content.y = (int) ((height - content.height) / 2);
		addActor(content);
		if (settings == null || settings.closeButton) {
			TextButton closeButton = gdxFactory.createTextButton("X");
			closeButton.pack();
			closeButton.x = content.x + content.width - closeButton.width;
			closeButton.y = content.y + content.height - closeButton.height;
			closeButton.setClickListener(new ClickListener() {
				@Override
				public void click(Actor actor, float x, float y) {
					PopupView.this.screenStage.hidePopup();
				}
			});
			addActor(closeButton);
		}
		screenStage.addActor(this);
		shown = true;
	}

	/** Removes the popup and its content from the stage, then calls hideEnd (if any) with the content. */
	public void hide(Callable.CRP<Actor, Actor> hideEnd) {
		shown = false;
		remove();
		clear();
		if (hideEnd != null) {
			hideEnd.call(content);
		}
	}

	public boolean isShown() {
		return shown;
	}

	/** Modal: touches never reach the actors under the popup. */
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		super.touchDown(x, y, pointer);
		return true;
	}

}
