/*
 * Plain holder of public debug switches, all false until set, on top of a serialisable entity
 * base.
 */
package com.cm.digger;

import lorvario.util.lang.AbstractEntity;

public class DiggerDebugSettings extends AbstractEntity {
    private static final long serialVersionUID = 2715538216470918432L;

    public boolean diggerImmortal;
    public boolean diggerFastAmmoReload;
    public boolean diggerTrippleMoveSpeed;
    public boolean mobGenerateAngry;
    public boolean mobGenerateDisabled;
}
