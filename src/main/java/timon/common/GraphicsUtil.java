/*
 * Loads, creates, scales, pads and converts AWT images, and writes a series of images to one file.
 * Loading goes through ImageIO and then toBufferedImage, which redraws the decoded picture into a
 * buffer made by createBufferedImage for the default screen configuration. Scaling works the same
 * way: getProportionalScale first works out a target size, then the image is drawn into a fresh
 * buffer. Both loading methods return null, rather than throwing, when a read fails or no reader
 * can decode the data.
 */
package timon.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

public class GraphicsUtil {
	public static BufferedImage getImage(String filename) {
		// TRANSLUCENT is the default here so a file's alpha channel is kept when it is redrawn
		// into the new buffer.
		return getImage(filename, Transparency.TRANSLUCENT);
	}

	/**
	 * Returns null both when no ImageIO reader recognises the file and on an IOException, so
	 * callers cannot tell the two cases apart.
	 */
	public static BufferedImage getImage(String filename, int transparencyModel) {
		try {
			Image sourceImage = ImageIO.read(new File(filename));
			if (sourceImage == null)
				return null;
			return toBufferedImage(sourceImage, transparencyModel);
		} catch (IOException ioe) {
			return null;
		}
	}

	public static BufferedImage getImage(InputStream in) {
		// -1 is not a Transparency constant; it tells the next overload to keep the source image's
		// own transparency.
		return getImage(in, -1);
	}

	public static BufferedImage getImage(InputStream in, int transparencyModel) {
		try {
			BufferedImage sourceImage = ImageIO.read(in);
			if (sourceImage == null)
				return null;
			if (transparencyModel == -1)
				transparencyModel = sourceImage.getTransparency();
			return toBufferedImage(sourceImage, transparencyModel);
		} catch (IOException ioe) {
			return null;
		}
	}

	public static BufferedImage createBufferedImage(int width, int height,
			int transparencyModel) {
		// Relies on a screen device being present; in a headless environment
		// getDefaultScreenDevice throws HeadlessException.
		GraphicsConfiguration gc = GraphicsEnvironment
				.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration();
		return gc.createCompatibleImage(width, height, transparencyModel);
	}

	public static BufferedImage toBufferedImage(Image sourceImage,
			int transparencyModel) {
		// The source's size must already be known, because getWidth(null) returns -1 for an image
		// that is still loading.
		BufferedImage buffer = createBufferedImage(sourceImage.getWidth(null),
				sourceImage.getHeight(null), transparencyModel);
		buffer.getGraphics().drawImage(sourceImage, 0, 0, null);
		return buffer;
	}

	public static BufferedImage getScaledImageProp(Image image, int width,
			int height, int transparency) {
		return getScaledImageProp(image, width, height, transparency, Image.SCALE_SMOOTH);
	}

	/**
	 * This will scale the image proportionally to fit the given widthxheight.
	 */
	public static BufferedImage getScaledImageProp(Image image, int width,
			int height, int transparency, int method) {
		// The image keeps its aspect ratio inside the box, and it can grow as well as shrink:
		// 100x50 in a 200x200 box becomes 200x100.
		Dimension dimension = getProportionalScale(image.getWidth(null),
				image.getHeight(null), width, height);
		return getScaledImage(image, dimension.width, dimension.height,
				transparency, method);
	}

	public static BufferedImage getScaledImage(Image image, int width,
			int height, int transparency) {
		return getScaledImage(image, width, height, transparency, Image.SCALE_SMOOTH);
	}

	public static BufferedImage getScaledImage(Image image, int width,
			int height, int transparency, int method) {
		// Sizes are raised to at least 1, so a proportional scale that rounds a side down to 0
		// still gives a valid 1-pixel image.
		width = Math.max(1, width);
		height = Math.max(1, height);
		BufferedImage result = createBufferedImage(width, height, transparency);
		Graphics2D graphics = (Graphics2D) result.getGraphics();
		// smooth scaling selects bilinear interpolation
		if (method == Image.SCALE_SMOOTH)
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// Passing width and height stretches the source to fill the whole buffer exactly.
		graphics.drawImage(image, 0, 0, width, height, null);
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		return result;
	}

