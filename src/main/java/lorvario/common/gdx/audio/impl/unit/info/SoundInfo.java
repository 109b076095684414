/*
 * Describes one sound event: the id it is looked up by, the sound to play, optional random
 * varieties with an index offset, looping, volume and a disabled flag.
 */
package lorvario.common.gdx.audio.impl.unit.info;

import lorvario.beanmodel.BeanModelInfo;
import lorvario.util.lang.AbstractEntity;

@BeanModelInfo(description = "sound data", displayName = "${property:id} - ${property:soundId}")
public class SoundInfo extends AbstractEntity {
	private static final long serialVersionUID = -422775150616019172L;

	@BeanModelInfo(description = "shows whether sound is disabled")
	public boolean disabled;

	@BeanModelInfo(description = "event id")
	public String id;

	@BeanModelInfo(description = "play sound in a loop")
	public boolean loop;

	@BeanModelInfo(description = "sound identifier")
	public String soundId;
	
	@BeanModelInfo(description = "number of sound varieties, "
			+ "if value set then random sound with suffix _0 ... _N will be choosed for playback")
	public Integer varieties;
	
	/**
	 * Added to the picked variety index, e.g. offset 1 with 3 varieties selects suffixes _1 to _3.
	 */
	@BeanModelInfo(description = "initial index for varieties sounds suffix")
	public Integer varietiesOffset;
	
	@BeanModelInfo(description = "sound volume (0-silent, 1-max)")
	public float volume = 1;
}
