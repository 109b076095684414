/*
 * Serialises a tree of IXmlStringView objects into indented XML in one StringBuilder. Each view
 * writes itself through callbacks: xmlAttrs may call attr, and xmlContent may call the element
 * methods, which recurse. The elementClosed flag and indent buffer are shared across that
 * recursion, tracking whether the current start tag still lacks its '>' and how deep the output
 * is. A per-thread stack of views in progress skips any view met again inside itself, which stops
 * cycles.
 */
package lorvario.util.lang;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Builds XML string from {@link IXmlStringView} instances
 * 
 */
public class XmlStringBuilder {

    final static String ENTITY_SPACE = "&#160;";
    final static String ENTITY_DOUBLE_QUOTES = "&#34;";
    final static String ENTITY_LT = "&#x3C;";
    final static String ENTITY_GT = "&#x3E;";
    final static String ENTITY_NEW_LINE = "&#xa;";
    final static String ENTITY_AMP = "&#38;";
    final static String EOL = "\n";
    final static String INDENT = "    ";
    /**
     * Views whose element call is still running on this thread; contains compares with equals, so
     * an equal view is skipped too.
     */
    static ThreadLocal<Stack<IXmlStringView>> recursionGuard = new ThreadLocal<Stack<IXmlStringView>>();

    StringBuilder sb;
    boolean contentStarted = false;
    /**
     * False while a start tag lacks its '>': the first child closes it and indents, and if none
     * comes the element ends self-closing.
     */
    boolean elementClosed = true;
    StringBuilder indent = new StringBuilder("");
    /**
     * View-valued attributes, written as child elements after xmlAttrs.
     */
    List<ElementInfo> elementInfos = null;

    public class ElementInfo {
        String name;
        IXmlStringView value;

        protected ElementInfo() {
        }
    }

    /**
     * The root is written here, so toString returns the finished document.
     */
    public XmlStringBuilder(IXmlStringView object) {
        sb = new StringBuilder();
        this.element(object);
    }

    public XmlStringBuilder(IXmlStringView object, String name) {
        sb = new StringBuilder();
        this.element(object, name);
    }

    @Override
    public String toString() {
        return sb.toString();
    }

    public static String toString(IXmlStringView object) {
        XmlStringBuilder builder = new XmlStringBuilder(object);
        return builder.toString();
    }

    /**
     * Null values are dropped and view values deferred; others are escaped, so a<b is written as
     * a&#x3C;b.
     */
    public void attr(String name, Object value) {
        if (contentStarted) {
            throw new IllegalStateException("Cannot write attr, content already started");
        }
        if (value == null) {
            return;
        }
        if (value instanceof IXmlStringView) {
            if (elementInfos == null) {
                elementInfos = new LinkedList<ElementInfo>();
            }
            ElementInfo info = new ElementInfo();
            info.name = name;
            info.value = (IXmlStringView) value;
            elementInfos.add(info);
        } else {
            sb.append(' ').append(name).append("=\"");
            appendEscaped(value.toString(), sb);
            sb.append('"');
        }
    }

    /**
     * Writes element with given name
     */
    public void element(IXmlStringView object, String name) {
        if (object == null) {
            return;
        }
        if (recursionGuard.get() == null) {
            recursionGuard.set(new Stack<IXmlStringView>());
        }
        if (recursionGuard.get().contains(object)) {
            return;
        }
        recursionGuard.get().push(object);
        // The parent's start tag is still open, so it is closed and the indent deepens for this
        // child.
        if (!elementClosed) {
            sb.append(">");
            sb.append(EOL);
            indent.append(INDENT);
        }
        sb.append(indent);
        sb.append('<').append(name);
        object.xmlAttrs(this);
        // Set before the deferred children are written so the first of them closes this start tag
        // with '>'.
        elementClosed = false;
        if (elementInfos != null) {
            while (!elementInfos.isEmpty()) {
                ElementInfo info = elementInfos.remove(0);
                element(info.value, info.name);
            }
            // ok, should be empty already
            elementInfos.clear();
        }
        object.xmlContent(this);
        // Still false means no child followed the attributes, giving e.g. <item a="1"/>; otherwise
        // the first child's indent is undone first.
        if (!elementClosed) {
            // short tag
            sb.append("/>");
        } else {
            indent.delete(indent.length() - INDENT.length(), indent.length());
            sb.append(indent).append("</").append(name).append(">");
        }
        sb.append(EOL);
        elementClosed = true;
        // Popped after the element ends, so the same view may appear again as a later sibling.
        recursionGuard.get().pop();
    }

    /**
     * Writes element using {@link IXmlStringView#xmlName()}
     */
    public void element(IXmlStringView object) {
        if (object != null) {
            this.element(object, object.xmlName());
        }
    }

    /**
     * Note, that content will not be escaped
     */
    public void element(String content, String name) {
        // Marks the parent as having a child so it ends with a closing tag; a null name writes
        // only the indented text.
        if (content == null) {
            return;
        }
        if (!elementClosed) {
            sb.append(">");
            sb.append(EOL);
            indent.append(INDENT);
        }
        if (name != null) {
            sb.append(indent);
            sb.append('<').append(name).append('>');
            sb.append(EOL);
        }
        sb.append(indent);
        sb.append(content);
        if (name != null) {
            sb.append(indent);
            sb.append("</").append(name).append('>');
        }
        sb.append(EOL);
        elementClosed = true;
    }

    public void element(Object value, String name) {
        if (value == null) {
            return;
        }
        if (value instanceof IXmlStringView) {
            element((IXmlStringView) value, name);
        } else {
            element(value.toString(), name);
        }
    }

    public void elements(final Iterable<?> children, final String name) {
        if (children == null) {
            return;
        }
        if (name != null) {
            // A named collection becomes one wrapper element around all children.
            element(new IXmlStringView() {

                @Override
                public void xmlAttrs(XmlStringBuilder b) {
                }

                @Override
                public void xmlContent(XmlStringBuilder b) {
                    for (Object child : children) {
                        appendChild(child);
                    }
                }

                @Override
                public String xmlName() {
                    return null;
                }

            }, name);
        } else {
            for (Object o : children) {
                appendChild(o);
            }
        }
    }

    /**
     * Views use their own xmlName, ReflectionXmlStringViewAdapter instances are written as bare
     * text, and other objects get a tag named by their simple class, so Integer 5 sits inside
     * <Integer>.
     */
    private void appendChild(Object o) {
        if (o == null) {
            return;
        }
        if (o instanceof IXmlStringView) {
            element((IXmlStringView) o);
        } else if (o instanceof ReflectionXmlStringViewAdapter) {
            element(o.toString(), null);
        } else {
            element(o.toString(), o.getClass().getSimpleName());
        }
    }

    /**
     * Writes each child as an element
     */
    public void elements(final Iterable<?> children) {
        this.elements(children, null);
    }

    void appendEscaped(String s, StringBuilder builder) {
        if (s == null) {
            return;
        }
        for (int i = 0, len = s.length(); i < len; i++) {
            char c = s.charAt(i);
            switch (c) {
            case '\n':
                builder.append(ENTITY_NEW_LINE);
                continue;
            case '"':
                builder.append(ENTITY_DOUBLE_QUOTES);
                continue;
            case '>':
                builder.append(ENTITY_GT);
                continue;
            case '<':
                builder.append(ENTITY_LT);
                continue;
            case '&':
                builder.append(ENTITY_AMP);
                continue;
            default:
                builder.append(c);
            }
        }
    }
}
