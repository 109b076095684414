/*
 * A button that shows a gold cost. On click it runs its callback when the player has enough coins,
 * or otherwise opens the not-enough-gold popup on the button's stage. link must be called before
 * the first click to set the cost, icon and callback.
 */
package com.cm.digger.view.gdx.components.common;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.digger.api.player.PlayerApi;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.annotations.Click;
import lorvario.context.impl.annotations.Autowired;

@Click
public class UnlockButton extends ButtonEx {

    @Autowired
    public GdxFactory gdxFactory;
    @Autowired("ui-game-level_select>popUpGoldIcon")
    public TextureRegion goldIcon;
    @Autowired
    public PlayerApi playerApi;
    @Autowired
    public NotEnoughGoldPopup notEnoughGoldPopup;

    int coins;
    Runnable callback;


    public UnlockButton(String text, ButtonExStyle style, String name) {
        // The text argument is ignored; the label shows "0" until link sets the cost.
        super("0", style, name);
    }

    public void link(int coins, Runnable runnable) {
        setIcon(goldIcon);
        getIconCell().right();
        getLabelCell().left();
        this.coins = coins;
        setText(String.valueOf(coins));
        callback = runnable;
    }

    public void click() {
        // The button only checks the balance and spends no coins itself.
        if (playerApi.isEnoughCoins(coins)) {
            callback.run();
        } else {
            GdxHelper.getScreenStage(this).showPopup(notEnoughGoldPopup);
        }
    }
}
