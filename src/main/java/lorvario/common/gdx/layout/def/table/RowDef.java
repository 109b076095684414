/*
 * One table row; TableDef reads only its children, and each of them must be a CellDef.
 */
package lorvario.common.gdx.layout.def.table;

import lorvario.common.gdx.layout.def.AbstractComponentDef;

public class RowDef extends AbstractComponentDef {

}
