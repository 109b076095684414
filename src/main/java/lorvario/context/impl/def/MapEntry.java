/*
 * Pairs a key and a value, both value definitions; unlike the def classes around it, it defines no
 * XML hooks of its own.
 */
package lorvario.context.impl.def;

public class MapEntry {
	ValueDef key;
	ValueDef value;

	public ValueDef getKey() {
		return key;
	}

	public void setKey(ValueDef key) {
		this.key = key;
	}

	public ValueDef getValue() {
		return value;
	}

	public void setValue(ValueDef value) {
		this.value = value;
	}
}
