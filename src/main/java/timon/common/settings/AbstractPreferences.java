/*
 * Keeps application settings in a string-keyed map and mirrors them to an XML properties file
 * named by the given directory plus file name. The constructor runs the subclass's init, then
 * load. Load creates the file from the current values when it is absent, then reads each stored
 * string back, converting it to the type of the value already held under that key. A failed load
 * sets a flag that blocks every later save, leaving the file on disk as it is.
 */
package timon.common.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import timon.common.Log;

public abstract class AbstractPreferences
{

    /**
     * Current values by key; the type of each value decides how fileToMem parses the matching
     * stored string.
     */
    protected HashMap<String, Object> data;
    private String m_appdataPath;
    private String m_filename;
    private boolean m_loadingFailed;

    protected AbstractPreferences(String appdatapath, String filename)
    {
        m_appdataPath = (appdatapath != null) ? appdatapath : "";
        m_filename = filename;
        data = new HashMap<String, Object>();
        // init runs before load so that values it puts in data give fileToMem the types to parse
        // into; keys it leaves unset come back from the file as plain strings.
        init();
        load();
    }

    protected abstract void init();

    private void load()
    {
        try
        {
            // The path is joined by plain concatenation, so appdatapath must end with its own
            // separator.
            File file = new File(m_appdataPath + m_filename);

            if(!file.exists())
                save();

            Properties prop = new Properties();
            prop.loadFromXML(new FileInputStream(file));

            Iterator<Object> it = prop.keySet().iterator();
            while(it.hasNext())
            {
                String key = it.next().toString();
                fileToMem(key, prop);
            }
            m_loadingFailed = false;
        }
        catch (Exception e)
        {
            // Any failure lands here, such as a stored number that will not parse; entries read
            // before it keep their new values.
            Log.warning(e);
            m_loadingFailed = true;
        }
    }

    public void save()
    {
        if(m_loadingFailed)
        {
            Log.warning("Loading of Preferences failed, saving undesirable and thus aborted.");
            return;
        }

        try
        {
            File file = new File(m_appdataPath + m_filename);
            file.createNewFile();

            Properties prop = new Properties();

            Iterator<String> it = data.keySet().iterator();
            while(it.hasNext())
            {
                String key = it.next();
                memToFile(key, prop);
            }

            FileOutputStream out = new FileOutputStream(file);
            try
            {
                // The current date is written as the file's comment.
                prop.storeToXML(out, new Date().toString());
            }
            finally
            {
                out.close();
            }
        }
        catch (Exception e)
        {
            Log.warning(e);
        }
    }

    public Object getProperty(String id, Object standardvalue)
    {
        Object result = data.get(id);
        // A key mapped to null also yields standardvalue.
        if(result != null)
            return result;
        return standardvalue;
    }

    public Collection<Object> getProperties()
    {
        // Returns the map's live values view rather than a copy.
        return data.values();
    }

    public void setProperty(String id, Object value)
    {
        data.put(id, value);
    }

    public void fileToMem(String id, Properties prop)
    {
        String value = prop.getProperty(id);
        if(value != null)
        {
            Object previousData = data.get(id);
            // With data holding Integer 800 under "width" and the file holding "1024", this picks
            // Integer.class and stores Integer 1024; with no prior value the raw string is stored.
            Class<?> clazz = (previousData != null) ? previousData.getClass() : Object.class;
            data.put(id, fromString(clazz, value));
        }
    }

    protected Object fromString(Class<?> type, String value)
    {
        // Only exactly Integer, Float and Boolean are converted; any other type, Object included,
        // keeps the string, and parseBoolean gives false for anything but "true" in any case.
        if (type == Integer.class)
            return Integer.parseInt(value);
        else if (type == Float.class)
            return Float.parseFloat(value);
        else if (type == Boolean.class)
            return Boolean.parseBoolean(value);
        else
            // String
            return value;
    }

    public void memToFile(String id, Properties prop)
    {
        // The value is turned into text by concatenation, so a null value is written as "null".
        prop.setProperty(id, data.get(id) + "");
    }

}
