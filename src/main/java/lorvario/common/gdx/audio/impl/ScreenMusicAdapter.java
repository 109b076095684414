/*
 * Keeps the playing music in line with the current screen. It runs a check at init and on each
 * screen-changed event. Each check takes the default music id from SoundSettingsInfo, or the id
 * mapped for the current screen's class. It asks the audio manager to change music only when that
 * id differs from the one already playing.
 */
package lorvario.common.gdx.audio.impl;

import com.badlogic.gdx.Screen;

import java.util.HashMap;
import java.util.Map;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.ScreenManager;
import lorvario.common.gdx.ScreenStage;
import lorvario.common.gdx.annotations.Info;
import lorvario.common.gdx.audio.GdxAudioManager;
import lorvario.common.gdx.audio.impl.unit.info.SoundSettingsInfo;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.bean.impl.GenericBean;
import lorvario.util.lang.event.IEvent;

public class ScreenMusicAdapter extends GenericBean {

	@Autowired
	public GdxAudioManager audioManager;

	@Autowired
	public GdxContextGame game;
	
	@Autowired
	@Consume
	public ScreenManager screenManager;

	@Info
	public SoundSettingsInfo soundSettingsInfo;

	public ScreenMusicAdapter() {
	}

	/**
	 * Keyed by the exact runtime class of the screen. A subclass of a mapped screen class does not
	 * match and gets the default music.
	 */
	Map<Class<? extends ScreenStage>, String> screenMusicMap = new HashMap<>();

	@Override
	public void init() {
		super.init();
		updateMusic();
	}

	@Override
	public void consumeEvent(IEvent event) {
		super.consumeEvent(event);
		// Events are ignored until init has run, and also when no audio manager is present.
		if (initialized && audioManager != null) {
			if (event.is(ScreenManager.EVENT_SCREEN_CHANGED)) {
				updateMusic();
			}
		}
	}

	protected void updateMusic() {
		
		// Off the libGDX thread, the check is queued as a game task through updateMusicRunnable.
		// Only the else branch touches music.
		if (!GdxHelper.isGdxThread()) {
			game.addTask(updateMusicRunnable);
		} else {
		
		String defaultMusicId = soundSettingsInfo.defaultMusicId;
			
		Screen screen = screenManager.getScreen();
		
		if (screen != null) {
			Class screenClass = screen.getClass();
			
			if (screenMusicMap.containsKey(screenClass)) {
				defaultMusicId = screenMusicMap.get(screenClass);
			}
		}
		
		// Comparing ids keeps the track playing without a restart when the new screen uses the
		// same music. A null id on both sides also counts as equal.
		if (!LangHelper.equals(defaultMusicId, audioManager.getMusicId())) {
			audioManager.changeMusic(defaultMusicId, true);
		}
	}
	}
	
	private Runnable updateMusicRunnable = new Runnable() {
		
		@Override
		public void run() {
			updateMusic();
		}
	};

	/**
	 * Later calls for the same screen type replace the earlier id. The mapping takes effect on the
	 * next screen change.
	 */
	public void setScreenMusic(Class<? extends ScreenStage> screenType, String musicId) {
		screenMusicMap.put(screenType, musicId);
	}

}
