/*
 * Collects a process's standard output and standard error into one text buffer until the process
 * has exited and both pipes are empty. A carriage return moves the write position back to the
 * start of the current line, so progress-style output overwrites itself in place. Every
 * updateInterval milliseconds, and once at the end, the tail of the buffer, limited by
 * returnTextMaxLines and returnTextMaxChars, is sent to listeners as a "text" property change on
 * the Swing event thread. read returns the whole buffer.
 */
package timon.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

public class ProcessOutputReader {
	private List<PropertyChangeListener> propertyListeners = new LinkedList<PropertyChangeListener>();
	private int readChunkSize = 8192;
	private int initialTextBufferSize = 1024;
	private int inBufferSize = 131126;
	private int errBufferSize = 32 * 1024;
	private int returnTextMaxLines = 8;
	private int returnTextMaxChars = 8192;
	private long sleepTime = 10L;
	private long updateInterval = 200L;

	/**
	 * Synchronized on the reader, so while read runs, no other read on this instance can start and
	 * calls to add or remove listeners wait until it returns.
	 */
	public synchronized String read(Process process) throws IOException {
		StringBuilder buffer = new StringBuilder(initialTextBufferSize);
		char[] charBuffer = new char[readChunkSize];
		BufferedReader in = new BufferedReader(new InputStreamReader(process
				.getInputStream()), inBufferSize);
		BufferedReader err = new BufferedReader(new InputStreamReader(process
				.getErrorStream()), errBufferSize);
		boolean finished = false;
		int lastNewLine = -1;
		int index = 0;
		long t = System.currentTimeMillis();
		while (!finished) {
			try {
				// exitValue throws IllegalThreadStateException while the process is still running,
				// which makes it a non-blocking test for exit.
				process.exitValue();
				finished = true;
			} catch (IllegalThreadStateException e) {
			}
			// Pass 0 polls stdout and pass 1 polls stderr; both write into the same buffer at the
			// same index.
			for (int v = 0; v < 2; v++) {
				int l = -1;
				if (v == 0) {
					if (in.ready()) {
						l = in.read(charBuffer);
					}
				} else if (v == 1) {
					if (err.ready()) {
						l = err.read(charBuffer);
					}
				}
				if (l >= 0) {
					// Once the process has ended, read on until its pipes are empty
					finished = false;
					for (int x = 0; x < l; x++) {
						// index moves to just after the last newline, and later characters
						// overwrite from there. For example, "50%\r60%" leaves "60%".
						if (charBuffer[x] == '\r') {
							index = lastNewLine + 1;
						} else {
							// A newline jumps index to the end of the buffer, so in "abc\r\n" the
							// line "abc" is kept and the newline is appended after it.
							if (charBuffer[x] == '\n') {
								index = buffer.length();
								lastNewLine = index;
							}
							if (index < buffer.length())
								buffer.setCharAt(index, charBuffer[x]);
							else
								buffer.append(charBuffer[x]);
							index++;
						}
					}
				} else {
					// The reader sleeps only when stdout had nothing, so an empty stderr does not
					// add a second wait. Interrupts are ignored.
					if (v == 0) {
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
						}
					}
				}
			}
			long newT = System.currentTimeMillis();
			// Listeners are notified at most once per updateInterval while the process runs, plus
			// one final time after the loop.
			if (newT - t > updateInterval) {
				t = newT;
				fireTextChanged(formatText(buffer));
			}
		}
		in.close();
		err.close();
		fireTextChanged(formatText(buffer));
		return buffer.toString();
	}

	protected String formatText(StringBuilder buffer) {
		// Walks back from the end counting newlines until returnTextMaxLines have been seen, so
		// the start lands on the last newline counted. With a limit of 1, "a\nb\nc" gives "\nc".
		// With fewer newlines than the limit, the start is 0.
		int v = 0;
		int index1;
		for (index1 = buffer.length() - 1; index1 >= 0
				&& v < returnTextMaxLines; index1--) {
			char c = buffer.charAt(index1);
			if (c == '\n')
				v++;
		}
		index1++;
		// Past the character limit, start at the first full line within it
		int index2 = buffer.length() <= returnTextMaxChars ? 0 : buffer.indexOf("\n",
				buffer.length() - returnTextMaxChars) + 1;
		// If the character window holds no newline, indexOf returns -1 and index2 becomes 0.
		// Taking the maximum of the two starts applies whichever limit is tighter.
		return buffer.substring(Math.max(index1, index2));
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener pcl) {
		propertyListeners.add(pcl);
	}

	public synchronized void removePropertyChangeListener(
			PropertyChangeListener pcl) {
		propertyListeners.remove(pcl);
	}

	public void fireTextChanged(final String text) {
		// Listeners run later on the Swing event thread. The event source is the anonymous
		// Runnable, because this refers to it inside run.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (PropertyChangeListener pcl : propertyListeners) {
					pcl.propertyChange(new PropertyChangeEvent(this, "text",
							null, text));
				}
			}
		});
	}

	public int getReadChunkSize() {
		return readChunkSize;
	}

	public int getInitialTextBufferSize() {
		return initialTextBufferSize;
	}

	public int getInBufferSize() {
		return inBufferSize;
	}

	public int getErrBufferSize() {
		return errBufferSize;
	}

	public int getReturnTextMaxLines() {
		return returnTextMaxLines;
	}

	public int getReturnTextMaxChars() {
		return returnTextMaxChars;
	}

	public long getSleepTime() {
		return sleepTime;
	}

	public long getUpdateInterval() {
		return updateInterval;
	}

	public void setReadChunkSize(int readChunkSize) {
		this.readChunkSize = readChunkSize;
	}

	public void setInitialTextBufferSize(int initialTextBufferSize) {
		this.initialTextBufferSize = initialTextBufferSize;
	}

	public void setInBufferSize(int inBufferSize) {
		this.inBufferSize = inBufferSize;
	}

	public void setErrBufferSize(int errBufferSize) {
		this.errBufferSize = errBufferSize;
	}

	public void setReturnTextMaxLines(int returnTextMaxLines) {
		this.returnTextMaxLines = returnTextMaxLines;
	}

	public void setReturnTextMaxChars(int returnTextMaxChars) {
		this.returnTextMaxChars = returnTextMaxChars;
	}

	public void setSleepTime(long sleepTime) {
		this.sleepTime = sleepTime;
	}

	public void setUpdateInterval(long updateInterval) {
		this.updateInterval = updateInterval;
	}
}
