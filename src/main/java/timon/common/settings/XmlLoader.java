/*
 * Loads an object of type E from an XML entry inside a jar archive in fixed steps: open the
 * archive, parse the named entry, find the root element by name, read its version attribute, let
 * the subclass accept or reject that version, then hand the root to the subclass's load. Problems
 * that stop loading are thrown as XmlLoadingException. Problems that do not stop it are recorded
 * through the loadingError overloads and read back with getErrors. The archive stays in jarFile so
 * subclasses can read further entries through getInputStream.
 */
package timon.common.settings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xml.sax.SAXException;

import timon.common.xml.XmlElement;
import timon.common.xml.XmlReader;

public abstract class XmlLoader<E>
{
    /**
     * Set at the start of load(JarFile) and left in place afterwards.
     */
    protected JarFile jarFile;
    
    private String xmlFileName;

    private String rootName;

    private String version;

    /**
     * Only ever added to, so errors pile up over repeated loads on one instance.
     */
    private List<LoadingError> errors;

    public XmlLoader(String xmlfileName, String rootName)
    {
        xmlFileName = xmlfileName;
        this.rootName = rootName;
        errors = new ArrayList<LoadingError>();
    }

    public abstract boolean checkVersion(String version);
    
    public E load(String jarPath)
            throws XmlLoadingException
    {
        try
        {
            // A path such as /tmp/a.jar gives the URL jar:file:/tmp/a.jar!/, which names the
            // archive root.
            final URL url = new URL("jar:file:" + jarPath + "!/");
            final JarURLConnection conn = (JarURLConnection) url.openConnection();
            return load(conn.getJarFile());
        } catch (IOException ioe)
        {
            // The failure is both recorded in errors and thrown, so callers see it either way.
            loadingError(XmlLoader.class, "Error opening archive", ioe);
            throw new XmlLoadingException("Error opening archive");
        }
    }
    
    public E load(JarFile jarFile)
            throws XmlLoadingException
    {
        this.jarFile = jarFile;
        
        final XmlReader xmlReader = new XmlReader();
        XmlElement rootElement;
        try
        {
            rootElement = xmlReader.read(getInputStream(jarFile, xmlFileName));
        } catch (SAXException e)
        {
            throw new XmlLoadingException(e);
        } catch (IOException e)
        {
            throw new XmlLoadingException(e);
        }
                
        // Check root name
        rootElement = rootElement.getChild(getRootName());
        // rootElement now holds the child named rootName of the parsed element; null means there
        // is no such child.
        if (rootElement == null)
        {
            throw new XmlLoadingException(String.format("Root node not found (%s)",
                    getRootName()));
        }

        // Check version number
        version = rootElement.getAttribute("version");
        // version is stored before this check, so checkVersion and the subclass's load can also
        // read it through getVersion.
        if (!checkVersion(getVersion()))
        {
            throw new VersionUnsupportedException(String.format("Invalid version: %s",
                    getVersion()));
        }

        // Load using child class
        return load(rootElement);
    }

    protected abstract E load(XmlElement root);

    public void addError(LoadingError error)
    {
        errors.add(error);
    }

    public void loadingError(Class<?> objectType, XmlElement xmlElement)
    {
        addError(new LoadingError(objectType, xmlElement));
    }

    public void loadingError(Class<?> objectType, XmlElement xmlElement,
            Exception e)
    {
        addError(new LoadingError(objectType, xmlElement, e));
    }

    public void loadingError(Class<?> objectType, XmlElement xmlElement,
            String description)
    {
        addError(new LoadingError(objectType, xmlElement, description));
    }

    public void loadingError(Class<?> objectType, String description, Exception e)
    {
        addError(new LoadingError(objectType, description, e));
    }

    public String getRootName()
    {
        return rootName;
    }

    public String getVersion()
    {
        return version;
    }

    public List<LoadingError> getErrors()
    {
        // A read-only view backed by the live list, so it shows errors added later.
        return Collections.unmodifiableList(errors);
    }

    protected InputStream getInputStream(ZipFile zipFile,
            String filename)
            throws IOException
    {
        final ZipEntry zipEntry = zipFile.getEntry(filename);
        if (zipEntry == null)
        {
            // A missing entry is reported as FileNotFoundException, an IOException that
            // load(JarFile) wraps in XmlLoadingException.
            throw new FileNotFoundException(filename);
        }
        return zipFile.getInputStream(zipEntry);
    }

}
