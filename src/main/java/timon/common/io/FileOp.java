/*
 * A file operation that reports its progress to a FileOpListener.
 */
package timon.common.io;

public interface FileOp 
{
	public void run(FileOpListener fol);
}
