/*
 * String keys for the view's skin, label styles and button styles, shared so each screen looks up
 * the same style names. Several constants share one value, so screens that use different constants
 * can still get the same style.
 */
package com.cm.digger.view.gdx;

public class DiggerView {
    /**
     * Name of the skin in which the label and button keys below are looked up.
     */
    public static final String SKIN = "digger";

    public static final String LABEL = "default";
    public static final String LABEL_BUTTON = "button";

    public static final String LABEL_LEVEL_SELECT_24 = "digger-24-white-6e5c01";

    public static final String LABEL_LEVEL_SELECT_30_WHITE = "digger-30-white-6e5c01";

    public static final String LABEL_LEVEL_SELECT_30_RED = "digger-30-red-white";

    public static final String LABEL_LEVEL_SELECT_36_WHITE = "digger-30-white-6e5c01";

    public static final String LABEL_CHAPTER_SELECT_30 = "digger-30-white-4f4505";

    public static final String LABEL_CHAPTER_SELECT_24 = "digger-24-white-4f4505";

    public static final String LABEL_CHAPTER_SELECT_20 = "digger-20-white-4f4505";

    public static final String LABEL_CHAPTER_SELECT_24_RED = "digger-24-red-white";

    public static final String LABEL_UPGRADE_30 = "digger-30-white-4f4505";

    public static final String LABEL_UPGRADE_24 = "digger-24-white-4f4505";

    public static final String LABEL_UPGRADE_20 = "digger-20-white-4f4505";

    public static final String LABEL_LEVEL_SELECT_30_WHITE_POPUP = "digger-30-white-4f4505";

    public static final String LABEL_LEVEL_SELECT_24_WHITE_POPUP = "digger-24-white-4f4505";

    public static final String LABEL_SETTINGS_36_WHITE = "digger-36-white-4f4505";

    public static final String LABEL_HUD = "digger-32-white-533829";

    public static final String LABEL_AWARDS_30 = "digger-30-white-4f4505";

    public static final String LABEL_AWARDS_24 = "digger-24-white-4f4505";

    public static final String LABEL_POWER_UPS_24 = "digger-24-white-4f4505";

    public static final String LABEL_POWER_UPS_24_RED = "digger-24-red-white";

    /**
     * Button style names, not label styles.
     */
    public static final String BUTTON_BUY_UPGRADE = "buyUpgradeButton";

    public static final String BUTTON_UPGRADE_COMING_SOON = "comingSoonUpgradeButton";

    public static final String BUTTON_UNLOCK = "unlockPopup";
}
