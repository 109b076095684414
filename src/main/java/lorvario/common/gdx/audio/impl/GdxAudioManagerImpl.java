/*
 * Plays audio through libGDX. Sound effects are cached by id and played at the stored sound volume
 * times a per-call factor. They can also be tracked as pooled SoundPlay handles, so they can be
 * stopped, paused and resumed. Only one Music instance is held at a time: starting or stopping
 * music disposes the previous one. Mute flags and volumes live in a GdxAudioSettings entity that
 * init loads from preferences and destroy saves back, so init must run before any other call.
 */
package lorvario.common.gdx.audio.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.api.PreferencesApi;
import lorvario.common.gdx.audio.GdxAudioManager;
import lorvario.common.gdx.audio.SoundPlay;
import lorvario.common.gdx.impl.GdxFactoryImpl;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.arraymap.ArrayMap;
import lorvario.util.lang.bean.impl.GenericBean;
import lorvario.util.lang.pool.Pool;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryImpl;
import lorvario.util.reflect.ReflectHelper;

public class GdxAudioManagerImpl extends GenericBean implements GdxAudioManager {

	@Autowired(required = false)
	public GdxContextGame game;

	/**
	 * Current track and its id. Both are set together by playMusic and cleared together by
	 * stopMusic.
	 */
	Music music;
	String musicId;
	Music nextMusic;
	String nextMusicId;
	boolean nextMusicLoop;

	@Autowired
	public PreferencesApi preferencesApi;

	GdxAudioSettings settings;

	/**
	 * Optional hook that maps a sound id to a file. When it returns null, loadSound falls back to
	 * the prefix-based path.
	 */
	public Callable.CRP<FileHandle, String> soundFileHandleFactory;
	public String soundFileHandleFactoryClassName;

	Registry<Listener> listeners = new RegistryImpl<Listener>();

	// Sounds
	public String soundFilePrefix = "sounds/";
	public String soundFileExtension = ".ogg";

	// Music
	public String musicFilePrefix = "music/";
	public String musicFileExtension = ".ogg";

	/**
	 * Cache of loaded sounds keyed by id. Entries stay until destroy disposes them all.
	 */
	ArrayMap<String, Sound> sounds = new ArrayMap<>(String.class, Sound.class, false, 30);
	/**
	 * Pooled plays that are still active. pauseSounds, resumeSounds and stopSound all work on this
	 * list.
	 */
	ArrayList<SoundPlay> soundPlayList = new ArrayList<>();

	@Autowired
	public Pool<SoundPlay> soundPlayPool;

	long musicFadeOutDuration = 2000;// 2 seconds
	long musicFadeInDuration = 2000;// 2 seconds

	public GdxAudioManagerImpl() {

	}

	@Override
	public void init() {
		// Falls back to default settings when nothing was stored yet. The factory is created by
		// reflection only if none was injected and a class name is configured.
		settings = preferencesApi.loadEntity(GdxAudioSettings.class);

		if (settings == null) {
			settings = new GdxAudioSettings();
		}

		// setting up file handle factory
		if (soundFileHandleFactory == null && !StringHelper.isEmpty(soundFileHandleFactoryClassName)) {
			soundFileHandleFactory = ReflectHelper.newInstance(Callable.CRP.class, soundFileHandleFactoryClassName);
		}

		super.init();
	}

	@Override
	public void destroy() {
		// Music is stopped and disposed and every cached sound is disposed before the settings are
		// saved. A later play would therefore reload from disk.
		stopMusic();

		for (int i = 0, j = sounds.size; i < j; i++) {
			sounds.values[i].dispose();
		}

		sounds.clear();

		preferencesApi.saveEntity(settings);

		super.destroy();
	}

	@Override
	public void setMuteSounds(boolean mute) {
		// The XOR is true only when the flag actually changes, so repeated calls with the same
		// value fire no event.
		if (settings.muteSounds ^ mute) {
			settings.muteSounds = mute;
			fireEvent(EVENT_SOUNDS_MUTE_CHANGED);
		}
	}

	@Override
	public boolean isMuteSounds() {
		return settings.muteSounds;
	}

	@Override
	public void setMuteMusic(boolean mute) {
		if (settings.muteMusic ^ mute) {
			settings.muteMusic = mute;

			// Unmuting resumes the current track rather than restarting it. The track survives the
			// mute because only pause is called.
			if (music != null) {
				if (mute) {
					music.pause();
				} else {
					music.play();
				}
			}

			fireEvent(EVENT_MUSIC_MUTE_CHANGED);
		}
	}

	@Override
	public boolean isMuteMusic() {
		return settings.muteMusic;
	}

