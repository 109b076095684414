/*
 * Base view that renders itself as XML in toString, by default an empty self-closing tag named
 * after its simple class.
 */
package lorvario.util.lang;

public class XmlStringViewAdapter implements IXmlStringView {

    @Override
    public String toString() {
        return new XmlStringBuilder(this).toString();
    }

    @Override
    public void xmlAttrs(XmlStringBuilder b) {
    }

    @Override
    public void xmlContent(XmlStringBuilder b) {
    }

    @Override
    public String xmlName() {
        return getClass().getSimpleName();
    }
}
