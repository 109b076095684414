// Stand-in for the libGDX 0.9.x JOGL backend (no registry serves it): silent sounds and music that keep their
// play state and volume; the file must exist (its content is not read).
package com.badlogic.gdx.backends.jogl;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JoglAudio implements Audio {
	private static long nextId;

	public Sound newSound(FileHandle file) {
		if (!file.exists()) throw new GdxRuntimeException("Couldn't load sound: " + file);
		return new JoglSound(file);
	}

	public Music newMusic(FileHandle file) {
		if (!file.exists()) throw new GdxRuntimeException("Couldn't load music: " + file);
		return new JoglMusic(file);
	}

	public static class JoglSound implements Sound {
		public final FileHandle file;
		/** Playing instances: id to volume. */
		public final Map<Long, Float> playing = new LinkedHashMap<Long, Float>();
		public final Set<Long> looping = new HashSet<Long>();

		public JoglSound(FileHandle file) {
			this.file = file;
		}

		public long play() {
			return play(1);
		}

		public long play(float volume) {
			long id = ++nextId;
			// An instance stays in playing until stop(id), stop() or dispose(), so a sound that is
			// not looping never ends by itself, unlike a real sound, which stops once its sample
			// has played.
			playing.put(id, volume);
			return id;
		}

		public long loop() {
			long id = play();
			looping.add(id);
			return id;
		}

		public void stop() {
			playing.clear();
			looping.clear();
		}

		public void stop(long soundId) {
			playing.remove(soundId);
			looping.remove(soundId);
		}

		public void setVolume(long soundId, float volume) {
			if (playing.containsKey(soundId)) playing.put(soundId, volume);
		}

		public void dispose() {
			stop();
		}
	}

	public static class JoglMusic implements Music {
		public final FileHandle file;
		private boolean playing, looping;
		private float volume = 1;

		public JoglMusic(FileHandle file) {
			this.file = file;
		}

		public void play() {
			// isPlaying stays true until pause, stop or dispose, even with looping off, whereas
			// real music stops at the end of its track.
			playing = true;
		}

		public void pause() {
			playing = false;
		}

		public void stop() {
			playing = false;
		}

		public boolean isPlaying() {
			return playing;
		}

		public void setLooping(boolean isLooping) {
			looping = isLooping;
		}

		public boolean isLooping() {
			return looping;
		}

		public void setVolume(float volume) {
			this.volume = volume;
		}

		public float getVolume() {
			return volume;
		}

		public void dispose() {
			playing = false;
		}
	}
}
