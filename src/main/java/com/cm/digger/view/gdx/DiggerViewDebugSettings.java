/*
 * Boolean debug switches for the view, such as hiding unit kinds or showing world info, held in a
 * serializable AbstractEntity.
 */
package com.cm.digger.view.gdx;

import lorvario.util.lang.AbstractEntity;

public class DiggerViewDebugSettings extends AbstractEntity {
    private static final long serialVersionUID = 714373433615609270L;

    public boolean renderWorldDebugView;
    public boolean showWorldInfo;
    public boolean skipPowerUpsPopup;
    public boolean hideUnitBag;
    public boolean hideUnitDigger;
    public boolean hideUnitMob;
    public boolean hideUnitEmerald;
    public boolean showPrintWorldButton;
}
