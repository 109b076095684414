/*
 * Turns player, world and unit events into sound effects and music changes. On world load it binds
 * to the world's unit manager, which also subscribes consumers to the player's lives holder and to
 * the world API, then preloads sounds and starts the selected music; on world destroy it unbinds
 * and removes them. Unit notifications, collection, speed-modifier and destroy events, and unit
 * additions are mapped to DiggerSounds cues by unit kind. Two timing states are shared across
 * calls: the digger's last reload pickup time, which delays the charged sound, and each bag's last
 * push time, which throttles push sounds.
 */
package com.cm.digger.view.gdx.audio;

import static com.cm.digger.view.gdx.audio.DiggerSounds.*;

import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.powerup.BulletType;
import com.cm.digger.unit.components.Bag;
import com.cm.digger.unit.components.Bullet;
import com.cm.digger.unit.components.Digger;
import com.cm.digger.unit.components.EmeraldCollector;
import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.components.Robbin;
import com.cm.digger.unit.components.Shooter;
import com.cm.digger.unit.components.Teleportable;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.events.DestroyEvent;
import com.cm.digger.unit.events.EmeraldCollectedEvent;
import com.cm.digger.unit.events.GoldCollectedEvent;
import com.cm.digger.unit.events.MoveSpeedModifierExpirationEvent;
import com.cm.digger.unit.events.MoveSpeedModifierUpdateEvent;
import com.cm.digger.unit.events.PowerUpCollectedEvent;
import com.cm.digger.unit.events.global.IncomingMobEvent;
import com.cm.digger.unit.messages.DestroyMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import lorvario.common.gdx.audio.impl.unit.UnitManagerSoundAdapter;
import lorvario.common.gdx.audio.impl.unit.info.SoundInfo;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;
import lorvario.common.gdx.unit.UnitManager;
import lorvario.common.gdx.unit.UnitManagerEvent;
import lorvario.common.gdx.unit.event.NotificationEvent;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.IEvent;
import lorvario.util.lang.event.IEventConsumer;
import lorvario.util.lang.value.Holder;

public class DiggerSoundAdapter extends UnitManagerSoundAdapter
{
	/**
	 * Music switched in after a delay when the digger turns angry.
	 */
	static final String CHERRY_MUSIC_ID = "digger_monster_1";

	@Consume
	@Autowired
	public PlayerApi playerApi;

	@Consume
	@Autowired
	public WorldApi worldApi;

	@Autowired
	public DiggerMusicAdapter diggerMusicAdapter;

	/**
	 * Unit time of the digger's last reload pickup, reset to 0 on every bind and read when the
	 * shooter becomes charged.
	 */
	float diggerReloadPickupTime;

	/**
	 * Event arg 0 is the old lives count and the holder gives the new one: reaching 0 plays only
	 * game_over, and any other drop plays digger_death, so 2→1 gives death and 1→0 gives game
	 * over; gains are silent here.
	 */
	IEventConsumer playerLivesEventConsumer = new IEventConsumer()
	{

		public void consumeEvent(IEvent event)
		{
			if (event.is(Holder.EVENT_VALUE_CHANGED))
			{
				int oldLives = (Integer) event.getArg(0);
				int newLives = playerApi.getPlayer().lives.getValue();
				if (newLives == 0)
				{
					play(game_over);
				} else if (oldLives > newLives)
				{
					play(digger_death);
				}
			}
		}
	};

	/**
	 * The level-complete tune plays, and music stops, only when the world has a completion set;
	 * the digger's unit sounds are stopped in every case.
	 */
	IEventConsumer worldApiEventConsumer = new IEventConsumer()
	{
		
		public void consumeEvent(IEvent event)
		{
			if (event.is(WorldApi.EVENT_WORLD_COMPLETED))
			{
				if (worldApi.getWorld().completion != null)
				{
					audioManager.stopMusic();
					// supposed that user completed level
					play(level_complete);
				}

				// stop all digger sounds
				Unit digger = worldApi.getDiggerUnit();
				if (digger != null)
				{
					stop(digger);
				}

			}
		}
	};

