package lorvario.common.gdx.audio;

import com.badlogic.gdx.audio.Sound;

import lorvario.util.lang.bean.IBean;
import lorvario.util.lang.event.EventHelper;
import lorvario.util.lang.registry.Registry;

/**
 * Central audio bean: sound effects are cached by id and played by id, while at most one music
 * track is active at a time. Mute flags and volumes are shared settings.
 */
public interface GdxAudioManager extends IBean {

	public static final float MAX_VOLUME = 1f;
	public static final float MIN_VOLUME = 0f;
	
	String EVENT_PREFIX = EventHelper.getEventPrefix(GdxAudioManager.class);

	enum Event {
		SOUNDS_MUTE_CHANGED, MUSIC_MUTE_CHANGED
	}
	
	/**
	 * Event names carry the class prefix so they do not clash with events of other beans. They are
	 * fired only when a mute flag actually changes.
	 */
	String EVENT_SOUNDS_MUTE_CHANGED = EVENT_PREFIX + "EVENT_SOUNDS_MUTE_CHANGED";
	String EVENT_MUSIC_MUTE_CHANGED = EVENT_PREFIX + "EVENT_MUSIC_MUTE_CHANGED";

	interface Listener {

		/**
		 * Called right after a sound is first loaded and cached under soundId.
		 */
		void soundLoaded(Sound sound, String soundId);

	}

	Registry<Listener> listeners();

	/**
	 * Toggle sound effects mute.
	 */
	void setMuteSounds(boolean mute);

	boolean isMuteSounds();

	/**
	 * Toggle background music mute.
	 */
	void setMuteMusic(boolean mute);

	boolean isMuteMusic();

	/**
	 * Play sound with id, using default volume
	 */
	void playSound(String id);
	
	/**
	 * Play sound with id using specified volume
	 */
	void playSound(String id, float volume);


	/**
	 * The returned handle is what stopSound() needs. It goes back to a pool on stop, so do not
	 * keep using it afterwards.
	 */
	SoundPlay loopSound(String id, float volume);

	SoundPlay playSoundResult(String id);

	void stopSound(SoundPlay soundPlay);

	Sound loadSound(String id);
	
	/**
	 * Play music file derived from id parameter. Use stopMusic() to stop current playback.
	 */
	void playMusic(String fileId);

	void stopMusic();

	void playMusic(String fileId, boolean loop);

	/**
	 * Stop current music and start playing new one. New track is assumed to be looped (such as system music).
	 */
	void changeMusic(String fileId, boolean loop);

	/**
	 * @return Volume of sound effects in the range of 0 - 1 (useful for GUIs and such).
	 */
	float getSoundsVolume();

	/**
	 * Set sound effects volume so that next playSound() uses it.
	 * @param volume Volume in the range of 0 - 1.
	 */
	void setSoundsVolume(float volume);

	/**
	 * @return Volume of music in the range of 0 - 1 (useful for GUIs and such).
	 */
	float getMusicVolume();

	/**
	 * Set music volume, applied to current music and used by next playMusic() or changeMusic().
	 * @param volume Volume in the range of 0 - 1.
	 */
	void setMusicVolume(float volume);

	void pauseSounds();

	void resumeSounds();

	String getMusicId();

	/**
	 * Fade volume of played music for given duration of time
	 */
	void fadeMusicVolume(float musicVolumeFrom, float musicVolumeTo, float fadeTime);

}
