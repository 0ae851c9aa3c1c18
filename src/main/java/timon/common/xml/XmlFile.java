/*
 * Named XML document whose default root is an element that renders only its children. This lets a
 * file hold several top-level nodes without a wrapper tag.
 */
package timon.common.xml;

public class XmlFile {
    private String     name;
    private XmlElement root;

    public XmlFile(String name) {
        this.name = name;
        root = new XmlElement(name + "#root") {
            @Override
            public void toXmlString(String linePrefix, StringBuilder sb) {
                // Don't print any start tag - just the children.
                linePrefix = "";
                for (XmlNode node : getChildren()) {
                    node.toXmlString(linePrefix, sb);
                }
            }
        };
    }

    public String toXmlString() {
        StringBuilder sb = new StringBuilder();
        // A null root, possible through setRoot, yields an empty string.
        if (root != null) {
            root.toXmlString("", sb);
        }
        return sb.toString();
    }

    public String getName() {
        return name;
    }

    public XmlElement getRoot() {
        return root;
    }

    public void setRoot(XmlElement element) {
        this.root = element;
    }
}
