/*
 * Handles host-OS tasks: finding and creating a per-user settings directory, starting an external
 * command, and blocking until a started process exits. getAppdataPath stores its result in static
 * fields, so the first call fixes the path for the rest of the run. waitFor polls a process such
 * as the one execInDir returns.
 */
package timon.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SystemUtil {
	private static boolean appdataPathInited;
	private static String appdataPath = null;
	
	public static String getAppdataPath(String settingsDirName) {
		// Later calls return the stored value even if it is null or a different settingsDirName is
		// passed.
		if (SystemUtil.appdataPathInited)
			return SystemUtil.appdataPath;
		SystemUtil.appdataPathInited = true;
		String osName = System.getProperty("os.name");
		if (osName.toLowerCase().indexOf("windows") >= 0) {
			SystemUtil.appdataPath = System.getenv("APPDATA");
		}
		if (SystemUtil.appdataPath == null) {
			SystemUtil.appdataPath = System.getProperty("user.home");
			if (SystemUtil.appdataPath == null) {
				SystemUtil.appdataPath = System.getProperty("user.dir");
			}
		}
		// For example, home "/home/u" and name "tool" give "/home/u/.tool/" on Unix-like systems.
		SystemUtil.appdataPath += File.separator + "." + settingsDirName + File.separator;
		File appdataDir = new File(SystemUtil.appdataPath);
		if (!appdataDir.exists()) {
			// mkdir creates only the last level, so the parent must already exist; on failure null
			// is stored and kept.
			if (!appdataDir.mkdir()) {
				Log.showError("<html>Could not create required dir:<br>" + SystemUtil.appdataPath + "</html>");
				SystemUtil.appdataPath = null;
			}
		}
		if (SystemUtil.appdataPath != null && !appdataDir.canRead()) {
			Log.showError("<html>This program requires reading priviliges for:<br>" + SystemUtil.appdataPath + "</html>");
			SystemUtil.appdataPath = null;
		}
		if (SystemUtil.appdataPath != null && !appdataDir.canWrite()) {
			Log.showError("<html>This program requires writing priviliges for:<br>" + SystemUtil.appdataPath + "</html>");
			SystemUtil.appdataPath = null;
		}
		return SystemUtil.appdataPath;
	}

	/**
	 * executes a command from the given dir (on windows, the command is run through "cmd /c")
	 * 
	 * @param command	command to execute
	 * @param dir		dir to execute the command in, or null to use the current dir
	 * 
	 * @return	the started process
	 */
	public static Process execInDir(String command, String dir) throws IOException {
		if (dir != null) {
			String osName = System.getProperty("os.name");
			// The cmd /c prefix is added only when a dir is given; without a dir the command runs
			// unprefixed on every OS.
			if (osName.toLowerCase().indexOf("windows") >= 0)  {
				command = "cmd /c " + command;
			}
			return Runtime.getRuntime().exec(command, null, new File(dir));
		} else {
			return Runtime.getRuntime().exec(command, null);
		}
	}
	
	/**
	 * @return exit code if successful
	 */
	public static int waitFor(Process p) {
		InputStream in = p.getInputStream();
		InputStream err = p.getErrorStream();
		boolean finished = false;
		while (!finished) {
			try {
				// Reading the available output keeps the child from stalling on a full pipe while
				// this loop waits.
				while (in.available() > 0) {
					in.read();
				}
				while (err.available() > 0) {
					err.read();
				}
				// exitValue throws IllegalThreadStateException while the process still runs, which
				// leads to a 10 ms sleep and another poll.
				return p.exitValue();
			}
			catch (IllegalThreadStateException ex) {
				try { Thread.sleep(10); } catch (InterruptedException e) { }
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
}
