/*
 * Runs queued Runnables on a fixed set of workers that share one task list. addTask appends a task
 * and wakes every worker, and each woken worker tries to take the head of the list under the pool
 * lock. Each finished task releases one permit on the shared semaphore that waitFor counts. start
 * must be called before anything runs; tasks added earlier stay queued.
 */
package timon.common;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class ThreadPool {
	public class ExecThread implements Runnable {
		private Semaphore lock;
		private Runnable task;

		public ExecThread() {
			this.lock = new Semaphore(0);
		}

		@Override
		public void run() {
			while (!killed) {
				try {
					this.lock.acquire();
				} catch (InterruptedException e) {
					Log.error(e);
				}
				// Every worker is woken for each task, so all but one usually get null here and go
				// back to waiting.
				this.task = getFirstTask();
				if (this.task != null) {
					try {
						this.task.run();
					} catch (Exception e) {
						Log.error(e);
					}
					finished.release();
					this.task = null;
				}
			}
		}

		public void onTaskAdded() {
			this.lock.release();
		}
	}

	private List<Runnable> tasks;
	private ExecThread[] threads;
	private int taskCount;
	private Semaphore finished;
	private boolean killed;

	public ThreadPool() {
		this(-1);
	}

	public ThreadPool(int size) {
		if (size <= 0) {
			size = getDefaultSize();
		}
		finished = new Semaphore(0);
		threads = new ExecThread[size];
		for (int n=0;n<size;n++) {
			threads[n] = new ExecThread();
		}
		tasks = new LinkedList<Runnable>();
	}

	public void dispose() {
		// Waking each worker lets it reach the killed check and leave its loop.
		killed = true;
		for (ExecThread t : threads) {
			t.onTaskAdded();
		}
	}

	/**
	 * waits for all currently added tasks to finish, can be used multiple times
	 */
	public void waitFor() {
		try {
			// taskCount counts every task ever added, and the permits are given back afterwards;
			// for example, after 3 tasks finish and 1 more is added, the next call waits for 4
			// permits.
			finished.acquire(taskCount);
		} catch (InterruptedException e) {
		}
		finished.release(taskCount);
	}

	public synchronized void addTask(Runnable r) {
		taskCount ++;
		tasks.add(r);
		for (ExecThread t : threads) {
			t.onTaskAdded();
		}
	}

	protected static int getDefaultSize() {
		// For example, 4 processors give 6 workers.
		return Math.round(1.5f * getCPUCount());
	}

	/**
	 * @return	cpu (/ hyper threading) count
	 */
	public static int getCPUCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	public void start() {
		for (int n=0;n<threads.length;n++) {
			new Thread(threads[n], "ThreadPool.ExecThread[" + n + "]").start();
		}
	}

	/**
	 * @return null if no more task is available
	 */
	protected synchronized Runnable getFirstTask() {
		if (tasks.isEmpty()) {
			return null;
		} else {
			return tasks.remove(0);
		}
	}
}
