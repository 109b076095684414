/*
 * Plays and stops configured sounds in response to unit manager activity, driven by SoundInfo
 * entries taken from the settings. init indexes those entries by id and, if a UnitManager was
 * injected, binds to it. Binding registers this adapter as a manager listener and hands every
 * existing unit to unitManagerUnitAdded, which subscribes to a unit only when the subclass hooks
 * allow it. Looped plays and result-returning plays are tracked in soundPlayMap under a key built
 * from the SoundInfo hash and the unit ref, so that stop, pauseSounds, resumeSounds and unbind can
 * reach them later; plain one-shot plays are not tracked.
 */
package lorvario.common.gdx.audio.impl.unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.common.gdx.audio.GdxAudioManager;
import lorvario.common.gdx.audio.SoundPlay;
import lorvario.common.gdx.audio.impl.unit.info.SoundInfo;
import lorvario.common.gdx.audio.impl.unit.info.SoundSettingsInfo;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;
import lorvario.common.gdx.unit.UnitEventListener;
import lorvario.common.gdx.unit.UnitManager;
import lorvario.common.gdx.unit.UnitManagerEvent;
import lorvario.common.gdx.unit.UnitManagerEventListener;
import lorvario.common.gdx.unit.UnitManagerListener;
import lorvario.common.gdx.unit.UnitMessage;
import lorvario.common.gdx.unit.UnitMessageListener;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.bean.impl.GenericBean;