	/**
	 * Minimum unit-time gap between a reload pickup and the digger_charged sound.
	 */
	float reloadPickupChargedSoundDelay = 0.7f;

	/**
	 * Minimum unit-time gap between two bag_push sounds of the same bag.
	 */
	float bagPushSoundInterval = 0.5f;

	/**
	 * Scheduled on the digger unit to play the charged sound once the remaining reload delay has
	 * passed.
	 */
	Callable.CP<Unit> playDiggerChargedCallable = new Callable.CP<Unit>()
	{
		@Override
		public void call(Unit p)
		{
			playDiggerCharged(p);
		};

		public void playDiggerCharged(Unit digger)
		{
			play(DiggerSounds.digger_charged, digger);
		}
	};

	float cherryPickupMusicDelay = 1.5f;

	Runnable changeMusicCherryRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			audioManager.changeMusic(CHERRY_MUSIC_ID, true);
		}
	};

	/**
	 * When the world is already loaded, binds at once; otherwise binding waits for
	 * EVENT_WORLD_LOADED in consumeEvent.
	 */
	@Override
	public void init()
	{
		super.init();
		if (worldApi.isWorldLoaded())
		{
			bind(worldApi.getUnitManager());
		}
	}

	/**
	 * Consumers added here are removed in unbind, so bind and unbind must stay paired to avoid
	 * duplicate sounds.
	 */
	@Override
	public void bind(UnitManager manager)
	{
		super.bind(manager);
		playerApi.getPlayer().lives.addEventConsumer(playerLivesEventConsumer);
		worldApi.addEventConsumer(worldApiEventConsumer);
		diggerReloadPickupTime = 0;
	}

	@Override
	public void unbind()
	{
		worldApi.removeEventConsumer(worldApiEventConsumer);
		playerApi.getPlayer().lives.removeEventConsumer(playerLivesEventConsumer);
		super.unbind();
	}

	/**
	 * EVENT_WORLD_COMPLETED is also seen by worldApiEventConsumer; here only the global, unit-less
	 * combat_bucket_end is stopped.
	 */
	@Override
	public void consumeEvent(IEvent event)
	{
		super.consumeEvent(event);

		if (event.is(WorldApi.EVENT_WORLD_LOADED))
		{
			bind(worldApi.getUnitManager());
			preloadSounds();
			audioManager.changeMusic(diggerMusicAdapter.getSelectedMusicIdEntry().getValue(), true);
		} else if (event.is(WorldApi.EVENT_WORLD_DESTROYED))
		{
			unbind();
		} else if (event.is(PlayerApi.EVENT_PLAYER_LIVE_ADDED_BY_POINTS))
		{
			play(digger_extra_life);
		} else if (event.is(WorldApi.EVENT_WORLD_COMPLETED))
		{
			// stop global 'combat bucket end' sound
			stop(combat_bucket_end, null);
		} else if (event.is(WorldApi.EVENT_PAUSE_TOGGLED))
		{
			if (worldApi.isPaused())
			{
				pauseSounds();
			} else
			{
				resumeSounds();
			}
		}
	}

	/**
	 * For the emerald sound the variety index cycles through 8 entries by combo: combo 1 gives
	 * index 0, combo 8 gives index 7 plus the combo sound, combo 9 wraps to index 0.
	 */
	@Override
	public String resolveSoundId(SoundInfo info, Unit unit, String defaultSoundId)
	{
		String soundId = null;
		if (matchesSoundId(info, digger_eat_diamond))
		{
			// emerald collected
			EmeraldCollector collector = unit.get(EmeraldCollector.class);
			int i_soundIndex = (collector.combo - 1) % 8;
			// play combo sound on every 8th emerald
			if (collector.combo % 8 == 0)
			{
				play(digger_diamond_combo, unit);
			}
			soundId = getVarietySoundId(info, i_soundIndex);
		} else
			soundId = super.resolveSoundId(info, unit, defaultSoundId);
		return soundId;
	}

	/**
	 * Sound ids are matched by the enum constant's name string.
	 */
	protected boolean matchesSoundId(SoundInfo info, Object soundId)
	{
		return info.id.equals(soundId.toString());
	}

	@Override
	protected boolean isEventListened(Unit unit)
	{
		return true;
	}

	/**
	 * Unit kind flags are computed once and reused by every branch below.
	 */
	@Override
	public void unitEvent(Unit unit, UnitEvent event)
	{
		super.unitEvent(unit, event);

		boolean digger = DiggerUnitHelper.isDigger(unit);
		boolean mob = DiggerUnitHelper.isMonster(unit);
		boolean diggerOrMob = digger || mob;

		if (event.is(NotificationEvent.class))
		{
			NotificationEvent ne = event.cast(NotificationEvent.class);
			if (ne.id instanceof DN)
			{
				switch ((DN) ne.id)
				{
				// Turning angry plays the begin cue and schedules the cherry music; calming down
				// restores the selected music; either way a pending end cue is stopped.
				case DIGGER_ANGRY_CHANGED:
					// begin angry
					if (unit.get(Digger.class).angry)
					{
						play(combat_bucket_begin, unit);
						unitManager.scheduleAfter(changeMusicCherryRunnable, cherryPickupMusicDelay);
					} else
					{
						// restore origin music
						audioManager.changeMusic(diggerMusicAdapter.getSelectedMusicIdEntry().getValue(),
								true);
					}
					// loop mode changed stop sound first
					stop(combat_bucket_end, unit);
					break;
				case DIGGER_ANGRY_EXPIRES:
					play(combat_bucket_end, unit);
					break;
				case DIGGER_IMMATERIAL_CHANGED:
					stop(immateriality_end, unit);
					break;
				case DIGGER_IMMATERIAL_EXPIRES:
					play(immateriality_end, unit);
					break;
				case MOB_HOBBIN_CHANGED:
					// The hobbin flag picks the forward or backward mutation sound.
					play(unit.get(Mob.class).hobbin ? mob_mutated_forth : mob_mutated_back, unit);
					break;
				case ROBBIN_STATUS_CHANGED:
					Robbin robbin = unit.get(Robbin.class);
					switch (robbin.status)
					{
					case STARTUP:
						play(mob_robbin_startup, unit);
						break;
					case RUNNING:
						play(mob_robbin_run, unit);
						break;
					default:
						break;
					}
					// Any status other than RUNNING silences the looped run sound.
					if (robbin.status != Robbin.Status.RUNNING)
					{
						// stop looped 'run' sound once robbin is no longer running
						stop(mob_robbin_run, unit);
					}
					break;
				case SHOOTER_CHARGED_CHANGED:
					// Example: pickup at 10.0 and charged at 10.2 give since 0.2, below 0.7, so
					// the sound is scheduled 0.5 later at 10.7; with no pickup the reload time is
					// 0, so since is the whole unit time.
					if (digger && unit.get(Shooter.class).charged)
					{
						float since = unit.getTime() - diggerReloadPickupTime;
						if (since >= reloadPickupChargedSoundDelay)
						{
							play(digger_charged, unit);
						} else
						{
							unit.scheduleAfter(playDiggerChargedCallable,
									reloadPickupChargedSoundDelay - since);
						}
					}
					break;
				case MOVE_DIR_CHANGED:
					// Bags only: horizontal movement is a push, vertical is a fall, and a null
					// direction after vertical movement ends the fall sound.
					if (DiggerUnitHelper.isBag(unit))
					{
						Move move = unit.get(Move.class);
						if (move.dir != null)
						{
							if (move.dir.isHorz())
							{
								Bag bag = unit.get(Bag.class);
								// Example: last push at 3.0 with interval 0.5 plays again only
								// once unit time exceeds 3.5.
								if (bag.lastPushSoundTime + bagPushSoundInterval < unit.getTime())
								{
									// we have 'push' move
									play(bag_push, unit);
									bag.lastPushSoundTime = unit.getTime();
								}
							} else
							{
								// bag fall
								playResult(bag_fall, unit);
							}
						} else
						{
							if (move.lastDir != null && move.lastDir.isVert())
							{
								// stop fall sound when vertical movement ends
								stop(bag_fall, unit);
							}
						}
					}
					break;
				case BAG_JITTERING_CHANGED:
					if (unit.get(Bag.class).jittering)
					{
						play(bag_jitter, unit);
					}
					break;
				case TELEPORTABLE_STATUS_CHANGED:
					Teleportable tep = unit.get(Teleportable.class);
					// Charging plays the end cue and teleporting plays the begin cue.
					switch (tep.status)
					{
					case CHARGING:
						play(teleport_end, unit);
						break;
					case TELEPORTING:
						play(teleport_begin, unit);
						break;
					default:
						break;
					}
				default:
					break;
				}
			}
		} else if (event.is(EmeraldCollectedEvent.class))
		{
			if (digger)
			{
				play(digger_eat_diamond, unit);
			}
		} else if (event.is(MoveSpeedModifierUpdateEvent.class))
		{
			if (diggerOrMob)
			{
				MoveSpeedModifierUpdateEvent e = (MoveSpeedModifierUpdateEvent) event;
				// Removing FREEZE plays unfreeze and removing the digger's BOOST stops its
				// boost_end cue; adding FREEZE plays freeze.
				if (e.removed)
				{
					switch (e.speedModifier.type)
					{
					case FREEZE:
						play(unfreeze, unit);
						break;
					case BOOST:
						if (digger)
						{
							stop(boost_end, unit);
						}
						break;
					default:
						break;
					}
				} else
				{
					switch (e.speedModifier.type)
					{
					case FREEZE:
						play(freeze, unit);
						break;
					default:
						break;
					}
				}
			}
		} else if (event.is(MoveSpeedModifierExpirationEvent.class))
		{
			MoveSpeedModifierExpirationEvent e = event
					.cast(MoveSpeedModifierExpirationEvent.class);
			// Only the digger's boost expiry has a sound.
			if (digger)
			{
				switch (e.speedModifier.type)
				{
				case BOOST:
					play(boost_end, unit);
					break;
				default:
					break;
				}
			}
		} else if (event.is(DestroyEvent.class))
		{
			// destroy event - play corresponding sound
			DestroyEvent e = (DestroyEvent) event;

			// A napalm death sound can play together with the mob death or eaten sound.
			if (diggerOrMob)
			{
				if ("napalm".equals(e.otherUnitId))
				{
					play(death_by_napalm, unit);
				}
				if (mob)
				{
					if ("digger".equals(e.otherUnitId))
					{
						play(digger_eat_monster, unit);
					} else
					{
						play(mob_death, unit);
					}
				}
				if (digger)
				{
					stop(unit);

				}
			} else if (DiggerUnitHelper.isBullet(unit))
			{
				Bullet bullet = unit.get(Bullet.class);
				Unit digger2 = worldApi.getDiggerUnit();
				// Own bullets are recognised by comparing the digger's ref with the bullet's
				// shooter ref by identity.
				if (digger2 != null && digger2.getRef() == bullet.shooterRef)
				{
					// own bullet
					if (bullet.bulletType == BulletType.SIMPLE
							|| bullet.bulletType == BulletType.FOURWAY
							|| bullet.bulletType == BulletType.SEEKER
							|| bullet.bulletType == BulletType.PIERCING)
					{
						play(digger_bullet_destroy, unit);
					}
				}
				// Because && binds tighter than ||, ground collisions always match, while
				// other-unit collisions match only when the other unit is a bag.
				if (e.reason == DestroyMessage.Reason.DESTROYED_BY_COLLISION_WITH_GROUND
						|| e.reason == DestroyMessage.Reason.DESTROYED_BY_OTHER_UNIT
						&& "bag".equals(e.otherUnitId))
				{
					if (bullet.bulletType == BulletType.MAGIC)
					{
						play(magic_bullet_destroy, unit);
					}
					if (bullet.bulletType == BulletType.EXPLOSIVE)
					{
						play(explosive_bullet_destroy, unit);
					}
				}
			} else if (DiggerUnitHelper.isBag(unit))
			{
				// Any running fall sound is stopped before the destroy cue; gold bags take
				// priority over power-up bags.
				Bag b = unit.get(Bag.class);
				stop(bag_fall, unit);
				if (b.gold)
				{
					play(gold_bag_destroy, unit);
				} else if (b.powerUpType != null)
				{
					switch (b.powerUpType)
					{
					case BOOST:
					case CHERRY:
					case IMMATERIALITY:
					case LIFE:
					case RELOAD:
						play(bonus_bag_destroy, unit);
						break;
					default:
						break;
					}
				}
			}
		}

		else if (event.is(PowerUpCollectedEvent.class))
		{
			PowerUpCollectedEvent e = event.cast(PowerUpCollectedEvent.class);

			if (mob)
			{
				play(mob_powerup_collected, unit);
			} else if (digger)
			{
				// Digger power-ups are told apart by the collected unit's id.
				if ("immateriality".equals(e.unit.getId()))
				{
					play(immateriality_pickup, unit);
				} else if ("boost".equals(e.unit.getId()))
				{
					play(boost_pickup, unit);
				} else if ("reload".equals(e.unit.getId()))
				{
					// Recorded so a charged notification arriving soon after waits out
					// reloadPickupChargedSoundDelay.
					diggerReloadPickupTime = unit.getTime();
					play(reload_pickup, unit);
				}
			}
		} else if (event.is(GoldCollectedEvent.class))
		{
			if (digger)
			{
				play(digger_eat_gold, unit);
			}
			if (mob)
			{
				play(mob_powerup_collected, unit);
			}
		}

	}

	@Override
	public void unitManagerEvent(UnitManager manager, UnitManagerEvent event)
	{
		super.unitManagerEvent(manager, event);
		if (event.is(IncomingMobEvent.class))
		{
			play(mob_respawn);
		}
	}

	@Override
	public void unitManagerUnitAdded(UnitManager manager, Unit unit)
	{
		super.unitManagerUnitAdded(manager, unit);
		if (DiggerUnitHelper.isDigger(unit))
		{
			play(digger_respawn);
		} else if (DiggerUnitHelper.isCherry(unit))
		{
			play(cherry_appear, unit);
		} else if (DiggerUnitHelper.isBullet(unit))
		{
			Bullet bullet = unit.get(Bullet.class);
			switch (bullet.bulletType)
			{
			case EXPLOSIVE:
				play(explosive_bullet_shot, unit);
				break;
			case FOURWAY:
			case SIMPLE:
				play(default_bullet_shot, unit);
				break;
			case FREEZING:
				play(freeze_bullet_shot, unit);
				break;
			case MAGIC:
				play(magic_bullet_shot, unit);
				break;
			case SEEKER:
				play(seeker_bullet_shot, unit);
				break;
			case PIERCING:
				play(piercing_bullet_shot, unit);
				break;
			default:
				break;
			}
		} else if (DiggerUnitHelper.isNapalmGroup(unit))
		{
			play(napalm_explode, unit);
		} else if (DiggerUnitHelper.isNitrogen(unit))
		{
			play(freezing_explosion, unit);
		}
	}

}
