/*
 * Base for popups that offer to unlock an item for a price. Subclasses supply the price and the
 * unlock action. At link time the price and a callback are passed to the unlock button.
 */
package com.cm.digger.view.gdx.components.common;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.context.impl.annotations.Autowired;

public abstract class AbstractUnlockPopup<M> extends ModelAwareComponent<M> {

    @GdxButton(skin = "digger", style = "unlockPopup")
    public UnlockButton unlockButton;

    @Autowired
    public GdxFactory gdxFactory;

    /**
     * By default the callback unlocks whatever model is linked when the button is pressed, not the
     * model linked when the callback was created.
     */
    private Runnable unlockCallback = new Runnable() {
        @Override
        public void run() {
            onUnlock(getModel());
        }
    };

    public void setUnlockCallback(Runnable unlockCallback) {
        this.unlockCallback = unlockCallback;
    }

    protected abstract void onUnlock(M m);

    protected abstract int getUnlockPrice(M m);

    @Override
    public void link(M model) {
        super.link(model);
        // The button gets the callback object at this moment. A replacement passed to
        // `setUnlockCallback` only reaches the button if it is set before `link`.
        unlockButton.link(getUnlockPrice(model), unlockCallback);
    }
}
