/*
 * Progress callbacks: one call per file started, then one finishing count.
 */
package timon.common.io;

import java.io.File;

public interface FileOpListener 
{
	public void onOpStart(String relPath, File file, int fileNum, int fileCount);
	public void onFinished(int fileCount);
}
