/*
 * Panel listing the pools returned by the system API's pool manager, one PoolInfoComponent row per
 * pool, sorted by type and id. init() binds the manager as the model. updateView rebuilds the
 * table from the sorted list. The buttons refresh the list, clear the manager, or log Pool.Entry
 * lines built from the current pool sizes.
 */
package lorvario.common.gdx.scenes.scene2d.ui.components.system;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.ModelTable;
import lorvario.common.gdx.api.SystemApi;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponentTable;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.layout.Layout;
import lorvario.util.lang.pool.Pool;
import lorvario.util.lang.pool.PoolManager;

@Layout
public class PoolManagerInfoComponent extends ModelAwareComponent<PoolManager> {

    @GdxLabel
    public Label typeLabel;

    @Autowired
    public SystemApi systemApi;

    @ModelTable(
            componentType = PoolInfoComponent.class,
            componentModelType = Pool.class,
            cols = 1)
    @Autowired
    public ModelAwareComponentTable<List<Pool<?>>, PoolInfoComponent, Pool<?>> poolsTable;

    @Click
    @GdxButton(text = "clear")
    public Button clearButton;

    @Click
    @GdxButton(text = "refresh")
    public Button refreshButton;

    @Click
    @GdxButton(text = "export entries")
    public Button exportEntriesButton;

    @Override
    public void init() {
        super.init();
        // The model comes from systemApi, so the panel binds itself during init.
        link(systemApi.getPoolManager());
    }

    @Override
    public void updateView() {
        super.updateView();

        List<Pool<?>> pools = model.getPools();
        // Sorts the list returned by getPools in place.
        Collections.sort(pools, poolComparator);
        poolsTable.buildTable(pools);

        // The table's row count may have changed, so layout is invalidated and done again at once.
        invalidate();
        layout();
    }

    public void refreshButtonClick() {
        updateView();
    }

    public void clearButtonClick() {
        model.clear();
        updateView();
    }

    Comparator<? super Pool<?>> poolComparator = new Comparator<Pool<?>>() {
        @Override
        public int compare(Pool<?> o1, Pool<?> o2) {
            return comparePools(o1, o2);
        }

        public int comparePools(Pool<?> o1, Pool<?> o2) {
            // Keys join the type's string form and the id with a dot; a pool without a type gives
            // the key prefix "null.".
            return (o1.getType() + "." + o1.getId()).compareTo((o2.getType() + "." + o2.getId()));
        }
    };

    public void exportEntriesButtonClick() {
        StringBuilder b = new StringBuilder();
        List<Pool<?>> pools = model.getPools();
        Collections.sort(pools, poolComparator);
        for (Pool<?> p : pools) {
            // Pools without a type are skipped, since each line needs a class name.
            if (p.getType() == null) {
                continue;
            }
            // '$' in nested class names becomes '.', so type a.Outer$Inner with size 5 gives
            // "Pool.Entry.$(a.Outer.Inner.class, 5),".
            b.append("Pool.Entry.$(").append(p.getType().getName().replace('$', '.'))
                    .append(".class, ").append(p.size()).append("),").append("\r\n");
        }
        log.warn(b.toString());
    }
}