	/**
	 * The larger of the two ratios iw/w and ih/h marks the side that limits the fit. That target
	 * side is kept and the other is scaled by the same ratio. For example, 800x600 into 200x200
	 * gives wProp 4 and hProp 3, so the height becomes min(200, 600/4) = 150, giving 200x150.
	 */
	public static Dimension getProportionalScale(int iw, int ih, int w, int h) {
		float wProp = iw;
		wProp /= w;
		float hProp = ih;
		hProp /= h;
		Dimension dimension = new Dimension(w, h);
		if (wProp >= hProp) {
			dimension.height = Math.min(dimension.height, (int) (ih / wProp));
		} else {
			dimension.width = Math.min(dimension.width, (int) (iw / hProp));
		}
		return dimension;
	}

	/**
	 * Fills a width x height canvas with color and centres the image on it. An image larger than
	 * the canvas gets a negative offset and is cropped on both sides; for example, 300 wide on a
	 * 200-wide canvas is drawn at x = -50.
	 */
	public static BufferedImage canvasSize(Image i, int width, int height,
			int transparency, Color color) {
		int iw = 0, ih = 0;
		if (i != null) {
			iw = i.getWidth(null);
			ih = i.getHeight(null);
		}
		GraphicsConfiguration gc = GraphicsEnvironment
				.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration();
		BufferedImage image = gc.createCompatibleImage(width, height,
				transparency);
		Graphics graphics = image.getGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, width, height);
		// A null image, or one whose size is not yet known (-1), leaves only the filled canvas.
		if (iw > 0 && ih > 0)
			graphics.drawImage(i, (width - iw) / 2, (height - ih) / 2, null);
		return image;
	}

	public static BufferedImage doGrayScale(BufferedImage in, BufferedImage out) {
		ColorConvertOp converter = new ColorConvertOp(ColorSpace
				.getInstance(ColorSpace.CS_sRGB), ColorSpace
				.getInstance(ColorSpace.CS_GRAY), null);
		// When out is null, ColorConvertOp creates the destination itself; the returned image is
		// the one that was filled.
		BufferedImage newImage = converter.filter(in, out);
		return newImage;
	}

	public static BufferedImage flattenAlpha(BufferedImage image) {
		return flattenAlpha(image, 150);
	}

	/**
	 * Any pixel whose alpha is below threshold becomes fully transparent, and the result is copied
	 * into a BITMASK image, where every pixel is either fully transparent or opaque. With the
	 * default threshold of 150, an alpha of 128 is cleared.
	 */
	public static BufferedImage flattenAlpha(BufferedImage image, int threshold) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] rgb = image.getRGB(0, 0, w, h, null, 0, w);
		for (int n = 0; n < rgb.length; n++) {
			// Shifting right by 24 and masking with 0xFF extracts the alpha byte of the packed
			// ARGB value; masking with 0x00FFFFFF keeps the RGB and zeroes the alpha.
			if (((rgb[n] >> 24) & 0xFF) < threshold) {
				rgb[n] = rgb[n] & 0x00FFFFFF;
			}
		}
		image = createBufferedImage(w, h, Transparency.BITMASK);
		image.setRGB(0, 0, w, h, rgb, 0, w);
		return image;
	}

	public static Color setAlpha(Color color, int alpha) {
		// Replaces only the alpha byte of the colour. alpha should be 0 to 255, because higher
		// bits are shifted out of the int.
		return new Color((color.getRGB() & 0x00FFFFFF) | (alpha << 24), true);
	}

	public static void writeImageSequence(BufferedImage[] images,
			String format, File file) throws IOException {
		// Deleting the file first means the output stream starts from an empty file.
		file.delete();
		ImageWriter writer = null;
		Iterator<ImageWriter> writers = ImageIO
				.getImageWritersBySuffix(format);
		if (writers.hasNext()) {
			writer = writers.next();
			ImageOutputStream out = ImageIO.createImageOutputStream(file);
			try {
				writer.setOutput(out);
				ImageWriteParam param = writer.getDefaultWriteParam();
				// prepareWriteSequence must come before any writeToSequence call, and
				// endWriteSequence closes the sequence; a writer that cannot write sequences
				// throws UnsupportedOperationException here.
				writer.prepareWriteSequence(null);
				for (int i = 0; i < images.length; i++) {
					System.out.println(i);
					IIOMetadata meta = writer.getDefaultStreamMetadata(param);
					writer.writeToSequence(new IIOImage(images[i], null, meta),
							param);
				}
				writer.endWriteSequence();
				out.flush();
			} finally {
				writer.dispose();
				out.close();
			}
		} else {
			throw new IOException("No valid ImageWriter for " + format);
		}
	}
}
