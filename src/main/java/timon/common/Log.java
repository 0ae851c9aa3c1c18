/*
 * Sends error and warning messages to standard error, or prints the exception's stack trace, and
 * sends verbose text to standard output. Both showError methods log first and then show a Swing
 * error dialog.
 */
package timon.common;

import javax.swing.JOptionPane;

public class Log {
	public static void error(String e) {
		System.err.println(e);
	}

	public static void error(Exception e) {
		e.printStackTrace();
	}

	public static void warning(String e) {
		System.err.println(e);
	}

	public static void warning(Exception e) {
		e.printStackTrace();
	}

	public static void verbose(String s) {
		System.out.println(s);
	}

	public static void showError(Exception e) {
		error(e);
		// The message dialog is modal, so this call does not return until the user closes it.
		JOptionPane.showMessageDialog(null, e.toString(), "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	public static void showError(String error) {
		error(error);
		JOptionPane.showMessageDialog(null, error, "Error",
				JOptionPane.ERROR_MESSAGE);
	}
}
