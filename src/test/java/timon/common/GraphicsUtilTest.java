/*
 * Checks the image helpers and icon loading against small solid-colour images, drawn in memory or
 * written as PNG into a JUnit temporary folder. Because each fixture has a single colour, any
 * pixel sampled from a result can be compared with that colour.
 */
package timon.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import timon.common.components.IconLoader;

public class GraphicsUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static BufferedImage image(int w, int h, Color color) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		return image;
	}

	@Test
	public void scalesProportionallyAndConvertsColours() throws Exception {
		// 200x100 fits a 50x50 box at a quarter of its size, giving 50x25, and swapping the sides
		// gives 25x50, so the longer side sets the scale.
		assertEquals(new Dimension(50, 25), GraphicsUtil.getProportionalScale(200, 100, 50, 50));
		assertEquals(new Dimension(25, 50), GraphicsUtil.getProportionalScale(100, 200, 50, 50));
		BufferedImage scaled = GraphicsUtil.getScaledImageProp(image(200, 100, Color.RED), 50, 50, Transparency.OPAQUE);
		assertEquals(50, scaled.getWidth());
		assertEquals(25, scaled.getHeight());
		assertEquals(Color.RED.getRGB(), scaled.getRGB(25, 12));

		Color half = GraphicsUtil.setAlpha(Color.ORANGE, 128);
		assertEquals(128, half.getAlpha());
		// Masking with 0xFFFFFF drops the alpha byte, so only the RGB part is compared, and it
		// must be unchanged.
		assertEquals(Color.ORANGE.getRGB() & 0xFFFFFF, half.getRGB() & 0xFFFFFF);

		BufferedImage gray = GraphicsUtil.doGrayScale(image(4, 4, Color.ORANGE),
				new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_GRAY));
		Color pixel = new Color(gray.getRGB(1, 1));
		// In a gray image red and blue are equal, and the strict bounds show that orange maps to a
		// middle gray, neither black nor white.
		assertEquals(pixel.getRed(), pixel.getBlue());
		assertTrue(pixel.getRed() > 0 && pixel.getRed() < 255);

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image(3, 2, Color.BLUE), "png", png);
		BufferedImage read = GraphicsUtil.getImage(new ByteArrayInputStream(png.toByteArray()));
		assertEquals(3, read.getWidth());
		assertEquals(Color.BLUE.getRGB(), read.getRGB(2, 1));
	}

	@Test
	public void iconLoaderCachesAndGivesAnEmptyIconForMissingFiles() throws Exception {
		File file = tmp.newFile("icon.png");
		ImageIO.write(image(5, 7, Color.GREEN), "png", file);
		IconLoader loader = new IconLoader("test");
		BufferedImage first = loader.getImage2(file.getPath());
		assertEquals(7, loader.getIcon2(file.getPath()).getIconHeight());
		assertTrue(file.delete());
		// The file is already deleted, yet the same image object comes back, so this second call
		// must be served from the loader's cache.
		assertSame(first, loader.getImage2(file.getPath()));
		// A missing file yields an icon of width -1 instead of an exception.
		assertEquals(-1, loader.getIcon2(new File(tmp.getRoot(), "missing.png").getPath()).getIconWidth());
	}
}
