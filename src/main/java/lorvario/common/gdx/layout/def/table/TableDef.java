/*
 * Builds a tablelayout Table from rows of cell definitions. The table is the actor named by actor,
 * or a new Table. It gets this node's bounds, the debug and clip flags and the default cell
 * options. Each child must be a RowDef whose children are CellDefs. Each row starts a new table
 * row, and each cell's content is built, registered by name when set, added and then configured.
 * When pack is true, the table is sized to its content at the end.
 */
package lorvario.common.gdx.layout.def.table;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.layout.def.AbstractComponentDef;
import lorvario.common.gdx.layout.def.ViewDef;
import lorvario.context.impl.layout.LayoutCreateContext;
import lorvario.util.lang.LangHelper;

public class TableDef extends AbstractComponentDef {

	public boolean clip;
	public Boolean debug;
	public CellDef defaults;
	public Boolean pack;

	@Override
	public Actor createLayout(LayoutCreateContext<Group, ViewDef> ctx, Group parent) {
		Actor existing = resolveActor(ctx);


		// An existing actor that is not a Table fails here with ClassCastException.
		Table table = (Table) (existing == null ? new Table() : existing);


		applyBounds(table, parent);


		if (Boolean.TRUE.equals(debug)) {
			table.debug();
		}
		table.setClip(clip);

		if (defaults != null) {
			defaults.applyToCell(table.defaults(), ctx, null);
		}

		if (!LangHelper.isEmpty(children)) {
			for (int i = 0; i < children.size(); i++) {
				RowDef row = (RowDef) children.get(i);
				table.row();
				if (!LangHelper.isEmpty(row.children)) {
					for (int j = 0; j < row.children.size(); j++) {
						CellDef cell = (CellDef) row.children.get(j);
						Actor cellActor = cell.createLayout(ctx, table);
						// Rejects a cell whose content is already in the table, such as a named
						// actor that two cells resolve to.
						if (table.getCell(cellActor) != null) {
							fail("Actor already added to the table, actor:" + GdxHelper.toString(cellActor)
									+ ", table:" + GdxHelper.toString(table));
						}
						if (cell.name != null) {
							table.register(cell.name, cellActor);
						}
						// The cell's options are applied to the Cell returned by add, after the
						// actor is in the table.
						cell.applyToCell(table.add(cellActor), ctx, cellActor);
					}
				}
			}
		}
		if (Boolean.TRUE.equals(pack)) {
			table.pack();
		}
		return table;
	}
}
