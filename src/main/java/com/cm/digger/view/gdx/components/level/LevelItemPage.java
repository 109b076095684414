/*
 * Lays out all levels of the level select page in a table and turns a click on a slot into either
 * an unlock popup or the start of that level. link passes the level list to the table, which
 * builds one LevelItemComponent per Level, in two rows with padding 10. It then installs a
 * listener that reads the clicked slot's model. Each call to link rebuilds the table and replaces
 * the listener.
 */
package com.cm.digger.view.gdx.components.level;

import com.cm.digger.api.level.LevelApi;
import com.cm.digger.model.level.Level;
import com.cm.digger.view.gdx.components.common.NotEnoughGoldPopup;
import com.cm.digger.view.gdx.screens.WorldScreen;

import java.util.List;

import lorvario.common.gdx.scenes.scene2d.ui.ComponentClickListener;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponentTable;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Properties;
import lorvario.context.impl.annotations.Property;
import lorvario.context.impl.annotations.TypeProperties;
import lorvario.context.impl.annotations.TypeProperty;

/**
 * Container for level list on Level Select Page
 * 
 */
public class LevelItemPage extends ModelAwareComponent<List<Level>> {

    @Autowired
    @Properties({ @Property(name = "tableRows", value = "2"), @Property(name = "tablePad", value = "10") })
    @TypeProperties({
            @TypeProperty(name = "componentType", value = LevelItemComponent.class),
            @TypeProperty(name = "componentModelType", value = Level.class) })
    public ModelAwareComponentTable<List<Level>, LevelItemComponent, Level> levelSlotsComponent;

    @Autowired
    public LevelUnlockPopup unlockLevelPopup;

    @Autowired
    public NotEnoughGoldPopup notEnoughGoldPopup;

    @Autowired
    public LevelApi levelApi;

    @Override
    public void link(List<Level> m) {
        super.link(m);

        // Builds the table with the same list just linked, so the slots and this page's model stay
        // in step.
        levelSlotsComponent.buildTable(m);
        levelSlotsComponent.setComponentClickListener(new ComponentClickListener() {
            @Override
            public void componentClick(AbstractComponent clicked, float x, float y) {
                // The cast holds because the table is configured to build only LevelItemComponent
                // cells.
                onLevelClicked((LevelItemComponent) clicked, x, y);
            }

            public void onLevelClicked(LevelItemComponent component, float x, float y) {
                Level level = component.getModel();

                // A locked level does not start. The popup is linked to this level first, so its
                // star count and price are ready before it is shown.
                if (level.locked) {
                    unlockLevelPopup.link(level);
                    showPopup(unlockLevelPopup);
                }
                else {
                    startLevel(level.index);
                }
            }

            private void startLevel(int levelIndex) {
                // The level index is stored as the "LEVEL" screen parameter before the screen
                // change, so it is already set when WorldScreen is switched to.
                screenManager.setParameter("LEVEL", levelIndex);
                screenManager.setScreen(WorldScreen.class);
            }
        });
    }

}
