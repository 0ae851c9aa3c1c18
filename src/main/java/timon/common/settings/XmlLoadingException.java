/*
 * An unchecked exception for loading failures; wrapping keeps the cause's text and stack trace but
 * does not set it as the cause.
 */
package timon.common.settings;

public class XmlLoadingException
        extends RuntimeException
{

    public XmlLoadingException(String text)
    {
        super(text);
    }

    public XmlLoadingException(Exception e)
    {
        super(e.toString());
        setStackTrace(e.getStackTrace());
    }

}
