/*
 * Checks that the audio manager honours mute flags and volumes and keeps them across a restart. A
 * listener registered in audioManager() records each sound as it loads. A muted playSound
 * therefore shows as nothing loaded, and the played volume can be read from the backend sound.
 * Music is addressed by an absolute id built from the tune file's path.
 */
package lorvario.common.gdx.audio.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.jogl.JoglAudio;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import lorvario.common.gdx.GdxTestBase;
import lorvario.common.gdx.audio.GdxAudioManager;
import lorvario.util.lang.Callable;

public class GdxAudioManagerTest extends GdxTestBase {

	/** Sound files of the test: lorvario/common/gdx/audio/<id>.ogg on the classpath. */
	public static class SoundFiles implements Callable.CRP<FileHandle, String> {
		@Override
		public FileHandle call(String id) {
			// For id click this gives lorvario/common/gdx/audio/click.ogg.
			return Gdx.files.classpath("lorvario/common/gdx/audio/" + id + ".ogg");
		}
	}

	/**
	 * Filled by the listener; one list per test instance, kept across the restart in the first
	 * test.
	 */
	final List<JoglAudio.JoglSound> loaded = new ArrayList<JoglAudio.JoglSound>();

	GdxAudioManager audioManager() {
		GdxAudioManager manager = start("gdx-test-context.xml").getBean(GdxAudioManager.class);
		manager.listeners().add(new GdxAudioManager.Listener() {
			@Override
			public void soundLoaded(Sound sound, String soundId) {
				loaded.add((JoglAudio.JoglSound) sound);
			}
		});
		return manager;
	}

	static String tuneId() throws Exception {
		String path = new File(GdxAudioManagerTest.class.getResource("/lorvario/common/gdx/audio/tune.ogg").toURI()).getPath();
		// The path with ".ogg" cut off, the form in which playMusic takes the id and getMusicId
		// returns it.
		return path.substring(0, path.length() - ".ogg".length());
	}

	@Test
	public void muteAndVolumeApplyAndPersist() throws Exception {
		GdxAudioManager manager = audioManager();
		manager.setMuteSounds(true);
		manager.playSound("click");
		assertTrue("muted: nothing loaded", loaded.isEmpty());

		manager.setMuteSounds(false);
		manager.setSoundsVolume(0.5f);
		manager.playSound("click", 0.5f);
		// Sound volume 0.5 times the call's volume 0.5 gives 0.25 on the playing instance.
		assertEquals(0.25f, loaded.get(0).playing.values().iterator().next(), 1e-6);

		manager.setMuteMusic(true);
		manager.playMusic(tuneId());
		// While music is muted, playMusic leaves no current music id.
		assertNull(manager.getMusicId());
		manager.setMuteMusic(false);
		manager.setMusicVolume(0.3f);
		manager.playMusic(tuneId(), true);
		assertEquals(tuneId(), manager.getMusicId());
		manager.setMuteMusic(true);
		// The settings are read back after stop, so the restarted manager must have persisted mute
		// and volume.
		stop();

		manager = audioManager();
		assertTrue(manager.isMuteMusic());
		assertFalse(manager.isMuteSounds());
		assertEquals(0.5f, manager.getSoundsVolume(), 0);
		assertEquals(0.3f, manager.getMusicVolume(), 0);
	}

}
