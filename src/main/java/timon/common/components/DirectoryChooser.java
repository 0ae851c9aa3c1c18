/*
 * Shows the file system as a tree of folders inside an OK/Cancel option pane and reports which
 * folder the user picked. A custom TreeModel serves FileNode objects whose children are listed
 * from disk only when the tree first asks for them and are then cached. The invisible root node
 * holds the file system roots, and each lower level holds the sorted, non-hidden subdirectories. A
 * renderer swaps in the system display name and icon for each node. Callers use showDialog first
 * and then getSelectedDirectory.
 */
package timon.common.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A simple directory chooser as (modal) dialog with a tree of the file system
 * where a directory can be selected. The selected directory can be obtained
 * calling {@link #getSelectedDirectory()}.
 */
public class DirectoryChooser extends JPanel {

    /**
     * Shared by every FileNode for display names and icons, so labels and sort order match what
     * the platform shows.
     */
    private FileSystemView fileSystemView = FileSystemView.getFileSystemView();
    private FileNodeSorter fileNodeSorter = new FileNodeSorter();
    private JTree tree = new JTree();

    /**
     * Orders sibling folders by their display labels with the default locale's Collator rather
     * than by raw file names.
     */
    private class FileNodeSorter implements Comparator<FileNode> {

        private Collator sorter = Collator.getInstance();

        @Override
        public int compare(FileNode fn1, FileNode fn2) {
            if (fn1 == null) {
                // Null nodes sort after real ones: compare(null, x) gives 1 and compare(x, null)
                // gives -1, while two nulls are equal.
                return fn2 != null ? 1 : 0;
            }
            if (fn2 == null) {
                return -1;
            }

            return sorter.compare(fn1.getLabel(), fn2.getLabel());
        }
    }

    /**
     * Create a directory chooser within dimensions of 250x350.
     */
    public DirectoryChooser() {
        // The root is a RootFile with no file of its own, so it is hidden, and root handles are
        // shown so the top-level drives can still be expanded.
        tree.setModel(new DirectoryTreeModel());
        tree.setCellRenderer(new DirectoryCellRenderer());
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        this.setPreferredSize(new Dimension(250, 350));
        this.setLayout(new BorderLayout());
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    /**
     * Test the dialog view.
     *
     * @param args ignored.
     */
    public static void main(String[] args) {
        DirectoryChooser dc = new DirectoryChooser();
        // Opens the dialog with no parent and an empty title, and ignores the result.
        dc.showDialog(null, "");
    }

    /**
     * Shows the dialog to chose a directory. Returns <code>true</code> if the
     * dialog was confirmed, in any other case <code>false</code>.
     *
     * @param parentComponent the parent component of the dialog.
     * @param title           the title of the dialog.
     * @return <code>true</code> if the dialog was confirmed, in any other case
     * <code>false</code>.
     */
    public boolean showDialog(Component parentComponent, String title) {
        // The chooser panel itself is the message of the option pane, so the tree keeps its
        // selection after the dialog closes; a cancelled dialog still leaves that selection in
        // place, and callers must check the return value.
        if (JOptionPane.showConfirmDialog(parentComponent, this, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            return true;
        }
        return false;
    }

    /**
     * Get the selected directory of this dialog or <code>null</code> if no
     * directory was selected.
     *
     * @return the selected directory of this dialog or <code>null</code> if no
     * directory was selected.
     */
    public File getSelectedDirectory() {
        // Reads the tree's current selection whether or not the dialog was confirmed; a selected
        // node that is not a FileNode yields null.
        TreePath path = tree.getSelectionPath();
        if (path != null && path.getPathCount() > 0) {
            Object object = path.getLastPathComponent();
            if (object instanceof FileNode) {
                return ((FileNode) object).getFile();
            }
        }
        return null;
    }

    /**
     * Adapts the lazily built FileNode hierarchy to JTree; any object that is not a FileNode is
     * treated as a node with no children.
     */
    private class DirectoryTreeModel implements TreeModel {

        private RootFile rootFile;
        private List<TreeModelListener> listeners;

        public DirectoryTreeModel() {
            rootFile = new RootFile();
            listeners = new ArrayList<TreeModelListener>();
        }

        @Override
        public void addTreeModelListener(TreeModelListener l) {
            listeners.add(l);
        }

        @Override
        public void removeTreeModelListener(TreeModelListener l) {
            listeners.remove(l);
        }

        @Override
        public void valueForPathChanged(TreePath path, Object newValue) {
            TreeModelEvent event = new TreeModelEvent(this, path);
            // Iterates over an array copy, so a listener may remove itself while being notified
            // without disturbing the loop.
            for (TreeModelListener tml : listeners.toArray(new TreeModelListener[0])) {
                tml.treeNodesChanged(event);
            }
        }

        /**
         * Returns null for foreign objects, which the callers below turn into 0 children, a null
         * child or index -1.
         */
        protected FileNode toFileNode(Object obj) {
            return (obj instanceof FileNode) ? (FileNode) obj : null;
        }

        @Override
        public Object getChild(Object parent, int index) {
            FileNode f = toFileNode(parent);
            if (f != null) {
                return f.getChild(index);
            }
            return null;
        }

        @Override
        public int getChildCount(Object parent) {
            FileNode f = toFileNode(parent);
            if (f != null) {
                return f.getChildCount();
            }
            return 0;
        }

        @Override
        public int getIndexOfChild(Object parent, Object child) {
            FileNode f = toFileNode(parent);
            if (f != null) {
                // FileNode does not override equals, so only the same node instance that this
                // model handed out is found.
                return f.getChildIndex(child);
            }
            return -1;
        }

        @Override
        public Object getRoot() {
            return rootFile;
        }

        @Override
        public boolean isLeaf(Object node) {
            // Asking whether a node is a leaf lists its directory, and a folder without visible
            // subfolders is drawn as a leaf with no expand handle.
            return getChildCount(node) <= 0;
        }
    }

    /**
     * Wraps one directory and caches its child nodes; children stays null until a count, child or
     * index query first needs it, and after that the cached list is never refreshed from disk.
     */
    private class FileNode {

        private File file;
        protected List<FileNode> children;

        public FileNode(File file) {
            this.file = file;
        }

        /**
         * Keeps only visible subdirectories, so plain files never appear in the tree.
         */
        protected void initChildren() {
            children = new ArrayList<FileNode>();
            File[] files = file.listFiles();

            // listFiles returns null when the directory cannot be read, and such a folder ends up
            // with an empty child list.
            if (files != null) {
                // add only directories to the tree,
                // do not add hidden directories as well
                for (File f : files) {
                    if (f.isDirectory() && !f.isHidden()) {
                        children.add(new FileNode(f));
                    }
                }
            }
            // Sorting here keeps child indices stable, which getChild and getChildIndex rely on.
            Collections.sort(children, fileNodeSorter);
        }

        public int getChildCount() {
            if (children == null) {
                initChildren();
            }
            return children.size();
        }

        public Object getChild(int index) {
            if (children == null) {
                initChildren();
            }
            // An index outside the cached list yields null instead of throwing.
            return (index >= 0 && index < children.size()) ? children.get(index) : null;
        }

        public int getChildIndex(Object child) {
            if (children == null) {
                initChildren();
            }
            return children.indexOf(child);
        }

        public File getFile() {
            return file;
        }

        public String getLabel() {
            if (file == null) {
                return "";
            }
            // Falls back to the absolute path when the system gives no display name, for example a
            // drive root with a blank name.
            String text = fileSystemView.getSystemDisplayName(file);
            if (text == null || text.length() <= 0) {
                text = file.getAbsolutePath();
            }
            return text;
        }

        public Icon getIcon() {
            if (file == null) {
                return null;
            }
            return fileSystemView.getSystemIcon(file);
        }
    }

    /**
     * Invisible top node with a null file, so its getLabel is empty and its getIcon is null.
     */
    private class RootFile extends FileNode {

        public RootFile() {
            super(null);
        }

        @Override
        protected void initChildren() {
            children = new ArrayList<FileNode>();
            // Roots are added in the order File.listRoots returns them, without sorting and
            // without the directory and hidden filters that ordinary folders get.
            for (File f : File.listRoots()) {
                children.add(new FileNode(f));
            }
        }

    }

    private class DirectoryCellRenderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
            // The default renderer sets colours and selection state first; only the text and icon
            // are replaced, and only for FileNode values.
            Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (c instanceof JLabel) {
                JLabel label = (JLabel) c;
                if (value instanceof FileNode) {
                    FileNode file = (FileNode) value;
                    label.setText(file.getLabel());
                    label.setIcon(file.getIcon());
                }
            }
            return c;
        }
    }
}
