/*
 * View-side tuning values: the pixel margin cut from the shoot area, minimum and maximum blink
 * intervals for emeralds, gold, boosts and reloads, and delays before the emerald combo score and
 * the level-ending popup appear. Every Float field is boxed and may be null.
 */
package com.cm.digger.model.info;

import lorvario.beanmodel.BeanModelInfo;
import lorvario.util.lang.AbstractEntity;

@BeanModelInfo(description = "digger view settings")
public class ViewSettingsInfo extends AbstractEntity {

	private static final long serialVersionUID = -7850992270294849882L;
	
	/**
	 * The number of pixels removed from the shoot area so that navigation stays easier.
	 */
	@BeanModelInfo(description = "Amount of pixels to cut from shoot area to provide better navigation")
	public int shootAreaCutSize;
	
	/**
	 * Each blink kind has a Min and Max pair in seconds that bounds the interval between blinks,
	 * so Min is expected not to exceed Max.
	 */
	@BeanModelInfo(description = "minimum interval (sec) between emerald blinks")
	public Float emeraldBlinkIntervalMin;
	
	@BeanModelInfo(description = "maximum interval (sec) between emerald blinks")
	public Float emeraldBlinkIntervalMax;
	
	@BeanModelInfo(description = "minimum interval (sec) between gold blinks")
	public Float goldBlinkIntervalMin;
	
	@BeanModelInfo(description = "maximum interval (sec) between gold blinks")
	public Float goldBlinkIntervalMax;
	
	@BeanModelInfo(description = "minimum interval (sec) between boost blinks")
	public Float boostBlinkIntervalMin;
	
	@BeanModelInfo(description = "maximum interval (sec) between boost blinks")
	public Float boostBlinkIntervalMax;
	
	@BeanModelInfo(description = "minimum interval (sec) between reload blinks")
	public Float reloadBlinkIntervalMin;
	
	@BeanModelInfo(description = "maximum interval (sec) between reload blinks")
	public Float reloadBlinkIntervalMax;
	
	/**
	 * This field is separate from ModelSettingsInfo.emeraldComboDelay, which has the same name.
	 */
	@BeanModelInfo(description = "interval (sec) after which game will show emerald combo score")
	public Float emeraldComboDelay;
	
	@BeanModelInfo(description = "interval (sec) after which game will show level ending popup")
	public Float levelEndedPopupDelay;
}
