/*
 * Mutable handle for one pooled sound playback: the Sound, its playback instance id, relative
 * volume and loop flag.
 */
package lorvario.common.gdx.audio;

import com.badlogic.gdx.audio.Sound;

import lorvario.context.impl.annotations.Bean;

@Bean(singleton = false)
public class SoundPlay {

	public long id;
	public Sound sound;
	public float volume = 1f;
	public boolean loop;

	public SoundPlay() {

	}

	public void reset() {
		sound = null;
		id = 0;
		volume = 1;
		loop = false;
	}
}
