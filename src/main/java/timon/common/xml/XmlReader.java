/*
 * Parses XML from a file or stream with the JDK DOM parser and converts the DOM tree into
 * XmlElement and XmlTextNode objects. The parser is namespace-aware and set not to load external
 * entities or DTDs. convert recurses down from the Document node and keeps only elements and text.
 * The returned root is therefore an element named "#document" (the DOM name of the Document node),
 * and the document's real root element is its child.
 */
package timon.common.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

import timon.common.Log;

public class XmlReader {

    protected DocumentBuilder createDocumentBuilder() {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Needed so that getPrefix in convert reports element prefixes.
        dbf.setNamespaceAware(true);
        // Don't resolve external entities or DTDs.
        try {
            // A feature the parser doesn't support throws; the exception is only logged, and any
            // features after it in this block are not set.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (ParserConfigurationException e) {
            Log.warning(e);
        }
        dbf.setXIncludeAware(false);
        try {
            return dbf.newDocumentBuilder();
        }
        catch (ParserConfigurationException e) {
            Log.warning(e);
        }
        // Null when no builder can be made; read then fails with NullPointerException at parse.
        return null;
    }

    /**
     * Read the given file.
     * 
     * @param file
     *            The file to read.
     * @return The root element of the XML tree.
     * @throws SAXException
     * @throws IOException
     */
    public XmlElement read(File file) throws SAXException, IOException {
        DocumentBuilder db = createDocumentBuilder();
        // The cast holds because a Document always converts to an XmlElement.
        return (XmlElement) convert(db.parse(file));
    }

    /**
     * Read the given input stream.
     * 
     * @param in
     *            The input stream to read.
     * @return The root element of the XML tree.
     * @throws SAXException
     * @throws IOException
     */
    public XmlElement read(InputStream in) throws SAXException, IOException {
        DocumentBuilder db = createDocumentBuilder();
        return (XmlElement) convert(db.parse(in));
    }

    public static XmlNode convert(Node node) {
        // Only Text nodes reach this branch from the loop below; CDATA sections are Text too, so
        // their content becomes plain text that is escaped on output.
        if (!(node instanceof Element) && !(node instanceof Document)) {
            return new XmlTextNode(node.getNodeValue());
        }
        else {
            String prefix = node.getPrefix();
            XmlElement object;
            if (prefix == null) {
                object = new XmlElement(node.getNodeName());
            }
            else {
                String name = node.getNodeName();
                // Rebuilds the name as prefix plus the part after the first colon.
                name = name.substring(name.indexOf(':') + 1);
                object = new XmlElement(prefix + ":" + name);
            }
            // A Document has no attributes; parseAttributes handles the null map it returns.
            parseAttributes(object, node);
            NodeList list = null;
            if (node instanceof Element) {
                list = ((Element) node).getChildNodes();
            }
            else if (node instanceof Document) {
                list = ((Document) node).getChildNodes();
            }
            for (int n = 0; n < list.getLength(); n++) {
                // Comments, processing instructions and the doctype are no content
                if (list.item(n) instanceof Element || list.item(n) instanceof Text) {
                    // Whitespace-only text between elements is kept as text children, so source
                    // indentation appears as text nodes and changes how toXmlString lays out the
                    // output.
                    object.addChild(convert(list.item(n)));
                }
            }
            return object;
        }
    }

    private static XmlElement parseAttributes(XmlElement object, Node node) {
        NamedNodeMap attributes = node.getAttributes();
        if (attributes != null) {
            for (int n = 0; n < attributes.getLength(); n++) {
                Node a = attributes.item(n);
                // In a namespace-aware DOM, xmlns declarations also arrive here as attributes.
                // Values are already entity-decoded by the parser and are escaped again on output.
                object.addAttribute(a.getNodeName(), a.getNodeValue());
            }
            return object;
        }

        return object;
    }

}