	/**
	 * Returns null whenever sounds are muted, and also when usePool is false. Those
	 * fire-and-forget plays are not tracked. The effective volume is soundsVolume times volume,
	 * e.g. 0.5 * 0.8 = 0.4.
	 */
	protected SoundPlay playSoundInternal(String id, boolean loop, float volume, boolean usePool) {
		SoundPlay play = null;

		if (!isMuteSounds()) {
			Sound sound = getOrLoadSound(id);

			if (usePool) {
				play = soundPlayPool.get();
				soundPlayList.add(play);
				play.sound = sound;
				play.volume = volume;
				play.loop = loop;
				startSoundPlay(play);
			} else {
				sound.setVolume(sound.play(), settings.soundsVolume * volume);
			}
		}

		return play;
	}

	private void startSoundPlay(SoundPlay play) {
		// A new instance id is taken on every start. This is why resumeSounds can reuse this
		// method: the stored id is overwritten with the new one.
		play.id = play.loop ? play.sound.loop() : play.sound.play();
		play.sound.setVolume(play.id, settings.soundsVolume * play.volume);
	}

	@Override
	public void playSound(String id, float volume) {
		playSoundInternal(id, false, volume, false);
	}

	@Override
	public void playSound(String id) {
		playSoundInternal(id, false, 1f, false);
	}

	@Override
	public SoundPlay loopSound(String id, float volume) {
		return playSoundInternal(id, true, volume, true);
	}

	@Override
	public SoundPlay playSoundResult(String id) {
		return playSoundInternal(id, false, 1f, true);
	}

	/**
	 * soundPlay must be a still-active handle returned by loopSound or playSoundResult. After this
	 * call it is reset and back in the pool, so the caller must drop its reference.
	 */
	@Override
	public void stopSound(SoundPlay soundPlay) {
		assert soundPlayList.contains(soundPlay);
		soundPlayList.remove(soundPlay);
		soundPlay.sound.stop(soundPlay.id);
		soundPlay.reset();
		soundPlayPool.put(soundPlay);

	}
	
	@Override
	public Sound loadSound(String id) {
		// On a cache miss, the factory is tried first and then the default path. Listeners are
		// notified only for newly loaded sounds, not for cache hits.
		Sound sound = sounds.get(id);

		if (sound == null) {

			FileHandle handle = null;

			if (soundFileHandleFactory != null) {
				handle = soundFileHandleFactory.call(id);
			}

			if (handle == null) {
				handle = GdxFactoryImpl.getFileHandle(getSoundFileName(id), soundFilePrefix);
			}

			assert handle != null;
			sounds.put(id, sound = Gdx.audio.newSound(handle));

			for (Listener listener : listeners) {
				listener.soundLoaded(sound, id);
			}
		}

		return sound;
	}

	private String getSoundFileName(String id) {

		// An id without a dot gets the default extension: "click" becomes "click.ogg". An id like
		// "click.wav" is used as is.
		return id.indexOf('.') == -1 ? id + soundFileExtension : id;
	}

	protected Sound getOrLoadSound(String id) {
		Sound sound = sounds.get(id);

		if (sound == null) {
			// Lazy loading still works but logs a warning. Preloading with loadSound avoids disk
			// access at play time.
			log.warn("Sound '" + id + "' is not loaded for playback, consider preloading it with loadSound()");
			sound = loadSound(id);
		}

		return sound;
	}
	
	@Override
	public void playMusic(String id, boolean loop) {
		// Must run on the libGDX thread. When music is muted, nothing plays and the current track
		// and musicId are left untouched.
		assert GdxHelper.isGdxThread();
		
		if (!isMuteMusic()) {

			if (music != null) {
				stopMusic();
			}

			// The extension is always appended here, unlike for sounds. The id "menu" resolves to
			// "menu.ogg" under "music/".
			FileHandle fileHandle = GdxFactoryImpl.getFileHandle(id + musicFileExtension, musicFilePrefix);

			music = Gdx.audio.newMusic(fileHandle);
			music.setLooping(loop);
			music.setVolume(settings.musicVolume);
			music.play();
			musicId = id;
		}
	}

	@Override
	public void playMusic(String id) {
		playMusic(id, false);
	}

	@Override
	public void changeMusic(String id, boolean loop) {
		if (!isMuteMusic()) {
			stopMusic();
			playMusic(id, true);
		}
	}

	@Override
	public void stopMusic() {
		// Disposing frees the native stream, so a stopped Music cannot be replayed. Clearing
		// musicId makes getMusicId return null afterwards.
		if (music != null) {
			music.stop();
			music.dispose();
			music = null;
			musicId = null;
		}
	}

