/*
 * A ValueDef whose value is a map, kept as a list of MapEntry items.
 */
package lorvario.context.impl.def;

import java.util.List;

public class MapDef extends ValueDef {

	List<MapEntry> entries;

	public List<MapEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<MapEntry> entries) {
		this.entries = entries;
	}
}
