/*
 * Names of the animations the libGDX view can play, covering bags, collectibles, units, effects
 * and the loading screen.
 */
package com.cm.digger.view.gdx;

public enum DiggerAnimation {
    bag_of_boost, bag_of_freeze, bag_of_gold, bag_of_immateriality, bag_of_life, bag_of_napalm, bag_of_reload,
    bobbin, bullet,
    collectibles_boost, collectibles_cherry, collectibles_gem_antarctic, collectibles_gem_mongolia, collectibles_gem_sakhara, collectibles_gold, collectibles_immateriality, collectibles_life, collectibles_reload,
    digger, dobbin,
    effect_boost, effect_collectible, effect_combat_buket, effect_freeze, effect_hud, effect_ice, effect_monster_death, effect_monster_irritation, effect_napalm, effect_rip, effect_wall_digging,
    hobbin_bobbin, hobbin_dobbin, hobbin_nobbin, hobbin_robbin,
    loadingAnimation, nobbin, robbin,
    score
}
