package lorvario.util.lang;

/**
 * Based on XmlStringBuilder xml helper class
 */
public interface IXmlStringView {
	/**
	 * @return name of the object xml name (for use in XML tags)
	 */
	String xmlName();

	/**
	 * Build an object string view with the help of given XmlStringBuilder.
	 * This method does not contribute to the object XML tag, use {@link #xmlAttrs} for that.
	 * Only 'body' could be produced in this method, if any.
	 */
	void xmlContent(XmlStringBuilder xml);

	/**
	 * Build an object string view with the help of given XmlStringBuilder.
	 * This method implements main object XML tag logic.
	 */
	void xmlAttrs(XmlStringBuilder xml);
}
