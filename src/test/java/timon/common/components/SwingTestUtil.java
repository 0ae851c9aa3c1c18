package timon.common.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Drives modal dialogs in tests: the dialog is opened on a thread of its own
 * while the test finds its window and acts on it on the event thread.
 */
public class SwingTestUtil {

	/**
	 * The FutureTask hands the test the callable's result or its exception, and get can time out.
	 */
	public static <T> FutureTask<T> inBackground(Callable<T> call) {
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task).start();
		return task;
	}

	/** Waits for a window of the given type to show, and returns it. */
	public static <T extends Window> T showing(Class<T> type) throws InterruptedException {
		// Polls every 25 ms up to 200 times, about five seconds, before failing.
		for (int n = 0; n < 200; n++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					return type.cast(window);
				}
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no " + type.getSimpleName() + " showed");
	}

	/** Finds the component of the given class name, or the button with the given text. */
	public static Component find(Container container, String key) {
		for (Component c : container.getComponents()) {
			// Matches the simple class name exactly, so a subclass does not match. The search is
			// depth-first and returns the first hit.
			if (c.getClass().getSimpleName().equals(key)
					|| (c instanceof AbstractButton && key.equals(((AbstractButton) c).getText()))) {
				return c;
			}
			Component found = c instanceof Container ? find((Container) c, key) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static void onEdt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	/** Clicks the button with the given text in the window, on the event thread. */
	public static void click(final Container window, final String text) throws Exception {
		// The click runs on the event thread, where Swing components are meant to be used.
		onEdt(new Runnable() {
			public void run() {
				((AbstractButton) find(window, text)).doClick();
			}
		});
	}
}
