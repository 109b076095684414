/*
 * Persisted audio preferences: mute flags and volumes from 0 to 1, both volumes defaulting to
 * full.
 */
package lorvario.common.gdx.audio.impl;

import lorvario.util.lang.AbstractEntity;

public class GdxAudioSettings extends AbstractEntity {

	private static final long serialVersionUID = 5419412648055294380L;

	public boolean muteSounds;
	public boolean muteMusic;
	public float soundsVolume = 1;
	public float musicVolume = 1;

	public GdxAudioSettings() {

	}

}
