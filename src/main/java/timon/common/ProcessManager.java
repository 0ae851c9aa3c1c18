/*
 * Keeps a list of started processes and destroys every listed process in killAll, which a shutdown
 * hook registered by each manager also calls at JVM exit. After killAll, isDisposed returns true.
 */
package timon.common;

import java.util.ArrayList;
import java.util.List;

public class ProcessManager {
	private List<Process> process = new ArrayList<Process>();
	private boolean isDisposed;

	public ProcessManager() {
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				killAll();
			}
		}));
	}

	public synchronized void addProcess(Process p) {
		process.add(p);
	}

	public synchronized void removeProcess(Process p) {
		process.remove(p);
	}

	public synchronized void killAll() {
		isDisposed = true;
		for (Process p : process) {
			p.destroy();
		}
		process.clear();
	}

	public boolean isDisposed() {
		return isDisposed;
	}
}
