/*
 * Offers five gold packs for purchase. Once the layout exists, it reads the configured gold prices
 * and writes each pack's coin amount onto one of five labels. Each of the five buttons passes its
 * pack's coin amount to the payment service and then closes the popup. The price list is kept from
 * layout creation for the click handlers, so layoutCreated must run before any button is pressed.
 */
package com.cm.digger.view.gdx.components.common;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.model.info.GoldPriceInfo;
import com.cm.digger.model.info.RootInfo;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.GooglePaymentApi;
import lorvario.common.gdx.api.InfoApi;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.context.impl.annotations.Autowired;

/**
 * Popup to select coins to purchase
 */
public class PurchaseGoldPopup extends AbstractComponent {

    @Autowired("ui-game-gold-popup>addGoldPopUp")
    public Image background;

    @GdxLabel(skin = "digger", style = "digger-30-white-6e5c01")
    public Label text1;
    @Click
    @GdxButton(skin = "digger", style = "buyGoldPopup")
    public ButtonEx btn1;

    @GdxLabel(skin = "digger", style = "digger-30-white-6e5c01")
    public Label text2;
    @Click
    @GdxButton(skin = "digger", style = "buyGoldPopup")
    public ButtonEx btn2;

    @GdxLabel(skin = "digger", style = "digger-30-white-6e5c01")
    public Label text3;
    @Click
    @GdxButton(skin = "digger", style = "buyGoldPopup")
    public ButtonEx btn3;

    @GdxLabel(skin = "digger", style = "digger-30-white-6e5c01")
    public Label text4;
    @Click
    @GdxButton(skin = "digger", style = "buyGoldPopup")
    public ButtonEx btn4;

    @GdxLabel(skin = "digger", style = "digger-30-white-6e5c01")
    public Label text5;
    @Click
    @GdxButton(skin = "digger", style = "buyGoldPopup")
    public ButtonEx btn5;

    /**
     * Labels in slot order text1 to text5, so a price entry's index picks the label it is written
     * to; an index outside 0 to 4 throws IndexOutOfBoundsException.
     */
    private ArrayList<Label> labels;

    @Autowired
    public PlayerApi playerApi;

    @Autowired
    public InfoApi infoApi;

    @Autowired
    public GooglePaymentApi paymentApi;

    private List<GoldPriceInfo> goldPriceInfo;

    @Override
    public void layoutCreated(Object layout) {
        labels = new ArrayList<>();
        labels.add(text1);
        labels.add(text2);
        labels.add(text3);
        labels.add(text4);
        labels.add(text5);

        goldPriceInfo = infoApi.getInfo(RootInfo.class).goldPrices;
        for (GoldPriceInfo info : goldPriceInfo) {
            // Labels are placed by each entry's index field, but the buttons below pick entries by
            // list position. A button buys the amount its label shows only when the list is
            // ordered by index, e.g. the entry at position 0 has index 0.
            labels.get(info.index).setText("" + info.coins);
        }
        super.layoutCreated(layout);
    }

    /**
     * Buys the entry at list position 0; with fewer than five entries the higher buttons throw
     * IndexOutOfBoundsException.
     */
    public void btn1Click() {
        buyCoins(goldPriceInfo.get(0).coins);
    }

    public void btn2Click() {
        buyCoins(goldPriceInfo.get(1).coins);
    }

    public void btn3Click() {
        buyCoins(goldPriceInfo.get(2).coins);
    }

    public void btn4Click() {
        buyCoins(goldPriceInfo.get(3).coins);
    }

    public void btn5Click() {
        buyCoins(goldPriceInfo.get(4).coins);
    }

    /**
     * The argument is a coin amount, not a slot number, and is handed to buyItem as is; hidePopup
     * runs as soon as buyItem returns.
     */
    private void buyCoins(int i) {
        paymentApi.buyItem(i);
        hidePopup();
    }
}
