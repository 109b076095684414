/*
 * Fills the details window for one upgrade and sets up its buy button. updateView takes the title
 * and icon regions from the upgrade type and links the level progress bar to the same upgrade. It
 * then branches on whether the upgrade is at its maximum level. At the maximum it shows a fixed
 * message and hides the buy button. Otherwise it shows the next level number, a two-line
 * description built per type and, except for LUCK, the next level's price. Pressing buy runs
 * unlockCallback, which raises the level of the upgrade the component shows at that moment.
 */
package com.cm.digger.view.gdx.components.upgrade;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.upgrade.UpgradeApi;
import com.cm.digger.model.upgrade.Upgrade;
import com.cm.digger.model.upgrade.UpgradeType;
import com.cm.digger.view.gdx.components.common.UnlockButton;

import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;

public class UpgradeItemDetailsComponent extends ModelAwareComponent<Upgrade> {
    @Autowired(value = "ui-game-upgrades>upgradeWindow")
    public Image background;

    @Autowired
    @Consume
    public UpgradeApi upgradeApi;

    @Autowired
    public Image title;

    @Autowired(value = "ui-game-upgrades>upgradeSlot")
    public Image slotBg;

    @Autowired(value = "ui-game-upgrades>icon-appetite")
    public Image slotIcon;

    @Autowired
    public UpgradeLevelProgressComponent upgradeLevelProgressComponent;

    @GdxLabel(skin = "digger", style = "digger-30-white-4f4505", text="Level 1")
    public Label textLevel;

    @GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text="Increases \"monster eater\"")
    public Label text1;

    @GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text="mode duration by [x]%")
    public Label text2;

    @GdxButton(skin = "digger", style = "buyUpgradeButton")
    public UnlockButton buyUpgradeButton;

    @GdxButton(skin = "digger", style = "comingSoonUpgradeButton")
    public ButtonEx comingSoonButton ;
    
    /**
     * Reads the model when it runs rather than when it is created, so this one instance serves
     * whichever upgrade is currently linked.
     */
    private Runnable unlockCallback = new Runnable() {
        @Override public void run() {
            upgradeApi.increaseLevel(getModel());
        }
    };

    @Override public void updateView() {
        super.updateView();
        Upgrade upgrade = getModel();
        
        // Both names depend on the lower-cased enum name: APPETITE gives
        // "ui-game-upgrades>text-appetite" here and "ui-game-upgrades>icon-appetite" below.
        String titleRegion = "ui-game-upgrades>text-" + upgrade.upgradeInfo.type.toString().toLowerCase();
        title.setRegion(gdxFactory.getTextureRegion(titleRegion));
        
        String iconRegion = "ui-game-upgrades>icon-" + upgrade.upgradeInfo.type.toString().toLowerCase();
        slotIcon.setRegion(gdxFactory.getTextureRegion(iconRegion));

        // Linked before the branch, so the bar is updated in both the maximum-level and normal
        // cases.
        upgradeLevelProgressComponent.link(upgrade);

        if (upgradeApi.isMaxLevel(upgrade)) {
            textLevel.setText(String.format("Level %d", upgrade.level));
            text1.setText("You've reached maximum");
            text2.setText("upgrade level!");
            buyUpgradeButton.visible = false;
        } else {
            // An upgrade at level 2 shows "Level 3", the level the purchase would reach.
            textLevel.setText(String.format("Level %d", upgrade.level + 1)); // +1 to show which level we're going to unlock
            text1.setText(buildDescription());
            text2.setText(buildEffectText());

            // LUCK gets a hidden button linked with -1 as its price, while its effect line reads
            // "Coming soon!".
            buyUpgradeButton.visible = this.model.upgradeInfo.type != UpgradeType.LUCK;
            if (buyUpgradeButton.visible) {
                buyUpgradeButton.link(upgradeApi.getNextLevelPrice(upgrade), unlockCallback);
            } else {
                buyUpgradeButton.link(-1, unlockCallback);
            }
        }
    }

    /**
     * Returns the first half of a sentence that text2 completes, e.g. APPETITE gives "Increases
     * \"monster eater\"" then "mode duration by 25%"; a type with no case gives an empty line.
     */
    private String buildDescription() {
        String text = "";
        switch (this.model.upgradeInfo.type) {
            case EXTRALIFE:
                text = "Adds an extra life";
                break;

            case WITS:
                text = "Increases the number of";
                break;

            case APPETITE:
                text = "Increases \"monster eater\"";
                break;

            case GUN:
                text = "Decreases Digger's gun";
                break;

            case SPEED:
                text = "Increases Digger's";
                break;

            case LUCK:
                text = "";
                break;
        }

        return text;
    }

    /**
     * APPETITE, GUN and SPEED embed the next level's improvement percent, where %% prints a
     * literal percent sign; EXTRALIFE leaves this line empty.
     */
    private String buildEffectText() {
        String text = "";
        switch (this.model.upgradeInfo.type) {
            case EXTRALIFE:
                text = "";
                break;

            case WITS:
                text = "available power-ups";
                break;

            case APPETITE:
                text = String.format("mode duration by %d%%", getImprovementPercent());
                break;

            case GUN:
                text = String.format("reload time by %d%%", getImprovementPercent());
                break;

            case SPEED:
                text = String.format("speed by %d%%", getImprovementPercent());
                break;

            case LUCK:
                text = "Coming soon!";
                break;
        }

        return text;
    }

    /**
     * Truncates the fractional improvement to a whole percent, so 0.257 becomes 25.
     */
    private int getImprovementPercent() {
        return (int)(upgradeApi.getNextLevelImpovenent(this.model) * 100);
    }
}
