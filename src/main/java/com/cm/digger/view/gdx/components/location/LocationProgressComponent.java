/*
 * Vertical progress bar for one chapter. Its background, fill, frame and tick sprites are named in
 * the class properties. The value comes from LevelApi.getLocationProgress for the linked Location.
 * LocationItemComponent reads that value to decide whether the bar is shown.
 */
package com.cm.digger.view.gdx.components.location;

import com.cm.digger.api.level.LevelApi;
import com.cm.digger.model.location.Location;

import lorvario.common.gdx.scenes.scene2d.ui.components.ProgressBarComponent;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Properties;
import lorvario.context.impl.annotations.Property;

@Properties({
        @Property(name = "background", value = "ui-game-chapter_select>top-progress-bg-{0,0,6,6}"),
        @Property(name = "fill", value = "ui-game-chapter_select>top-progress-fill-{0,0,8,8}"),
        @Property(name = "foreground", value = "ui-game-chapter_select>top-progress-frame-{0,0,24,25}"),
        @Property(name = "tick", value = "ui-game-chapter_select>top-progress-divider") })
public class LocationProgressComponent extends ProgressBarComponent<Location> {

    @Autowired
    public LevelApi levelApi;

    @Override
    public void updateView() {
        // Orientation and ticks are set before super.updateView, so the base class draws with them
        // on each refresh.
        isVertical = true;
        setupTicksFromTanks(8);
        super.updateView();
    }

    @Override
    protected float calculateValue(Location m) {
        // The base class calls this to get the bar value. Progress is computed in LevelApi, not
        // from the model's own fields.
        return levelApi.getLocationProgress(m);
    }
}
