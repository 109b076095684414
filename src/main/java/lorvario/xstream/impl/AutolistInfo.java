package lorvario.xstream.impl;

/**
 * An instance of this class holds metadata about element name and
 * parent element name to be automatically added into collection or
 * map itself represented by parent element name.
 *
 */
public class AutolistInfo {

	/**
	 * Package-private fields with no setters; any name left unset prints as null in toString.
	 */
	String elementName;
	String listPropertyName;
	String parentElementName;


	@Override
	public String toString() {
		return "elementName=" + elementName
		       + ", parentElementName=" + parentElementName
		       + ", listPropertyName=" + listPropertyName;
	}
}
