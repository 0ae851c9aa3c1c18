/*
 * Loads images from a path or a supplied stream, decodes them with GraphicsUtil, and caches each
 * result by filename so repeat requests return the same object. The static getIcon and getImage
 * calls go through a lazily created shared instance. The instance methods getIcon2 and getImage2
 * both end in getImageMaster. A missing or failed load is cached as null, so that filename keeps
 * returning null until clearCache is called. Log messages carry the instance id and are filtered
 * by a debug level that starts at WARNING.
 */
package timon.common.components;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.swing.ImageIcon;

import timon.common.GraphicsUtil;
import timon.common.Log;
import timon.common.OtherUtil;

public class IconLoader {

	public enum DebugLevel {VERBOSE, WARNING};
	
	private static IconLoader defaultInstance;
	
	private String id;
	private DebugLevel debugLevel;
	/**
	 * Keyed by filename even for stream loads; a null value marks an attempt that produced no
	 * image.
	 */
	private HashMap<String, BufferedImage> imageCache;
	
	public IconLoader(String id) {
		this.id = id;
		imageCache = new HashMap<String, BufferedImage>();
		debugLevel = DebugLevel.WARNING;
	}
	
	public static IconLoader getDefault() {
		if (defaultInstance == null) {
			defaultInstance = new IconLoader("default");
		}
		return defaultInstance;
	}
	
	public void clearCache() {
		imageCache.clear();
	}
	
	protected void verbose(String text) {
		if (debugLevel == DebugLevel.VERBOSE) {
			Log.verbose("[IconLoader." + id + "] " + text);
		}
	}

	protected void warning(String text) {
		if (debugLevel == DebugLevel.VERBOSE || debugLevel == DebugLevel.WARNING) {
			Log.warning("[IconLoader." + id + "] " + text);
		}
	}
	
	public static ImageIcon getIcon(String filename) {
		return IconLoader.getIcon(filename, null);
	}

	public static ImageIcon getIcon(String filename, InputStream in) {
		return IconLoader.getDefault().getIcon2(filename, in);
	}
	
	public static BufferedImage getImage(String filename) {
		return IconLoader.getImage(filename, null);
	}
	
	public static BufferedImage getImage(String filename, InputStream in) {
		return IconLoader.getDefault().getImage2(filename, in);
	}
	
	public ImageIcon getIcon2(String filename) {
		return getIcon2(filename, null);
	}
	
	/**
	 * Wraps a failed load in an empty ImageIcon, so callers never receive null.
	 */
	public ImageIcon getIcon2(String filename, InputStream in) {
		Image image = getImage2(filename, in);
		if (image != null) {
			return new ImageIcon(image);
		}
		return new ImageIcon();
	}
	
	public BufferedImage getImage2(String filename) {
		return getImage2(filename, null);
	}
	
	public BufferedImage getImage2(String filename, InputStream in) {
		return getImageMaster(filename, in, true);
	}
	
	protected BufferedImage getImageMaster(String filename, InputStream in, boolean blockUntilLoaded) {
		BufferedImage image = null;
		// Once a filename is cached, any stream passed in later is ignored and left unread.
		if (!imageCache.containsKey(filename)) {
			long time = System.currentTimeMillis();
			
			imageCache.put(filename, null); // So there is an entry saying we tried to load this icon filename
			try {
				// Without a stream, the filename is read as a file path and the file stream is
				// closed after decoding; a caller-supplied stream is read but not closed here.
				if (in == null) {
					File file = new File(filename);
					if (!file.exists() || !file.canRead()) {
						warning("No image found (" + filename + ")");
						return null;
					}
					in = new FileInputStream(file);
					try {
						image = GraphicsUtil.getImage(in);
					} finally {
						in.close();
					}
				} else {
					image = GraphicsUtil.getImage(in);
				}
			} catch (IOException ioe) {
				warning("Failed loading image (" + filename + ")");
				return null;
			}
			imageCache.put(filename, image); // Push loaded image back in.
			
			// For stream loads the size shown comes from the path, which File.length reports as 0
			// when no such file exists.
			verbose("Finished loading image " + (System.currentTimeMillis() - time) + "ms :: " + OtherUtil.round(new File(filename).length() / 1024d, 2) + "KB :: image (" + filename + ")");
			verbose("Memory Used " + (getMemoryUsage() / 1024l) + "KB");
			return image;
		} else {
			image = imageCache.get(filename);
			return image;
		}
	}
	
	/**
	 * Estimates bytes as width times height times bits per pixel over 8, assuming 24 bits when the
	 * image has no color model; a 100x50 image at 32 bits counts 20000 bytes.
	 */
	private long getMemoryUsage() {
		long usage = 0l;
		for (Image image : imageCache.values()) {
			if (image != null) {
				int colorDepth = 24;
				if (image instanceof RenderedImage) {
					colorDepth = ((RenderedImage)image).getColorModel().getPixelSize();
				}
				usage += image.getWidth(null) * image.getHeight(null) * colorDepth / 8;
			}
		}
		return usage;
	}
	
	public void setDebugLevel(DebugLevel level) {
		this.debugLevel = level;
	}
	
}
