/*
 * Row showing one pool: its type name, or its id when it has no type, and its counts. Its buttons
 * clear the pool or log each used object with its allocation, and both refresh the labels
 * afterwards.
 */
package lorvario.common.gdx.scenes.scene2d.ui.components.system;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.ui.components.Columns;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.context.impl.layout.Layout;
import lorvario.util.lang.Allocation;
import lorvario.util.lang.pool.Pool;

@Layout
public class PoolInfoComponent extends ModelAwareComponent<Pool<?>> implements Columns {

    @GdxLabel
    public Label typeLabel;

    @GdxLabel
    public Label countLabel;

    @Click
    @GdxButton(text = "clear")
    public Button clearButton;

    @Click
    @GdxButton(text = "trace allocation")
    public Button traceButton;

    @Override
    public void updateView() {
        super.updateView();

        if (model.getType() != null)
            typeLabel.setText(model.getType().getName());
        else
            typeLabel.setText(model.getId());

        // Shown as "size (free/used)", for example "12 (8/4)".
        countLabel.setText((model.size() + " ("
                + model.freeCount() + "/" + model.usedCount() + ")"));
    }

    public void clearButtonClick() {
        model.clear();
        updateView();
    }

    public void traceButtonClick() {
        // Each used object is paired with what getAllocation returns for it and logged at warn
        // level.
        for (int i=0; i<model.usedCount(); i++) {
            Object used = model.getUsed(i);
            Allocation allocation = model.getAllocation(used);
            log.warn("used=(" + used + "), alloc=(" + allocation + ")");
        }
        updateView();
    }

}
