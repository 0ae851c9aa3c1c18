/*
 * Mutable XML element holding an escaped tag name, an attribute map and an ordered list of child
 * nodes, which are elements or text. Names are escaped through XmlUtil both when stored and when
 * looked up, so getters accept the same raw names that were given to the add methods. Every
 * addChild overload ends in addChild(int, XmlNode). toXmlString recurses through the children,
 * indenting element-only content by two spaces per level and keeping text inline.
 */
package timon.common.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A representation for a XML element. An element consists of zero or more {@link XmlNode}-s and has a tag name.
 * Additionally, {@link XmlElement} can have an arbitrary number of attributes.
 * 
 * Note: An element cannot have multiple attributes with the same key.
 */
public class XmlElement extends AbstractXmlNode {

    private String              tag;
    /**
     * A HashMap, so output order is not insertion order, and putting an existing key replaces its
     * value.
     */
    private Map<String, String> attributes = new HashMap<String, String>();
    private List<XmlNode>       children   = new ArrayList<XmlNode>();

    public XmlElement(String tag) {
        this(tag, null);
    }

    public XmlElement(String tag, String textContents) {
        // The tag is escaped once here, and getTagName returns the escaped form.
        this.tag = XmlUtil.tagEscape(tag);
        // Null means no text child, which renders as "<a/>". An empty string still adds a text
        // child, which renders as "<a></a>".
        if (textContents != null) {
            addChild(new XmlTextNode(textContents));
        }
    }

    @Override
    public void toXmlString(String linePrefix, StringBuilder sb) {
        sb.append(linePrefix);

        sb.append("<");
        sb.append(tag);
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            sb.append(' ');
            // Keys were escaped when inserted; values are stored raw and escaped only here.
            sb.append(entry.getKey());
            sb.append("=\"");
            sb.append(XmlUtil.attributeValueEscape(entry.getValue()));
            sb.append("\"");
        }
        if (children.size() == 0) {
            sb.append("/>");
        }
        else {
            sb.append(">");
            // A newline follows the start tag only when the first child is an element, so leading
            // text stays on the tag's line.
            if (!(children.get(0) instanceof XmlTextNode)) {
                sb.append("\n");
            }
        }

        String childLinePrefix = linePrefix + "  ";
        for (int n = 0; n < children.size(); n++) {
            XmlNode prevChild = n > 0 ? children.get(n - 1) : null;
            XmlNode child = children.get(n);
            XmlNode nextChild = n < children.size() - 1 ? children.get(n + 1) : null;

            // A node right after text continues that text's line, so it gets no indentation.
            if (prevChild instanceof XmlTextNode) {
                child.toXmlString("", sb);
            }
            else {
                child.toXmlString(childLinePrefix, sb);
            }
            // A newline is written only when neither this node nor the next one is text, so no
            // whitespace is added to text content. E.g. <a> with children <b/> and <c/> at prefix
            // "" gives "<a>\n  <b/>\n  <c/>\n</a>".
            if (!(child instanceof XmlTextNode) && !(nextChild instanceof XmlTextNode)) {
                sb.append("\n");
            }
        }

