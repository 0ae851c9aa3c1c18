/*
 * Drives real modal dialogs, so it needs a display. Each blocking show call is handed to
 * inBackground, while the test finds the showing window, acts on it on the event thread and reads
 * the FutureTask with a five second limit. It covers a message box, a colour chooser, file and
 * folder choosers, copy and delete progress dialogs and a splash screen.
 */
package timon.common.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static timon.common.components.SwingTestUtil.click;
import static timon.common.components.SwingTestUtil.find;
import static timon.common.components.SwingTestUtil.inBackground;
import static timon.common.components.SwingTestUtil.onEdt;
import static timon.common.components.SwingTestUtil.showing;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.JWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import timon.common.io.FileOpListener;
import timon.common.io.FileUtil;

public class DialogsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void messageBoxReturnsThePressedButton() throws Exception {
		final MessageBox box = new MessageBox("Question", "Go on?");
		box.addOption("Maybe", "Think again");
		box.addButton("Yes", "Go on");
		box.addButton("No", "Stop");
		final List<Integer> heard = new ArrayList<Integer>();
		box.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				heard.add(event.getID());
			}
		});
		Callable<Integer> show = new Callable<Integer>() {
			public Integer call() {
				return box.showMessage();
			}
		};
		FutureTask<Integer> result = inBackground(show);
		// Clicking No, the second of the two buttons, is expected to return 2.
		click(showing(JDialog.class), "No");
		assertEquals(Integer.valueOf(2), result.get(5, TimeUnit.SECONDS));

		result = inBackground(show);
		showing(JDialog.class);
		onEdt(new Runnable() {
			public void run() {
				// Firing the press directly on the event thread must close the dialog just as a
				// click does, and return index 0.
				box.fireButtonPress(0);
			}
		});
		assertEquals(Integer.valueOf(0), result.get(5, TimeUnit.SECONDS));
		// The listener receives each result as its event id, in the order of the two shows.
		assertEquals("[2, 0]", heard.toString());
	}

	@Test
	public void colorChooserReturnsTheColourOnOkAndNullOnCancel() throws Exception {
		final TColorChooser chooser = new TColorChooser(Color.RED);
		// A colour far from the initial red, so the value returned on OK proves that setColor took
		// effect.
		final Color chosen = Color.getHSBColor(0.6f, 0.5f, 0.5f);
		chooser.setColor(chosen);
		Callable<Color> show = new Callable<Color>() {
			public Color call() {
				return chooser.showMessage(null, "Colour");
			}
		};
		FutureTask<Color> result = inBackground(show);
		final JDialog dialog = showing(JDialog.class);
		// The colour field is painted into an offscreen image so that its centre pixel can be read
		// back.
		final BufferedImage field = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		final int[] size = new int[2];
		onEdt(new Runnable() {
			public void run() {
				Component c = find(dialog, "ColorField");
				size[0] = c.getWidth();
				size[1] = c.getHeight();
				c.paint(field.getGraphics());
			}
		});
		// The centre pixel must have the chosen hue 0.6 and brightness 0.5, each within 0.02;
		// saturation is not checked.
		Color under = new Color(field.getRGB(Math.round(size[0] * 0.5f), Math.round(size[1] * 0.5f)));
		float[] hsb = Color.RGBtoHSB(under.getRed(), under.getGreen(), under.getBlue(), null);
		assertEquals(0.6f, hsb[0], 0.02f);
		assertEquals(0.5f, hsb[2], 0.02f);
		click(dialog, "OK");
		assertEquals(chosen, result.get(5, TimeUnit.SECONDS));

		result = inBackground(show);
		click(showing(JDialog.class), "Cancel");
		// Cancel returns null, not the last colour.
		assertNull(result.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void choosersReturnTheSelectionAfterOkAndNothingAfterCancel() throws Exception {
		final File file = tmp.newFile("a.txt");
		final TFileChooser fileChooser = new TFileChooser(tmp.getRoot().getPath());
		// The Swing dialog type is forced so that the chooser appears as a JDialog the test can
		// find.
		fileChooser.setDialogType(TFileChooser.DialogType.SWING);
		Callable<Integer> showFile = new Callable<Integer>() {
			public Integer call() {
				return fileChooser.showDialog(null);
			}
		};
		FutureTask<Integer> result = inBackground(showFile);
		final JFileChooser swing = (JFileChooser) find(showing(JDialog.class), "JFileChooser");
		onEdt(new Runnable() {
			public void run() {
				swing.setSelectedFile(file);
				swing.approveSelection();
			}
		});
		assertEquals(Integer.valueOf(TFileChooser.OK_OPTION), result.get(5, TimeUnit.SECONDS));
		assertEquals(file.getAbsoluteFile(), fileChooser.getSelectedFile().getAbsoluteFile());

		result = inBackground(showFile);
		final JFileChooser again = (JFileChooser) find(showing(JDialog.class), "JFileChooser");
		onEdt(new Runnable() {
			public void run() {
				again.cancelSelection();
			}
		});
		assertEquals(Integer.valueOf(TFileChooser.CANCEL_OPTION), result.get(5, TimeUnit.SECONDS));
		// After a cancel, the earlier selection is gone.
		assertNull(fileChooser.getSelectedFile());

		final DirectoryChooser dirChooser = new DirectoryChooser();
		Callable<Boolean> showDir = new Callable<Boolean>() {
			public Boolean call() {
				return dirChooser.showDialog(null, "Folder");
			}
		};
		FutureTask<Boolean> chosen = inBackground(showDir);
		final JDialog dialog = showing(JDialog.class);
		onEdt(new Runnable() {
			public void run() {
				// Expands row 0 and selects rows one by one until the selection is a folder named
				// tmp. The expected /tmp means the system must have that folder under the root.
				JTree tree = (JTree) find(dirChooser, "JTree");
				tree.expandRow(0);
				for (int row = 0; row < tree.getRowCount(); row++) {
					tree.setSelectionRow(row);
					if ("tmp".equals(dirChooser.getSelectedDirectory().getName())) {
						break;
					}
				}
			}
		});
		click(dialog, "OK");
		assertTrue(chosen.get(5, TimeUnit.SECONDS));
		assertEquals(new File("/tmp"), dirChooser.getSelectedDirectory());

		chosen = inBackground(showDir);
		click(showing(JDialog.class), "Cancel");
		assertFalse(chosen.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void progressDialogsCopyAndDeleteThenTellTheListener() throws Exception {
		File src = tmp.newFolder("src");
		FileUtil.write(new File(src, "a.txt"), "a");
		FileUtil.write(new File(src, "sub/b.txt"), "b");
		File dst = tmp.newFolder("dst");
		final List<String> started = new ArrayList<String>();
		// The latch is kept in an array so that the listener, created once, counts down a fresh
		// latch for the second operation.
		final CountDownLatch[] finished = { new CountDownLatch(1) };
		FileOpListener listener = new FileOpListener() {
			public void onOpStart(String relPath, File file, int fileNum, int fileCount) {
				started.add(relPath);
			}

			public void onFinished(int fileCount) {
				finished[0].countDown();
			}
		};
		// The test waits on the latch because the copy reports its end through onFinished.
		FileUtil.showCopy(src, dst, "%d/%d %s", listener);
		assertTrue(finished[0].await(10, TimeUnit.SECONDS));
		// The copy places the source folder itself inside dst, so b.txt ends up under dst/src/sub.
		assertEquals("b", FileUtil.read(new File(dst, "src/sub/b.txt")).trim());
		// Two starts, one for each of the two files.
		assertEquals(2, started.size());

		finished[0] = new CountDownLatch(1);
		FileUtil.showDelete(src, "%d/%d %s", listener);
		assertTrue(finished[0].await(10, TimeUnit.SECONDS));
		assertFalse(src.exists());
		// The delete adds two more starts to the same list, four in all.
		assertEquals(4, started.size());
	}

	@Test
	public void splashScreenShowsItsImageAndMessages() throws Exception {
		File png = tmp.newFile("splash.png");
		ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", png);
		// The icon width of 64 comes from the PNG, not from the numbers passed to the constructor.
		SplashScreen splash = new SplashScreen(png.toURI().toURL(), 100, 50);
		JWindow window = showing(JWindow.class);
		JLabel image = (JLabel) find(window, "JLabel");
		assertEquals(64, image.getIcon().getIconWidth());

		splash.messageChanged("Loading fonts", 40);
		// messageField and loadingField are read directly, so they must stay visible to this
		// package.
		assertEquals("Loading fonts", splash.messageField.getText());
		assertEquals(40, splash.loadingField.getValue());
		splash.dispose();
		// dispose must release the window, not merely hide it.
		assertFalse(window.isDisplayable());
	}
}
