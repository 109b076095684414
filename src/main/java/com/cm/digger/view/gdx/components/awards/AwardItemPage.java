/*
 * Shows one page of awards as a table of clickable cells. Linking a list of awards builds the
 * table, with one `AwardItemComponent` for each `Award`. A click listener set here is passed on to
 * the table, so whoever owns the page can react to the chosen cell.
 */
package com.cm.digger.view.gdx.components.awards;

import com.cm.digger.model.awards.Award;

import java.util.List;

import lorvario.common.gdx.scenes.scene2d.ui.ComponentClickListener;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponentTable;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Properties;
import lorvario.context.impl.annotations.Property;
import lorvario.context.impl.annotations.TypeProperties;
import lorvario.context.impl.annotations.TypeProperty;

public class AwardItemPage extends ModelAwareComponent<List<Award>> {

    /**
     * The table is laid out as 3 rows by 3 columns with 5 units of padding, so a full page holds
     * nine awards. The type properties tell the table which component class to create for each
     * cell and which model type that cell takes.
     */
    @Autowired
    @Properties({@Property(name = "tableRows", value = "3"),
            @Property(name = "tableCols", value = "3"),
            @Property(name = "tablePad", value = "5")
    })
    @TypeProperties({
            @TypeProperty(name = "componentType", value = AwardItemComponent.class),
            @TypeProperty(name = "componentModelType", value = Award.class)
    })
    public ModelAwareComponentTable<List<Award>, AwardItemComponent, Award> awardSlotsComponent;

    /**
     * The listener is handed to the table, so the table must be injected before this is called.
     */
    public void setAwardComponentClickListener(ComponentClickListener<AwardItemComponent> componentClickListener) {
        awardSlotsComponent.setComponentClickListener(componentClickListener);
    }

    @Override
    public void link(List<Award> model) {
        // The base link runs first so `getModel` returns the new list. The table is then rebuilt
        // from that list, so linking again replaces all the cells.
        super.link(model);
        awardSlotsComponent.buildTable(model);
    }

}
