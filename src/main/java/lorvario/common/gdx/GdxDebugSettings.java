/*
 * Serializable flags for debug features such as fps, info, memory and screen-stack display;
 * ScreenStage gets an instance through @Preferences and draws table debug lines when drawDebug is
 * set.
 */
package lorvario.common.gdx;

import lorvario.util.lang.AbstractEntity;

public class GdxDebugSettings extends AbstractEntity {

    public static final String KEY_DEBUG_SETTING_TYPES = "debugSettingTypes";
    public static final String KEY_DEBUG = "debug";
    
    /** Serial Version UID */
    private static final long serialVersionUID = -7350916689991382461L;

    public boolean unlimitedFps;
    public boolean drawDebug;
    public boolean showInfo;
    public boolean showFps;
    public boolean showScreenStack;
    public boolean showInputProcessors;
    public boolean showMemory;

    public boolean splashScreenDisabled;
    
    /** Disables transition between screen change. */
    public boolean transitionScreenDisabled;
    
    /** Enables/disables 'Debug' button. */
    public boolean showDebugButton = Boolean.valueOf(System.getProperty(KEY_DEBUG));

}