	@Override
	public float getSoundsVolume() {
		return settings.soundsVolume;
	}

	@Override
	public void setSoundsVolume(float volume) {
		// Only plays started after this call use the new value; sounds already playing keep their
		// volume.
		settings.soundsVolume = volume;
	}

	@Override
	public float getMusicVolume() {
		return settings.musicVolume;
	}

	@Override
	public void setMusicVolume(float volume) {
		settings.musicVolume = volume;

		if (music != null) {
			// Unlike sound volume, music volume is applied to the current track at once.
			music.setVolume(settings.musicVolume);
		}
	}

	@Override
	public void pauseSounds() {
		// Stopping, rather than pausing, means resumeSounds restarts each tracked play from the
		// beginning.
		for (SoundPlay play : soundPlayList) {
			play.sound.stop(play.id);
		}

	}

	@Override
	public void resumeSounds() {
		for (SoundPlay play : soundPlayList) {
			startSoundPlay(play);
		}
	}

	@Override
	public String getMusicId() {
		return musicId;
	}

	@Override
	public void fadeMusicVolume(final float from, final float to, final float time) {
		// Each frame, the volume moves linearly by the frame delta from the game. For example, a
		// fade from 1 to 0 over 2 seconds gives 0.75 after 0.5 seconds. settings.musicVolume is
		// never changed, so a later setMusicVolume overrides the faded level.
		if (!isMuteMusic() && music != null) {
			final Music fadedMusic = music;
			Runnable fadeRunnable = new Runnable() {

				float elapsed = 0;

				@Override
				public void run() {
					// The captured track is compared with the current one, so a fade stops itself
					// once that track is stopped or replaced.
					if (music != fadedMusic) {
						// music was stopped or changed -> removing runnable
						game.removeRenderCallback(this);
						return;
					}
					elapsed += game.getDt();
					if (elapsed >= time) {
						// fading is over -> removing runnable
						music.setVolume(to);
						game.removeRenderCallback(this);
					} else {
						// calc intermediate volume
						float volume = from + (to - from) * elapsed / time;
						music.setVolume(volume);
					}
				}
			};

			game.addRenderCallback(fadeRunnable);
		}
	}

	Runnable changeMusicRunnable = new Runnable() {

		@Override
		public void run() {

			assert !GdxHelper.isGdxThread();
			assert !game.containsRenderCallback(this);
			assert !game.containsRenderCallback(fadeInMusicRunnable);
			assert !game.containsRenderCallback(fadeOutMusicRunnable);

			if (nextMusicId != null) {
				FileHandle fileHandle = GdxFactoryImpl.getFileHandle(nextMusicId + musicFileExtension, musicFilePrefix);
				nextMusic = Gdx.audio.newMusic(fileHandle);
			}

			if (music != null) {
				game.addRenderCallback(fadeOutMusicRunnable);
			} else if (nextMusic != null) {
				// start playing directly, no fade out called
				music = nextMusic;
				music.setLooping(nextMusicLoop);
				musicId = nextMusicId;

				game.addRenderCallback(fadeInMusicRunnable);
			}
		}

	};
	Runnable fadeOutMusicRunnable = new Runnable() {
		long startTime;

		@Override
		public void run() {
			assert GdxHelper.isGdxThread();

			if (startTime == 0) {
				startTime = System.currentTimeMillis() + musicFadeOutDuration;
			}

			if (System.currentTimeMillis() >= startTime) {
				stopMusic();

				if (nextMusic != null) {
					music = nextMusic;
					music.setLooping(nextMusicLoop);
					music.setVolume(0);
					music.play();
					musicId = nextMusicId;
					game.addRenderCallback(fadeInMusicRunnable);
				}

				startTime = 0;
				game.removeRenderCallback(this);

			} else {
				float volume = settings.musicVolume * (startTime - System.currentTimeMillis()) / musicFadeOutDuration;
				music.setVolume(volume);
			}
		}
	};
	private Runnable fadeInMusicRunnable = new Runnable() {

		long startTime;

		@Override
		public void run() {
			assert GdxHelper.isGdxThread();

			if (startTime == 0) {
				startTime = System.currentTimeMillis() + musicFadeOutDuration;
				music.setVolume(0);
				music.play();
			}

			if (System.currentTimeMillis() >= startTime) {
				music.setVolume(settings.musicVolume);
				startTime = 0;
				game.removeRenderCallback(this);
			} else {
				float volume = settings.musicVolume * (System.currentTimeMillis() - startTime - musicFadeOutDuration) / musicFadeInDuration;
				music.setVolume(volume);
			}

		}
	};

	@Override
	public Registry<Listener> listeners() {
		return listeners;
	}

}
