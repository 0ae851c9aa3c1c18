package timon.common.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser dialog. Supports AWT and Swing implementation.
 */
public class TFileChooser {
	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = -1;

	private String path;
	private Mode mode;
	private DialogType dialogType;
	private FileFilter fileFilter;
	private File selectedFile;

	/**
	 * The dialog type
	 */
	public enum DialogType {
		AWT, SWING
	}

	/**
	 * The dialog mode
	 */
	public enum Mode {
		OPEN, SAVE
	}

	/**
	 * Create a file chooser.
	 */
	public TFileChooser() {
		this(null);
	}

	/**
	 * Create a file chooser.
	 * 
	 * @param path the initial path to display
	 */
	public TFileChooser(String path) {
		this.path = path;
		mode = Mode.OPEN;
		dialogType = DialogType.AWT;
	}

	/**
	 * Show the dialog.
	 * 
	 * @param relativeTo the component to be positioned relative to
	 * @return OK_OPTION or CANCEL_OPTION
	 */
	public int showDialog(Component relativeTo) {
		// Cleared first so a cancelled or failed call leaves getSelectedFile() null.
		selectedFile = null;
		if (dialogType == DialogType.AWT) {
			// Find the parent container (window or dialog)
			Container root = null;
			if (relativeTo != null) {
				// A FileDialog needs a Dialog or Frame owner; a null relativeTo, or a window of
				// any other kind, leads to the exception below.
				root = getWindowFor(relativeTo);
			}

			// Create a new dialog
			FileDialog dialog = null;
			if (root instanceof Dialog) {
				dialog = new FileDialog((Dialog) root);
			} else if (root instanceof Frame) {
				dialog = new FileDialog((Frame) root);
			}
			if (dialog == null) {
				throw new IllegalArgumentException(
						"Trying to show a file chooser on an invalid container. Root component must be attached to a frame or dialog.");
			}

			// Initialize the dialog
			Locale locale = dialog.getLocale();
			if (mode == Mode.OPEN) {
				dialog.setTitle(UIManager.getString(
						"FileChooser.openDialogTitleText", locale));
				dialog.setMode(FileDialog.LOAD);
			} else {
				dialog.setTitle(UIManager.getString(
						"FileChooser.saveDialogTitleText", locale));
				dialog.setMode(FileDialog.SAVE);
			}
			if (path != null) {
				File file = new File(path);
				// A bare file name has no parent, so only the name is preset.
				if (file.getParentFile() != null) {
					dialog.setDirectory(file.getParentFile().getAbsolutePath());
				}
				dialog.setFile(file.getName());
			}
			dialog.setLocationRelativeTo(relativeTo);

			// Show the dialog and retrieve the result
			dialog.setVisible(true);
			// Read before dispose(); a null file name means the user cancelled.
			String dirPath = dialog.getDirectory();
			String filePath = dialog.getFile();
			dialog.dispose();
			if (filePath == null) {
				return CANCEL_OPTION;
			}
			// The AWT dialog returns directory and name separately; they are joined with the
			// platform separator.
			selectedFile = new File(dirPath + File.separator + filePath);
			return OK_OPTION;
		} else if (dialogType == DialogType.SWING) {
			JFileChooser dialog = new JFileChooser(path);
			dialog.setFileFilter(fileFilter);
			int result = OK_OPTION;
			if (mode == Mode.OPEN) {
				result = dialog.showOpenDialog(relativeTo);
			} else {
				result = dialog.showSaveDialog(relativeTo);
			}
			// Both cancel and error results from JFileChooser map to CANCEL_OPTION.
			if (result != JFileChooser.APPROVE_OPTION) {
				return CANCEL_OPTION;
			}
			selectedFile = dialog.getSelectedFile();
			return OK_OPTION;
		} else {
			// Only reachable if a new DialogType constant is added, since setDialogType rejects
			// null.
			throw new IllegalArgumentException("Invalid dialogType: "
					+ dialogType);
		}
	}

	/**
	 * Return the root container for the given component. Our container is
	 * either a window or a dialog.
	 * 
	 * @param rootComponent the root component to find the window/dialog for
	 * @return the window that contains the root component, or null if not found
	 */
	protected static Container getWindowFor(Component rootComponent) {
		// Climbs to the first Container, then to the first Window; returns null if the component
		// is not in a window.
		while (!(rootComponent instanceof Container)) {
			rootComponent = rootComponent.getParent();
		}
		Container container = (Container) rootComponent;
		while (container != null) {
			if (container instanceof Window) {
				return container;
			}
			container = container.getParent();
		}
		return null;
	}

	/**
	 * Return the path of the dialog. This is a user-specified path to
	 * pre-populate the dialog with.
	 * 
	 * @return the path for the file dialog to open
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Return the dialog mode. This indicates whether we are saving or loading a
	 * file.
	 * 
	 * @return the dialog mode
	 */
	public Mode getMode() {
		return mode;
	}

	/**
	 * Return the DialogType for this dialog. This is either the AWT or Swing
	 * implementation.
	 * 
	 * @return the dialog type used
	 */
	public DialogType getDialogType() {
		return dialogType;
	}

	/**
	 * Return the file that was selected. This will be null if the dialog was
	 * cancelled.
	 * 
	 * @return the selected File, or null
	 */
	public File getSelectedFile() {
		return selectedFile;
	}

	/**
	 * Return the file filter. If the dialog type is AWT, this is ignored.
	 * 
	 * @return the file filter to use
	 */
	public FileFilter getFileFilter() {
		return fileFilter;
	}

	/**
	 * Set the path for the dialog. This is a user-specified path to
	 * pre-populate the dialog with.
	 * 
	 * @param path the path for the file dialog to open
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Set the dialog mode. This indicates whether we are saving or loading a
	 * file.
	 * 
	 * @param mode the dialog mode
	 */
	public void setMode(Mode mode) {
		if (mode == null) {
			throw new IllegalArgumentException("Mode cannot be null");
		}
		this.mode = mode;
	}

	/**
	 * Set the DialogType for this dialog. This is either the AWT or Swing
	 * implementation. The default value is AWT.
	 * 
	 * @param dialogType the dialog type used
	 */
	public void setDialogType(DialogType dialogType) {
		if (dialogType == null) {
			throw new IllegalArgumentException("DialogType cannot be null");
		}
		this.dialogType = dialogType;
	}

	/**
	 * Set the file filter. Only the Swing implementation uses it; the AWT
	 * implementation ignores it.
	 * 
	 * @param fileFilter the file filter to use
	 */
	public void setFileFilter(FileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}
}
