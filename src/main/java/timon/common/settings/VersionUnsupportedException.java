/*
 * Thrown when a loader's checkVersion rejects the version attribute.
 */
package timon.common.settings;

public class VersionUnsupportedException
        extends XmlLoadingException
{

    public VersionUnsupportedException(String incompatible_version)
    {
        super("Version not supported: " + incompatible_version);
    }

}
