/*
 * Holds the root sound settings: sound ids for UI actions, a default music id, and the SoundInfo
 * list that UnitManagerSoundAdapter.init indexes by id.
 */
package lorvario.common.gdx.audio.impl.unit.info;

import java.util.ArrayList;

import lorvario.beanmodel.BeanModelInfo;
import lorvario.util.lang.AbstractEntity;

@BeanModelInfo(description = "sound root settings")
public class SoundSettingsInfo extends AbstractEntity {
	private static final long serialVersionUID = -7850992270294849882L;
	
	@BeanModelInfo(description = "sound to play on button click")
	public String buttonClickSoundId;

	@BeanModelInfo(description = "default music identifier to play on every screen")
	public String defaultMusicId;

	@BeanModelInfo(description = "sound to play on locked component click")
	public String lockedComponentClickSoundId;
	
	@BeanModelInfo(description = "sound to play on popup hide")
	public String popupHideSoundId;

	@BeanModelInfo(description = "sound to play on popup show")
	public String popupShowSoundId;

	/**
	 * May be null or empty, in which case init leaves the adapter without any sound infos.
	 */
	@BeanModelInfo(description = "sounds to play when UnitManagerSoundEvent triggered")
	public ArrayList<SoundInfo> soundInfos;

}
