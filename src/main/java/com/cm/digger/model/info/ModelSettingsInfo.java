/*
 * Holds every gameplay tuning value for the model, grouped into player, world, mob, digger and
 * combined sections. Plain int and float fields are fixed values. The String fields whose names
 * end in Formula hold expressions that may use D, score and maxScore, as the class annotation
 * lists. For example, D is 2 on the third level because it is the 0-based level index. Float
 * worldCellPartToReverse is boxed, so it can be null when unset.
 */
package com.cm.digger.model.info;

import lorvario.beanmodel.BeanModelInfo;
import lorvario.util.lang.AbstractEntity;

@BeanModelInfo(description = "<html>Digger model settings. Formulas accept following parameters:" +
		"<ul>" +
		"<li>D - level difficulty (0-based level index)</li>" +
		"<li>score - score collected on current level</li>" +
		"<li>maxScore - max score possible to collect on current level</li>" +
		"</ul>" +
		"</html>")
public class ModelSettingsInfo  extends AbstractEntity {
	
	private static final long serialVersionUID = -6753559820483064934L;
	
	// player
	
	@BeanModelInfo(description = "score for killing mob")
	public int playerPointsMobKill; 
	
	/**
	 * Used instead of playerPointsMobKill when the kill happens in cherry mode.
	 */
	@BeanModelInfo(description = "score for killing mob in cherry mode")
	public int playerPointsMobKillCherry; 
	
	@BeanModelInfo(description = "score for collecting emerald")
	public int playerPointsEmerald; 
	
	/**
	 * Paid for a combo of eight emeralds, separate from the per-emerald playerPointsEmerald.
	 */
	@BeanModelInfo(description = "score for collecting combo of 8 emeralds")
	public int playerPointsEmeraldCombo8; 
	
	@BeanModelInfo(description = "score for collecting gold")
	public int playerPointsGold; 
	
	@BeanModelInfo(description = "score for collecting boost")
	public int playerPointsBoost ; 
	
	@BeanModelInfo(description = "score for collecting life")
	public int playerPointsLife; 
	
	@BeanModelInfo(description = "score for collecting cherry")
	public int playerPointsCherry; 
	
	/**
	 * Score threshold at which the player gains an extra life.
	 */
	@BeanModelInfo(description = "Score required for player live add")
	public int playerLiveAddScore; 
	
	/**
	 * playerLives is the starting count for a new player, and playerLivesMax is the upper limit on
	 * lives.
	 */
	@BeanModelInfo(description = "New player lives count")
	public int playerLives; 
	
	@BeanModelInfo(description = "Player max lives count")
	public int playerLivesMax; 
	
	@BeanModelInfo(description = "score for collecting charge")
	public int playerPointsCharge; 
	
	@BeanModelInfo(description = "score for collecting immateriality")
	public int playerPointsImmateriality ;
	
	/**
	 * This field is separate from ViewSettingsInfo.emeraldComboDelay, which has the same name, so
	 * each must be changed on its own.
	 */
	@BeanModelInfo(description = "delay after which combo score will appear on the last eaten emerald position")
	public float emeraldComboDelay;
	
	/**
	 * Upper limit on how many power-up slots the player can have.
	 */
	@BeanModelInfo(description = "maximum possible power-up slots amount")
	public int playerPowerUpSlots;
	
	// world 
	
	@BeanModelInfo(description = "time (seconds) to destroy bugs after digger died")
	public float worldBugsDelayTime;
	
	@BeanModelInfo(description = "time (seconds) to destroy power ups and golds after digger died")
	public float worldPowerUpsDestroyDelayTime;

	@BeanModelInfo(description = "time (seconds) between digger death and rebirth")
	public float worldDiggerRebirthDelay;
	
	@BeanModelInfo(description = "time (seconds) to destroy world after completion event")
	public float worldDestroyDelay;
	
	@BeanModelInfo(description = "time (seconds) between digger death and monsters destroy")
	public float worldMonstersDestroyDelay;
	
	/**
	 * A formula rather than a fixed number. Its result is the delay in seconds after the last
	 * monster before a cherry appears.
	 */
	@BeanModelInfo(description = "delay (seconds) formula for cherry appearance after last monster")
	public String worldCherryRespawnDelayFormula;
	
	@BeanModelInfo(description = "freeze radius of nitrogen")
	public float worldNitrogenFreezeRadius;
	
	@BeanModelInfo(description = "life time of napalm particle in a cell")
	public float worldNapalmLifeTime; 
	
	/**
	 * worldNapalmRadius is measured in whole cells. As the spread-delay description puts it, one
	 * delay passes between creating napalm in two adjacent cells, so a cell three steps away is
	 * reached after three such delays.
	 */
	@BeanModelInfo(description = "radius of napalm (cells)")
	public int worldNapalmRadius; 
	
	@BeanModelInfo(description = "napalm spread delay (time between creating napalms in 2 adjacent cells)")
	public float worldNapalmSpreadDelay; 
	
	/**
	 * The Russian description means the following. It is the fraction of a cell after which a
	 * 90-degree turn makes the unit turn back, return to that cell and turn there, instead of
	 * driving on to the next cell. The field is a boxed Float, so it may be null.
	 */
	@BeanModelInfo(description = "часть клетки, зайдя на которую, при попытке повернуть на 90 мы повернемся назад" +
			", вернемся на клетку и повернем, а не поедем вперед до след. клетки")
	public Float worldCellPartToReverse; 
	
	// mob
	
	@BeanModelInfo(description = "Mob start spawn delay formula (sec)")
	public String mobStartSpawnDelayFormula;
	
