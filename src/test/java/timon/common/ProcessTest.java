/*
 * Runs real commands through sh, so these tests need a Unix-like system. They use short sleeps to
 * shape when output arrives.
 */
package timon.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcessTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void outputReaderCollectsBothStreamsAndOverwritesOnCarriageReturn() throws Exception {
		ProcessOutputReader reader = new ProcessOutputReader();
		final List<String> heard = new ArrayList<String>();
		reader.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				heard.add((String) event.getNewValue());
			}
		});
		// The carriage return moves back to the line start, so two overwrites the first three
		// characters of xxxx and leaves twox. The stderr line comes only after the sleep and must
		// still be collected.
		Process process = new ProcessBuilder("sh", "-c",
				"printf 'one\\n'; printf 'xxxx\\rtwo\\n'; sleep 0.3; printf 'err\\n' >&2").start();
		String text = reader.read(process);
		assertEquals("one\ntwox\nerr\n", text);
		// Running an empty task on the Swing event thread and waiting for it lets any
		// notifications already queued there finish before the last heard text is checked.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertEquals(text, heard.get(heard.size() - 1));

		// Output still in the pipes when the process ends is read too
		StringBuilder numbers = new StringBuilder();
		for (int n = 1; n <= 10000; n++) {
			numbers.append(n).append('\n');
		}
		// The sleep followed by 10000 lines produces a burst of output close to the process end,
		// and read must drain all of it.
		assertEquals(numbers.toString(), reader.read(new ProcessBuilder("sh", "-c", "sleep 0.2; seq 1 10000").start()));
	}

	@Test
	public void execInDirRunsThereAndWaitForGivesTheExitCode() throws Exception {
		File dir = tmp.newFolder();
		// test -f exits with 1 before the file exists and with 0 after, so waitFor must pass the
		// exit code through.
		assertEquals(1, SystemUtil.waitFor(SystemUtil.execInDir("test -f a.txt", dir.getPath())));
		assertTrue(new File(dir, "a.txt").createNewFile());
		assertEquals(0, SystemUtil.waitFor(SystemUtil.execInDir("test -f a.txt", dir.getPath())));
		assertTrue(new ProcessOutputReader().read(SystemUtil.execInDir("env", dir.getPath())).contains("PATH="));
	}

	@Test
	public void processManagerKillsItsProcesses() throws Exception {
		ProcessManager manager = new ProcessManager();
		Process process = new ProcessBuilder("sleep", "30").start();
		manager.addProcess(process);
		manager.killAll();
		// The timed waitFor returns true only if the sleep ended within five seconds, far short of
		// its 30.
		assertTrue(process.waitFor(5, TimeUnit.SECONDS));
		assertTrue(manager.isDisposed());
	}

	@Test
	public void threadPoolRunsAllTasksDespiteAFailingOne() {
		ThreadPool pool = new ThreadPool(2);
		pool.start();
		final AtomicInteger done = new AtomicInteger();
		for (int n = 0; n < 10; n++) {
			final int task = n;
			pool.addTask(new Runnable() {
				public void run() {
					if (task == 3) {
						throw new IllegalStateException("task fails");
					}
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
					done.incrementAndGet();
				}
			});
		}
		// Task 3 throws, so only 9 of the 10 tasks count, and waitFor must still return once the
		// others are done.
		pool.waitFor();
		assertEquals(9, done.get());
		pool.dispose();
		assertFalse(done.get() > 9);
	}
}
