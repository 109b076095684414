package lorvario.common.gdx.scenes.scene2d.ui.components;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Progress bar of a model: the table background (property "background"), the fill up to {@link #value} (0..1),
 * ticks and the foreground frame.
 */
public class ProgressBarComponent<M> extends ModelAwareComponent<M> {

	public NinePatch fill;

	public NinePatch foreground;

	public TextureRegion tick;

	public boolean isVertical;

	public float value;

	/** Tick positions, 0..1 */
	float[] ticks = {};

	/** Places a tick between each two of the given number of equal parts. */
	public void setupTicksFromTanks(int tanks) {
		ticks = new float[Math.max(0, tanks - 1)];
		for (int i = 0; i < ticks.length; i++) {
			ticks[i] = (i + 1f) / tanks;
		}
	}

	@Override
	public void updateView() {
		super.updateView();
		value = calculateValue(model);
	}

	/** Progress (0..1) of the model. */
	protected float calculateValue(M m) {
		return computeProgress(m);
	}

	/** Progress (0..1) of the model (other name of {@link #calculateValue(Object)}). */
	protected float computeProgress(M m) {
		return 0;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (fill != null && value > 0) {
			fill.draw(batch, x, y, isVertical ? width : width * value, isVertical ? height * value : height);
		}
		if (tick != null) {
			for (float t : ticks) {
				if (isVertical) {
					batch.draw(tick, x, y + height * t - tick.getRegionHeight() / 2f);
				} else {
					batch.draw(tick, x + width * t - tick.getRegionWidth() / 2f, y);
				}
			}
		}
		if (foreground != null) {
			foreground.draw(batch, x, y, width, height);
		}
	}

}
