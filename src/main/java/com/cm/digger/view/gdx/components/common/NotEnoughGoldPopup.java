/*
 * A popup shown when the player lacks coins. It shows a three-line message and a button. Pressing
 * the button closes this popup and opens the gold purchase popup, so the player goes straight from
 * the warning to buying.
 */
package com.cm.digger.view.gdx.components.common;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.context.impl.annotations.Autowired;

public class NotEnoughGoldPopup extends AbstractComponent {

    @Autowired("ui-game-common>getGoldPopupWindow")
    public Image background;

    @GdxLabel(skin = "digger", style = "digger-30-white-4f4505", text = "Looks like you don't have")
    public Label text1;

    @GdxLabel(skin = "digger", style = "digger-30-white-4f4505", text = "enough coins. You can get")
    public Label text2;

    @GdxLabel(skin = "digger", style = "digger-30-white-4f4505", text = "some right away!")
    public Label text3;

    @GdxButton(skin = "digger", style = "getGoldPopup")
    @Click
    public ButtonEx getGoldButton;

    @Autowired
    public PurchaseGoldPopup purchaseGoldPopup;

    /**
     * The handler is found by the field name plus "Click". It closes this popup first, then opens
     * the purchase popup in its place.
     */
    public void getGoldButtonClick() {
        hidePopup();
        showPopup(purchaseGoldPopup);
    }

}
