/*
 * Gives each node a no-argument toXmlString that renders with no indentation.
 */
package timon.common.xml;

public abstract class AbstractXmlNode implements XmlNode {

    public String toXmlString() {
        StringBuilder sb = new StringBuilder();
        toXmlString("", sb);
        return sb.toString();
    }

}
