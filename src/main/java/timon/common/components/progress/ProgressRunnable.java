/*
 * Task that reports its progress to a given ProgressListener.
 */
package timon.common.components.progress;

public interface ProgressRunnable {
	public void run(ProgressListener progress);
}
