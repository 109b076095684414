package lorvario.common.gdx.impl;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import lorvario.common.gdx.GdxHelper;

public class DefaultTransitionScreen extends TransitionScreen
{
	/**
	 * Fade image, fills the stage to create fade in/out effects.
	 */
	public Image fadeImage;
	/** Image shown while loading. */
	public Image loadingImage;
	/** Duration of fade in/out effects. */
	public float fadeTime = 0.2f;

	@Override
	public void init()
	{
		super.init();

		if (fadeImage != null)
		{
			addActor(fadeImage);
			GdxHelper.fillStage(fadeImage);
		}
	}

	@Override
	protected void onIntro()
	{
		if (fadeImage != null)
		{
			// Alpha resets to zero so each reuse fades in from transparent. The state advances
			// only after the fade ends.
			fadeImage.color.a = 0.0f;
			fadeImage.action(Sequence.$(FadeIn.$(fadeTime), nextStateAction()));
		}
		else
		{
			// With no fade image the state advances at once.
			advanceState();
		}
	}

	@Override
	protected void onLoading()
	{
		if (loadingImage != null)
		{
			// The loading image is added here and removed again in onOutro.
			addActor(loadingImage);
			// align it to the center
			GdxHelper.center(loadingImage);
			GdxHelper.centerOrigin(loadingImage);
		}
	}

	@Override
	protected void onOutro()
	{
		if (loadingImage != null)
			loadingImage.remove();
		if (fadeImage != null)
			// start fade out, then change state
			fadeImage.action(Sequence.$(FadeOut.$(fadeTime), nextStateAction()));
		else
			advanceState();
	}
}
