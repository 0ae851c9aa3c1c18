package timon.common.internal;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import timon.common.Log;

/**
 * Contains common text that is used application wide 
 */
public abstract class Text 
{
	/**
	 * Loaded once when the class initialises.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle("timon/common/internal/res/shared");

	/**
	 * 
	 * @param ID
	 * @return String if found, otherwise returns ID
	 */	
	public static String get(String ID)
	{
		String s = ID;
		try 
		{
			if (bundle == null)
			{
				Log.warning(Text.class + " :: ResourceBundle failed to load");
				return s;
			}

			// Unknown keys throw MissingResourceException, and the catch below then returns the ID
			// itself.
			s = bundle.getString(ID);
		} 
		catch (MissingResourceException mre) 
		{
			Log.warning(mre);
			return s;
		}

		if (s == null)
		{
			Log.warning("Text not found in dictionary: " + ID);
			return ID;
		}
		
		return s;
	}

}
