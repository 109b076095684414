/*
 * Shows the player's coin count next to a coin icon, with a button that opens the gold purchase
 * popup. The label is bound to the player's coins through `PlayerApi`, so it updates without any
 * code in this class.
 */
package com.cm.digger.view.gdx.components.common;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.player.PlayerApi;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.context.impl.annotations.Autowired;

public class CoinsIndicatorComponent extends AbstractComponent {

    @Autowired("ui-game-level_select>addGoldIcon")
    public Image coinsIcon;

    /**
     * The "%07d" format pads the count to seven digits. For example, 42 coins shows as "0000042".
     */
    @GdxLabel(skin = "digger", style = "digger-30-white-6e5c01",
            format = "%07d", holder = "Player.coins", holderProviderType = PlayerApi.class)
    public Label coinsAmountLabel;

    /**
     * The click annotation opens `PurchaseGoldPopup`, so this class needs no handler method for
     * the button.
     */
    @GdxButton(icon = "ui-game-level_select>addGoldButton")
    @Click(popup = PurchaseGoldPopup.class)
    public ButtonEx addCoinsButton;

    @Autowired
    public PurchaseGoldPopup purchaseGoldPopup;

    @Autowired
    public PlayerApi playerdApi;
}