        if (children.size() > 0) {
            // The closing tag is indented to this element's own prefix only when it starts a new
            // line, that is, after an element child.
            if (!(children.get(children.size() - 1) instanceof XmlTextNode)) {
                sb.append(linePrefix);
            }
            sb.append("</");
            sb.append(tag);
            sb.append(">");
        }
    }

    public XmlElement addChild(String tagName) {
        // Adds an empty element and returns the new child so that it can be filled.
        return addChild(tagName, (String) null);
    }

    public XmlElement addChild(String tagName, boolean textContents) {
        return addChild(tagName, Boolean.toString(textContents));
    }

    public XmlElement addChild(String tagName, long textContents) {
        return addChild(tagName, Long.toString(textContents));
    }

    public XmlElement addChild(String tagName, double textContents) {
        return addChild(tagName, Double.toString(textContents));
    }

    public XmlElement addChild(String tagName, String textContents) {
        return addChild(new XmlElement(tagName, textContents));
    }

    public XmlElement addChild(XmlElement element) {
        // The cast holds because addChild(XmlNode) returns the node it was given.
        return (XmlElement) addChild((XmlNode) element);
    }

    public XmlNode addChild(XmlNode node) {
        return addChild(children.size(), node);
    }

    public XmlElement addChild(int index, String tagName) {
        return addChild(index, tagName, (String) null);
    }

    public XmlElement addChild(int index, String tagName, long textContents) {
        return addChild(index, tagName, Long.toString(textContents));
    }

    public XmlElement addChild(int index, String tagName, String textContents) {
        return addChild(index, new XmlElement(tagName, textContents));
    }

    public XmlElement addChild(int index, XmlElement element) {
        return (XmlElement) addChild(index, (XmlNode) element);
    }

    public XmlNode addChild(int index, XmlNode node) {
        // The index is clamped: on a list of two children, -3 inserts at the front and 99 appends,
        // so the index never causes IndexOutOfBoundsException.
        index = Math.max(0, index);
        if (index >= children.size()) {
            children.add(node);
        }
        else {
            children.add(index, node);
        }
        return node;
    }

    public void removeChildren() {
        children.clear();
    }

    public void addAttribute(String name, long value) {
        addAttribute(name, Long.toString(value));
    }

    public void addAttribute(String name, double value) {
        addAttribute(name, Double.toString(value));
    }

    public void addAttribute(String name, boolean value) {
        addAttribute(name, Boolean.toString(value));
    }

    public void addAttribute(String name, String value) {
        // The name is escaped before storing, so raw names that escape alike share one entry; e.g.
        // "a b" and "a_b" both become key "a_b".
        attributes.put(XmlUtil.attributeNameEscape(name), value);
    }

    public void removeAttribute(String name) {
        attributes.remove(XmlUtil.attributeNameEscape(name));
    }

    public String getTagName() {
        return tag;
    }

    public List<XmlNode> getChildren() {
        // A read-only view; children added later still show through it.
        return Collections.unmodifiableList(children);
    }

    /**
     * Skips text nodes; returns null when there is no element child.
     */
    public XmlElement getFirstElementChild() {
        for (XmlNode node : children) {
            if ((node instanceof XmlElement)) {
                return (XmlElement) node;
            }
        }
        return null;

    }

    public XmlElement getChild(String tagName) {
        for (XmlNode node : children) {
            if ((node instanceof XmlElement)) {
                XmlElement e = (XmlElement) node;
                // The argument is escaped the same way as stored tags so that raw names match. The
                // first match in document order wins.
                if (e.getTagName().equals(XmlUtil.tagEscape(tagName))) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Returns a new list, empty when nothing matches.
     */
    public List<XmlElement> getChildren(String tagName) {
        List<XmlElement> list = new ArrayList<XmlElement>();
        for (XmlNode node : children) {
            if ((node instanceof XmlElement)) {
                XmlElement e = (XmlElement) node;
                if (e.getTagName().equals(XmlUtil.tagEscape(tagName))) {
                    list.add(e);
                }
            }
        }
        return list;
    }

    /**
     * Return the children of this element sub-tree.
     * 
     * @return All children, the result does not contain text nodes. In turn each
     *         child in the list may have multiple children.
     */
    public List<XmlElement> getElementChildren() {
        List<XmlElement> list = new ArrayList<XmlElement>();
        for (XmlNode node : children) {
            if ((node instanceof XmlElement)) {
                list.add((XmlElement) node);
            }
        }
        return list;
    }

    /**
     * A convenience method used for iterating through child elements in a for-each loop. E.g.<br>
     * <code>
     * for (XmlElement child: xml.elementChildren()) {
     * // ...
     * }
     * </code>
     * 
     * @return An iterable.
     */
    public Iterable<XmlElement> elementChildren() {
        return new Iterable<XmlElement>() {
            @Override
            public Iterator<XmlElement> iterator() {
                // Each iterator works on a fresh snapshot list, so adding children during the loop
                // doesn't disturb it.
                return getElementChildren().iterator();
            }
        };
    }

    public Map<String, String> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    public String getAttribute(String name) {
        // Null when no attribute has this escaped name.
        return attributes.get(XmlUtil.attributeNameEscape(name));
    }

    @Override
    public String getTextContent() {
        // Concatenates all descendant text recursively with no separators; e.g. <p>Hi<b>x</b></p>
        // gives "Hix".
        StringBuilder sb = new StringBuilder();
        for (XmlNode node : children) {
            sb.append(node.getTextContent());
        }
        return sb.toString();
    }

}