	/**
	 * The mob formulas from here on are evaluated per level using D, score and maxScore.
	 */
	@BeanModelInfo(description = "Mob respawn delay formula (sec)")
	public String mobRespawnDelayFormula;
	
	/**
	 * A fixed delay, not a formula, between an IncomingMobEvent and the mob actually being created
	 * or mutated.
	 */
	@BeanModelInfo(description = "delay between IncomingMobEvent and actual mob create or mutation (!!!)")
	public float mobCreateDelay;
	
	@BeanModelInfo(description = "Mob speed formula (cells/sec)")
	public String mobSpeedFormula;
	
	@BeanModelInfo(description = "Mob speed for crossing 1 cell after 90 degree turn (cells/sec)")
	public String mobTurnSpeedFormula;
	
	/**
	 * The result is expected in the range 0..1, as the probability of a wrong turn while chasing
	 * the digger.
	 */
	@BeanModelInfo(description = "Probability formula (0..1) of choosing wrong dir by mob when following digger")
	public String mobWrongDirProbabilityFormula; 
	
	/**
	 * The Robbin ability uses four formulas: acceleration multiplier, charge time, startup delay
	 * before acceleration and recovery delay after it.
	 */
	@BeanModelInfo(description = "Robbin acceleration (multiplier for move speed) formula")
	public String mobRobbinAccelerationFormula;
	
	@BeanModelInfo(description = "Charge time formula for robbin acceleration ability")
	public String mobRobbinChargeTimeFormula;
	
	@BeanModelInfo(description = "Startup time (delay befor acceleration) formula for robbin acceleration ability")
	public String mobRobbinStartupTimeFormula;

	@BeanModelInfo(description = "Recovery time (delay after acceleration) formula for robbin acceleration ability")
	public String mobRobbinRecoveryTimeFormula;
	
	/**
	 * Anger rises by the mobAngerDeadendValueFormula amount while the mob is in a dead end. When
	 * it reaches this threshold, the mob becomes a Hobbin.
	 */
	@BeanModelInfo(description = "Mob anger threshold (becomes Hobbin when anger threshold reached)")
	public String mobAngerThresholdFormula;
	
	@BeanModelInfo(description = "Mob anger value added to counter when located in deadend")
	public String mobAngerDeadendValueFormula;
	
	/**
	 * The Bobbin teleport has a charge time between teleports, a teleport time and a fixed out
	 * delay, which is a float rather than a formula.
	 */
	@BeanModelInfo(description = "bobbin teleport charge time (time between 2 teleportations)")
	public String mobBobbinChargeTimeFormula;
	
	@BeanModelInfo(description = "bobbin teleport time")
	public String mobBobbinTeleportTimeFormula;
	
	@BeanModelInfo(description = "bobbin teleport appearing delay")
	public float mobBobbinTeleportOutDelay;
	
	@BeanModelInfo(description = "Mob freeze duration formula")
	public String mobFreezeDurationFormula; 
	
	/**
	 * A speed multiplier applied to mobs while they are frozen. mobFreezeDurationFormula gives how
	 * long the freeze lasts.
	 */
	@BeanModelInfo(description = "Mob freeze speed multiplier formula")
	public String mobFreezeSpeedMultiplierFormula; 
	
	@BeanModelInfo(description = "Nobbin mode duration time formula")
	public String mobHobbinModeDurationFormula; 
	
	// digger
	
	@BeanModelInfo(description = "acceleration (multiplier) formula for digger speed when boosed")
	public String diggerBoostAccelerationFormula;
	
	/**
	 * Each digger power-up pairs a duration formula with a notification-time formula, which gives
	 * how long before the effect ends the UI shows that it is expiring.
	 */
	@BeanModelInfo(description = "duration (seconds) formula for digger boost time")
	public String diggerBoostDurationFormula;
	
	@BeanModelInfo(description = "duration (seconds) when UI will show boost ending animation")
	public String diggerBoostExpirationNotificationTimeFormula;

	@BeanModelInfo(description = "duration (seconds) formula for digger anger time after eating cherry")
	public String diggerAngerDurationFormula;
	
	@BeanModelInfo(description = "duration (seconds) formula for digger anger expiration notification (before it ends)")
	public String diggerAngerExpirationNotificationTimeFormula;
	
	@BeanModelInfo(description = "duration (seconds) formula for digger immateriality time")
	public String diggerImmaterialityDurationFormula;
	
	@BeanModelInfo(description = "duration (seconds) formula for digger anger expiration notification (before it ends)")
	public String diggerImmaterialityExpirationNotificationTimeFormula ;
	
	/**
	 * Freeze settings for the digger, kept apart from the mob freeze formulas.
	 */
	@BeanModelInfo(description = "Digger freeze duration formula")
	public String diggerFreezeDurationFormula;
    @BeanModelInfo(description = "Digger freeze speed multiplier formula")
	public String diggerFreezeSpeedMultiplierFormula; 

	// combined

	@BeanModelInfo(description = "formula for calculating coins for level completion")
	public String levelCoinsFormula;
	
	/**
	 * levelCoinsFormula and levelStarsFormula turn the results of a finished level, score against
	 * maxScore, into coins and stars. levelStarsMax is the largest star count possible.
	 */
	@BeanModelInfo(description = "formula for calculating stars for level completion")
	public String levelStarsFormula;
	
	@BeanModelInfo(description = "max stars possible for level completion")
	public int levelStarsMax;
	
	/**
	 * A fixed coin price, separate from each LocationInfo.unlockPrice.
	 */
	@BeanModelInfo(description = "Unlock level price")
	public int unlockLevelPrice;
	
}
