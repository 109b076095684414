/*
 * A value definition made of an ordered list of other value definitions.
 */
package lorvario.context.impl.def;

import java.util.List;

public class ListDef extends ValueDef {
	List<ValueDef> values;

	public List<ValueDef> getValues() {
		return values;
	}

	public void setValues(List<ValueDef> values) {
		this.values = values;
	}

}
