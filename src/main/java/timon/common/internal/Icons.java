/*
 * Looks up an image filename for a text ID through Text.get and loads it from the res folder
 * beside this class through one shared IconLoader.
 */
package timon.common.internal;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

import timon.common.components.IconLoader;

public class Icons
{
	private static IconLoader loader = new IconLoader(Icons.class.getName());
	
	/**
	 * 
	 * @param ID
	 * @return ImageIcon at the specified ID, or null if not found
	 */
	public static ImageIcon get(String ID)
	{
		String filename = Text.get(ID);
		
		// A filename that trims to "." yields null without any resource lookup.
		if (filename.trim().equals("."))
			return null;
		
		ImageIcon icon = null;
		
		try 
		{
			InputStream in = Icons.class.getResourceAsStream("res/"+filename);
			try
			{
				icon = loader.getIcon2(Icons.class.getName()+"//res/"+filename, in);
			}
			finally
			{
				in.close();
			}
		} 
		catch (IOException e) { }
		
		return icon;
	}
}
