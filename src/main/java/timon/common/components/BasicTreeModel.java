/*
 * Makes a BasicTreeNode tree usable by Swing trees by copying it, once at construction, into
 * DefaultMutableTreeNode nodes that hold each node's value.
 */
package timon.common.components;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import timon.common.collections.BasicTreeNode;

public class BasicTreeModel extends DefaultTreeModel {
    public BasicTreeModel(BasicTreeNode<?> root) {
        super(convert(root));
    }
    
    /**
     * Recurses depth first and keeps child order; the value objects are shared, not copied.
     */
    public static MutableTreeNode convert(BasicTreeNode<?> tnode) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(tnode.getValue());
        for (BasicTreeNode<?> t : tnode.getChildren()) {
            node.add(convert(t));
        }
        
        return node;
    }
}
