/*
 * Callback that reports progress as current out of max, and completion.
 */
package timon.common.components.progress;

public interface ProgressListener {
	public void onProgress(int current, int max, String message);
	public void onFinished(String message);
}
