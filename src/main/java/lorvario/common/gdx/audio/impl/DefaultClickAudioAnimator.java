/*
 * Click listener that plays a feedback sound for every click. It uses the button click sound from
 * SoundSettingsInfo. If the clicked actor is a ModelAwareComponent marked locked, it uses the
 * locked-component sound instead. If the chosen id is empty, it plays nothing.
 */
package lorvario.common.gdx.audio.impl;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;

import lorvario.common.gdx.annotations.GlobalClickListener;
import lorvario.common.gdx.annotations.Info;
import lorvario.common.gdx.audio.GdxAudioManager;
import lorvario.common.gdx.audio.impl.unit.info.SoundSettingsInfo;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.StringHelper;

@Bean
@GlobalClickListener
public class DefaultClickAudioAnimator implements ClickListener {

	@Autowired
	public GdxAudioManager gdxAudioManager;

	@Info
	public SoundSettingsInfo soundSettingsInfo;

	public DefaultClickAudioAnimator() {
	}

	@Override
	public void click(Actor actor, float x, float y) {
		String buttonClickSoundId = soundSettingsInfo.buttonClickSoundId;

		if (actor instanceof ModelAwareComponent) {
			if (((ModelAwareComponent) actor).locked) {
				buttonClickSoundId = soundSettingsInfo.lockedComponentClickSoundId;
			}
		}

		if (!StringHelper.isEmpty(buttonClickSoundId)) {
			gdxAudioManager.playSound(buttonClickSoundId);
		}

	}

}
