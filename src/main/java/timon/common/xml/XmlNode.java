package timon.common.xml;

/**
 * An interface for handling different item types of XML files e.g. element, text
 * node, etc.
 * 
 */

public interface XmlNode {

    String toXmlString();

    /**
     * Appends to sb. linePrefix is the indentation in front of this node's first line.
     */
    void toXmlString(String linePrefix, StringBuilder sb);

    String getTextContent();

}
