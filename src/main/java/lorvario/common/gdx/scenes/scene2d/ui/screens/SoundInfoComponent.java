/*
 * Edits one SoundInfo through an id label, a "disabled" checkbox, a volume slider and a numeric
 * volume label. The model stores volume as a fraction from 0 to 1, while the slider and label show
 * 0 to 100, and MAX_VOLUME converts between the two. Slider moves write into the model and then
 * refresh the view from it. Checkbox clicks write the disabled flag directly.
 */
package lorvario.common.gdx.scenes.scene2d.ui.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.audio.impl.unit.info.SoundInfo;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;

public class SoundInfoComponent extends ModelAwareComponent<SoundInfo> implements Slider.ValueChangedListener
{
	/**
	 * One slider unit equals one hundredth of model volume.
	 */
	private static final float STEP = 1f;
	private static final int MAX_VOLUME = 100;

	public CheckBox disabledCheckBox;

	@GdxLabel
	public Label soundIdLabel;

	public Slider volumeSlider;

	@GdxLabel
	public Label volumeLabel;

	@Override
	public void init()
	{
		super.init();
		this.defaults().pad(8);
		this.disabledCheckBox = new CheckBox("disabled", gdxFactory.getDefaultSkin());
		// This component receives the checkbox clicks through its click override.
		this.disabledCheckBox.setClickListener(this);
		this.volumeSlider = new Slider(0, MAX_VOLUME, STEP, gdxFactory.getDefaultSkin());
		this.volumeSlider.setValueChangedListener(this);

		this.add(soundIdLabel).left().expand();
		this.add(disabledCheckBox).left();
		this.add(volumeLabel).right();
		this.row();
		this.add(volumeSlider).colspan(3).expand().fill();
	}

	@Override
	public void updateView()
	{
		super.updateView();
		if (model instanceof SoundInfo)
		{
			soundIdLabel.setText(model.id + " (" + model.soundId + ")");

		}
		else
			soundIdLabel.setText(model.soundId);
		// For example, volume 0.35 gives slider 35 and label "35"; the int cast truncates, so
		// 0.357 still shows "35".
		volumeSlider.setValue(model.volume * MAX_VOLUME);
		volumeLabel.setText(String.valueOf((int) (model.volume * MAX_VOLUME)));
		disabledCheckBox.setChecked(model.disabled);
	}

	@Override
	public void changed(Slider slider, float value)
	{
		// For example, slider 42 stores 0.42, and updateView then redraws the label from the
		// stored value.
		model.volume = slider.getValue() / MAX_VOLUME;
		updateView();
	}
	
	@Override
	public void click(Actor actor, float x, float y)
	{
		super.click(actor, x, y);
		// Only the checkbox changes the model here; clicks on other actors are left to the base
		// class.
		if (disabledCheckBox == actor)
		{
			model.disabled = disabledCheckBox.isChecked();
		}
	}

}
