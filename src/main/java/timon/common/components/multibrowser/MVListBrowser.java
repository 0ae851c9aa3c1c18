/*
 * Shows a tree of items as a single-selection JTree with every row expanded, and passes selection,
 * double clicks and the Delete key on to the owning browser. Selection runs both ways: a user's
 * choice in the tree goes through setSelectedValue, which records the path of user objects and
 * fires the item-selected event. Code-driven changes raise disableInputListeners so that the
 * tree's own selection events are not fed back in. setRootNode swaps the model and keeps the old
 * selection if the new root still contains it.
 */
package timon.common.components.multibrowser;

import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import timon.common.collections.BasicTreeNode;
import timon.common.components.BasicTreeModel;
import timon.common.components.GuiUtil;
import timon.common.components.IconTreeCellRenderer;
import timon.common.internal.Icons;

public class MVListBrowser extends MVBrowser
{
  private static final String PREFIX = "components.multibrowser.MVListBrowser.";
  private JTree tree;


  /**
   * Gives the user object of the last selected node, or null when nothing is selected or the node
   * is not a DefaultMutableTreeNode.
   */
  protected Object getSelectedValue()
  {
    Object node = tree.getLastSelectedPathComponent();
    Object select = null;
    if (node instanceof DefaultMutableTreeNode)
      select = ((DefaultMutableTreeNode)node).getUserObject();
    return select;
  }


  public JTree getTree()
  {
    return tree;
  }


  @Override
  public JComponent getComponent()
  {
    return tree;
  }


  @Override
  public Icon getIcon()
  {
    return Icons.get(PREFIX + "icon");
  }


  public MVListBrowser(MultiViewBrowser multiViewBrowser)
  {
    super(multiViewBrowser);
    tree = new JTree();
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setExpandsSelectedPaths(true);
    tree.setScrollsOnExpand(true);
    tree.setAutoscrolls(true);
    tree.setBorder(new EmptyBorder(5, 5, 5, 5));
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e)
      {
        // Skipped while a code-driven change is under way; otherwise the user's choice goes
        // through setSelectedValue without scrolling.
        if (disableInputListeners == 0)
        {
          tree.requestFocus();
          Object value = getSelectedValue();
          setSelectedValue(value, false);
        }
      }
    });
    tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent event)
      {
        // Only left-button clicks with a count of two or more count as a double click, which
        // passes on the current selection.
        if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() >= 2)
          browser.onItemDoubleClicked(getSelectedValue());
      }
    });
    tree.setCellRenderer(new IconTreeCellRenderer() {
      @Override
      public Image getImageFor(Object object)
      {
        Image image = browser.getImageFor(object);
        // For folder types, the shared folder image replaces the image the browser supplied.
        if (object != null && browser.isFolderType(object.getClass()))
          image = Icons.get("components.multibrowser.MultiViewBrowser.folderImage").getImage();
        return image;
      }


      @Override
      public String getLabelFor(Object object)
      {
        return browser.getLabelFor(object);
      }
    });

    tree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), DELETE_ACTION_KEY);
    tree.getActionMap().put(DELETE_ACTION_KEY, browser.getDeleteAction());
  }


  @Override
  public void setRootNode(BasicTreeNode<?> root)
  {
    // Raised before the model swap so that the selection events it causes are ignored.
    disableInputListeners++;
    Object selected = getSelectedValue();
    tree.setModel(new BasicTreeModel(root));
    // getRowCount grows as rows open, so rows shown by earlier expansions are also reached and
    // every node ends up expanded.
    for (int n = 0; n < tree.getRowCount(); n++)
      tree.expandRow(n);
    // A value still found under the new root is selected again and scrolled into view; otherwise
    // the selection is cleared and null is fired.
    if (root.contains(selected))
    {
      setSelectedValue(selected, true);
      disableInputListeners--;
    }
    else
    {
      disableInputListeners--;
      setSelectedValue(null, true);
    }
  }


  @Override
  public void setSelectedValue(Object value, boolean scrollToVisible)
  {
    // Keeps setSelectionPath and clearSelection below from coming back in through the selection
    // listener.
    disableInputListeners++;
    if (value == null)
    {
      tree.getSelectionModel().clearSelection();
      fireItemSelected(null);
    }
    else
    {
      // Path of nodes from the root to the node holding value, or null if no node holds it.
      List<Object> list = GuiUtil.getTreePathForObject(tree.getModel(), tree.getModel().getRoot(), value);
      // The root is left out, so root > A > B stores [A, B]; a path of only the root, or no path,
      // stores null.
      if (list != null && list.size() > 1)
      {
        List<Object> children = new LinkedList<Object>();
        Iterator<Object> iterator = list.iterator();
        iterator.next();
        while (iterator.hasNext())
          children.add(((DefaultMutableTreeNode)iterator.next()).getUserObject());
        setSelectedPath(children);
      }
      else
        setSelectedPath(null);
      if (list != null)
      {
        tree.setSelectionPath(new TreePath(list.toArray()));
        tree.scrollPathToVisible(tree.getSelectionPath());
        fireItemSelected(value);
      }
      else
      {
        tree.getSelectionModel().clearSelection();
        fireItemSelected(null);
      }
    }
    disableInputListeners--;
  }
}