public class UnitManagerSoundAdapter extends GenericBean implements UnitEventListener, UnitManagerEventListener,
		UnitManagerListener, UnitMessageListener {

	@Autowired
	public GdxAudioManager audioManager;
	public SoundSettingsInfo soundSettings;
	public UnitManager unitManager;

	boolean enabled = true;
	/**
	 * Keyed by SoundInfo.id and filled only in init.
	 */
	Map<String, SoundInfo> soundInfoMap = new HashMap<>();
	/**
	 * Holds tracked plays under keys from buildSoundKey; entries are removed as they are stopped.
	 */
	Map<String, SoundPlay> soundPlayMap = new HashMap<>();

	/**
	 * Reused for every key; toString returns a new String, so keys already stored are not affected
	 * when the builder is cleared.
	 */
	StringBuilder soundKeyStringBuilder = new StringBuilder();

	/**
	 * Scratch array for splitSoundKey inside stop: [0] is the hash text and [1] is the unit ref
	 * text or null.
	 */
	String[] removeIds = new String[2];
	/**
	 * Keys are collected here first because removing from soundPlayMap while looping over its
	 * keySet would throw ConcurrentModificationException.
	 */
	List<String> removeList = new ArrayList<>(4);

	@Override
	public void init() {
		soundInfoMap.clear();

		if (soundSettings != null && !LangHelper.isEmpty(soundSettings.soundInfos)) {
			for (SoundInfo info : soundSettings.soundInfos) {
				// Without a soundId, the sound named like the event id is played; this changes the
				// SoundInfo object itself.
				if (info.soundId == null) {
					info.soundId = info.id;
				}
				// With assertions off, a duplicate id replaces the earlier entry.
				assert !soundInfoMap.containsKey(info.id) : "Duplicate soundInfo.id: " + info.id;
				soundInfoMap.put(info.id, info);
			}
		}

		if (unitManager != null) {
			// bind asserts that nothing is bound yet, so the injected field is cleared before the
			// same manager is passed to bind.
			UnitManager unitManager = this.unitManager;
			this.unitManager = null;
			bind(unitManager);
		}
	}

	public boolean isBound() {
		return unitManager != null;
	}

	public void bind(UnitManager unitManager) {
		assert !isBound();
		this.unitManager = unitManager;
		unitManager.listeners().add(this);
		unitManager.eventListeners().add(this);

		// Units already present get the same subscription check as units added later.
		for (Unit unit : unitManager.units()) {
			unitManagerUnitAdded(unitManager, unit);
		}

	}

	public void unbind() {
		assert isBound();
		// Drains the map one key at a time and stops each play, without modifying the map during
		// iteration.
		while (!soundPlayMap.isEmpty()) {
			String key = soundPlayMap.keySet().iterator().next();
			SoundPlay play = soundPlayMap.remove(key);
			if (play != null) {
				audioManager.stopSound(play);
			}
		}

		// Removes only the listeners that unitManagerUnitAdded actually attached.
		for (Unit unit : unitManager.units()) {
			if (unit.containsEventListener(this)) {
				unit.removeEventListener(this);
			}
			if (unit.containsMessageListener(this)) {
				unit.removeMessageListener(this);
			}
		}

		unitManager.listeners().remove(this);
		unitManager.eventListeners().remove(this);

		unitManager = null;
	}

	@Override
	public void destroy() {
		if (isBound()) {
			unbind();
		}
		super.destroy();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Returns null when the adapter is disabled or muted, when info is null or disabled, and for
	 * untracked one-shot plays.
	 */
	protected SoundPlay playSoundInfo(SoundInfo info, Unit unit, boolean resultRequired) {
		if (!isEnabled() || info == null || info.disabled || audioManager.isMuteSounds()) {
			return null;
		}

		if (log.isDebugEnabled()) {
			log.debug("sound play: " + info + (unit == null ? "" : ", unitId=" + unit.getId()));
		}

		String soundId = info.soundId;
		if (info.varieties != null) {
			// Math.random() is in [0,1), so with varieties 3 the index is 0, 1 or 2; with offset 1
			// it becomes 1 to 3, and "step" turns into "step_1" to "step_3".
			int varietyIndex = (int) (Math.random() * info.varieties);
			varietyIndex = info.varietiesOffset != null ? varietyIndex + info.varietiesOffset : varietyIndex;
			soundId = appendVarietySuffix(soundId, varietyIndex);
		}
		String soundKey = resolveSoundId(info, unit, soundId);

		// Loops are always tracked. A one-shot play is tracked only when resultRequired is set,
		// and playSoundResult receives no volume.
		if (info.loop) {
			return registerSoundPlay(audioManager.loopSound(soundKey, info.volume), info, unit);
		} else if (resultRequired) {
			return registerSoundPlay(audioManager.playSoundResult(soundKey), info, unit);
		} else {
			audioManager.playSound(soundKey, info.volume);
		}

		return null;
	}

	private SoundPlay registerSoundPlay(SoundPlay play, SoundInfo info, Unit unit) {
		// With assertions off, a second play under the same key replaces the earlier map entry.
		assert play != null;
		String key = buildSoundKey(info, unit);
		assert !soundPlayMap.containsKey(key);
		soundPlayMap.put(key, play);
		return play;
	}

	/**
	 * Subclass hook that maps the chosen sound id to the key passed to the audio manager; by
	 * default it is unchanged.
	 */
	public String resolveSoundId(SoundInfo info, Unit unit, String soundId) {
		return soundId;
	}

	/**
	 * Gives the hash as decimal text, plus "_" and the unit ref when a unit is given, e.g. hash
	 * 12345 and ref 7 give "12345_7", and a negative hash gives "-42_7".
	 */
	protected String buildSoundKey(SoundInfo info, Unit unit) {
		assert info != null;
		if (soundKeyStringBuilder.length() > 0) {
			soundKeyStringBuilder.delete(0, soundKeyStringBuilder.length());
		}
		soundKeyStringBuilder.append(info.hashCode());
		if (unit != null) {
			soundKeyStringBuilder.append('_');
			soundKeyStringBuilder.append(unit.getRef());
		}
		return soundKeyStringBuilder.toString();
	}

	/**
	 * Splits at the first '_'; "12345_7" gives ["12345", "7"] and "12345" gives ["12345", null].
	 */
	protected void splitSoundKey(String key, String[] parts) {
		int indexOf = key.indexOf('_');
		if (indexOf > 0) {
			parts[0] = key.substring(0, indexOf);
			parts[1] = key.substring(indexOf + 1);
		} else {
			parts[0] = key;
			parts[1] = null;
		}
	}

	protected String appendVarietySuffix(String soundId, int index) {
		return soundId + "_" + index;
	}

	protected String getVarietySoundId(SoundInfo info, int index) {
		return appendVarietySuffix(info.soundId, index);
	}

	/**
	 * Loads every variety id, or the base id, directly, without passing through resolveSoundId.
	 * Only the enabled flag is checked, not mute.
	 */
	public void preloadSounds() {
		if (!enabled) {
			return;
		}

		for (SoundInfo info : soundInfoMap.values()) {
			if (info.varieties != null) {
				for (int i = 0; i < info.varieties; i++) {
					String soundId = appendVarietySuffix(info.soundId,
							info.varietiesOffset != null ? i + info.varietiesOffset : i);
					audioManager.loadSound(soundId);
				}
			} else {
				audioManager.loadSound(info.soundId);
			}
		}
	}

	/**
	 * Both hooks default to false, so the base class subscribes to no unit.
	 */
	protected boolean isMessageListened(Unit unit) {
		return false;
	}

	protected boolean isEventListened(Unit unit) {
		return false;
	}

	@Override
	public void unitManagerUnitAdded(UnitManager manager, Unit unit) {
		if (isEventListened(unit)) {
			assert !unit.containsEventListener(this);
			// With assertions off, this check still keeps the listener from being added twice.
			if (!unit.containsEventListener(this)) {
				unit.addEventListener(this);
			}
		}
		if (isMessageListened(unit)) {
			assert !unit.containsMessageListener(this);
			if (!unit.containsMessageListener(this)) {
				unit.addMessageListener(this);
			}
		}
	}

	@Override
	public final void unitManagerUnitRemoved(UnitManager manager, Unit unit) {
		stop(unit);
	}

	@Override
	public void unitManagerEvent(UnitManager manager, UnitManagerEvent event) {
	}

	@Override
	public void unitEvent(Unit unit, UnitEvent event) {
	}

	@Override
	public void unitMessageArrived(Unit unit, UnitMessage message) {
	}

	public boolean isEnabled() {
		return enabled && !audioManager.isMuteSounds();
	}

	private SoundPlay playById(Object id, Unit unit, boolean resultRequired) {
		if (!isEnabled()) {
			return null;
		}
		if (log.isDebugEnabled()) {
			log.debug("play, id=" + id + ", unit=" + unit);
		}
		// Lookup goes through toString, so strings or enum constants can match SoundInfo.id.
		SoundInfo info = soundInfoMap.get(id.toString());
		assert info != null : "SoundInfo not found by id: " + id;
		return playSoundInfo(info, unit, resultRequired);
	}

	public void play(Object id) {
		play(id, null);
	}

	public void stop(Object id) {
		stop(id, null);
	}

	public void stop(Unit unit) {
		// The cast picks stop(Object, Unit) over stop(SoundInfo, Unit), since both accept null.
		stop((Object) null, unit);
	}

	public void play(Object id, Unit unit) {
		playById(id, unit, false);
	}

	public SoundPlay playResult(Object id, Unit unit) {
		return playById(id, unit, true);
	}

	/**
	 * With both arguments, one exact key is stopped; with only id, every play of that info; with
	 * only a unit, every play of that unit; with neither, all tracked plays.
	 */
	public void stop(Object id, Unit unit) {
		if (soundPlayMap.isEmpty()) {
			return;
		}
		if (log.isDebugEnabled()) {
			log.debug("stop, id=" + id + ", unit=" + unit);
		}

		if (id != null && unit != null) {
			String key = buildSoundKey(getSoundInfo(id), unit);
			SoundPlay play = soundPlayMap.remove(key);
			if (play != null) {
				audioManager.stopSound(play);
			}
		} else {
			SoundInfo info = id == null ? null : getSoundInfo(id);

			for (String key : soundPlayMap.keySet()) {
				splitSoundKey(key, removeIds);
				// keys without a unit part never match a given unit
				if ((info == null || info.hashCode() == Integer.parseInt(removeIds[0]))
						&& (unit == null || removeIds[1] != null && unit.getRef() == Integer.parseInt(removeIds[1]))) {
					removeList.add(key);
				}
			}

			if (!removeList.isEmpty()) {
				for (String key : removeList) {
					SoundPlay play = soundPlayMap.remove(key);
					if (play != null) {
						audioManager.stopSound(play);
					}
				}
				removeList.clear();
			}
		}
	}

	/**
	 * Unlike stop(Object, Unit), this returns early when disabled or muted and acts only when both
	 * arguments are non-null.
	 */
	public void stop(SoundInfo soundInfo, Unit unit) {
		if (!isEnabled()) {
			return;
		}
		if (log.isDebugEnabled()) {
			log.debug("stop, soundInfo=" + soundInfo + ", unit=" + unit);
		}

		if (soundInfo != null && unit != null) {
			String key = buildSoundKey(soundInfo, unit);
			SoundPlay play = soundPlayMap.remove(key);
			if (play != null) {
				audioManager.stopSound(play);
			}
		}
	}

	protected SoundInfo getSoundInfo(Object id) {
		return soundInfoMap.get(id.toString());
	}

	public void pauseSounds() {
		// Pausing silences tracked plays but keeps them in the map, so resumeSounds can restore
		// each one's stored volume; untracked one-shots are not affected.
		for (SoundPlay play : soundPlayMap.values()) {
			play.sound.setVolume(play.id, 0);
		}
	}

	public void resumeSounds() {
		for (SoundPlay play : soundPlayMap.values()) {
			play.sound.setVolume(play.id, play.volume);
		}
	}
}
