/*
 * Leaf node holding raw text, which is escaped only when rendered.
 */
package timon.common.xml;

/**
 * Represents a text node in a XML tree;
 * 
 */
public class XmlTextNode extends AbstractXmlNode {

    private String contents;

    public XmlTextNode(String text) {
        this.contents = text;
    }

    @Override
    public String toXmlString() {
        StringBuilder sb = new StringBuilder();
        toXmlString("", sb);
        return sb.toString();
    }

    @Override
    public void toXmlString(String linePrefix, StringBuilder sb) {
        // The prefix is ignored, so text is never indented. Escaping follows attribute-value
        // rules: quotes become &quot; and "é" becomes "&#233;".
        sb.append(XmlUtil.attributeValueEscape(contents));
    }

    @Override
    public String toString() {
        return "XML TextNode {" + contents + "}";
    }

    @Override
    public String getTextContent() {
        return contents;
    }

}
