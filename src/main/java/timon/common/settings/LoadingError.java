/*
 * Records one problem met while loading an object from XML: the object's class, an optional source
 * element, a description and an optional stack trace kept as text. Every constructor funnels into
 * the four-argument one. The record is rendered either as a one-line string or as an "error" XML
 * element.
 */
package timon.common.settings;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import timon.common.xml.XmlElement;

public class LoadingError
{
    private Class<?> objectType;

    private XmlElement xmlElement;

    private String description;

    private String exception;

    public LoadingError(Class<?> objectType, XmlElement element)
    {
        // Without a description, the fixed text "Unknown Error!" is used.
        this(objectType, element, "Unknown Error!");
    }

    public LoadingError(Class<?> objectType, XmlElement element, Exception e)
    {
        // The exception's toString becomes the description, so e must not be null here.
        this(objectType, element, e.toString(), e);
    }

    public LoadingError(Class<?> objectType, XmlElement element,
            String description)
    {
        this(objectType, element, description, null);
    }

    public LoadingError(Class<?> objectType, String description, Exception e)
    {
        this(objectType, null, description, e);
    }

    public LoadingError(Class<?> objectType, XmlElement element,
            String description, Exception e)
    {
        this.objectType = objectType;
        xmlElement = element;
        this.description = description;
        // The trace is turned into text at construction, and only that string is kept.
        exception = (e != null) ? getStackTrace(e) : null;
    }

    @Override
    public String toString()
    {
        return String.format("Error loading %s: %s", objectType.getName(),
                description);
    }

    public XmlElement toXml()
    {
        final XmlElement xml = new XmlElement("error");
        // toXml uses the simple class name, while toString uses the fully qualified one.
        xml.addChild("objectType", objectType.getSimpleName());
        xml.addChild("description", description);
        if (exception != null)
        {
            xml.addChild("exception", exception);
        }
        if (xmlElement != null)
        {
            xml.addChild("xmlLocation").addChild(xmlElement);
        }
        return xml;
    }

    protected static String getStackTrace(Exception e)
    {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        final String s = sw.getBuffer().toString();
        try
        {
            // Closing a StringWriter has no effect, so the ignored IOException does not arise in
            // practice.
            sw.close();
        } catch (final IOException e1)
        {
        }
        return s;
    }

}
