/*
 * Stores rectangles, each with an optional value, in a tree whose inner nodes hold the bounds of
 * their children, and finds the stored rectangle that contains a point. Insertion starts at a root
 * with empty bounds. It goes down into every inner child whose bounds meet the new rectangle, or
 * else adds a leaf to the current node. A node that reaches five children is split into two
 * groups, and bounds are recomputed as the recursion returns. Lookups walk the nodes depth first
 * and reuse one result tuple owned by the tree.
 */
package timon.common.collections;

import java.awt.Rectangle;

public class RPlusTree {
    /**
     * Reused by every successful get, so a returned tuple is overwritten by the next lookup;
     * getRectangle and getValue read from it at once.
     */
    private Tuple2<Rectangle, Object> temp = new Tuple2<Rectangle, Object>();
    /**
     * A node can hold one child more than this for a moment, since children arrays have
     * maxChildren + 1 slots, until split cuts it down to two.
     */
    private int maxChildren = 4;
    private Node root = new Node(new Rectangle(), null);

    public static void main(String[] args) {
        RPlusTree rtree = new RPlusTree();

        rtree.add(new Rectangle(0, 0, 100, 100));
        rtree.add(new Rectangle(100, 0, 100, 100));
        rtree.add(new Rectangle(200, 50, 100, 100));
        rtree.add(new Rectangle(0, 100, 100, 100));
        rtree.add(new Rectangle(100, 100, 100, 100));

        System.out.println(rtree.toString());
    }

    public void add(Rectangle r) {
        add(r, null);
    }

    public void add(Rectangle r, Object value) {
        add(root, r, value);
    }

    public void clear() {
        root = new Node(new Rectangle(), null);
    }

    /**
     * A rectangle can be placed in several subtrees, once for each inner child it meets. Leaf
     * children are skipped, so a new leaf is never nested under an existing one.
     */
    protected void add(Node node, Rectangle r, Object value) {
        boolean added = false;
        for (int n = 0; n < node.childrenL; n++) {
            Node c = node.children[n];

            if (!c.isDataElement() && c.intersects(r)) {
                add(c, r, value);
                added = true;
            }
        }
        
        if (!added) {
            node.add(r, value);
        }
        else {
            // A child changed, so this node's bounds are recomputed; each level does this as it
            // returns, which keeps every ancestor enclosing its descendants.
            node.recalculateBounds();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        printNode(sb, "", root);
        return sb.toString();
    }

    protected void printNode(StringBuilder sb, String indent, Node node) {
        if (!node.isDataElement()) {
            sb.append(indent + String.format("RNode (%d, %d, %d, %d) {\n", node.rect.x, node.rect.y,
                    node.rect.width, node.rect.height));
            for (int n = 0; n < node.childrenL; n++) {
                printNode(sb, indent + "  ", node.children[n]);
            }
            sb.append(indent + "}\n"); 
        }
        else {
            sb.append(indent + String.format("DATA (%d, %d, %d, %d)\n", node.rect.x, node.rect.y,
                    node.rect.width, node.rect.height));
        }
    }

    public Rectangle getRectangle(int x, int y) {
        Tuple2<Rectangle, Object> t = get(root, x, y);
        return t != null ? t.x : null;
    }

    public Object getValue(int x, int y) {
        Tuple2<Rectangle, Object> t = get(root, x, y);
        return t != null ? t.y : null;
    }

    /**
     * Returns the first leaf, in child order and depth first, whose rectangle contains the point,
     * or null. An inner node that contains the point but yields nothing does not stop the search
     * of its later siblings.
     */
    protected Tuple2<Rectangle, Object> get(Node node, int x, int y) {
        for (int n = 0; n < node.childrenL; n++) {
            Node c = node.children[n];
            if (c.rect.contains(x, y)) {
                if (c.isDataElement()) {
                    temp.x = c.rect;
                    temp.y = c.value;
                    return temp;
                }

                Tuple2<Rectangle, Object> t = get(c, x, y);
                if (t != null) {
                    return t;
                }
            }
        }

        return null;
    }
    

    private class Node {
        Object value;
        Rectangle rect;
        Node[] children = new Node[maxChildren + 1];
        int childrenL = 0;

        /**
         * The rectangle is copied, so split can reuse one scratch rectangle for all its nodes.
         */
        Node(Rectangle r, Object v) {
            value = v;
            rect = new Rectangle(r);
        }

        void recalculateBounds() {
            calculateBounds(rect, children, 0, childrenL);
        }

        /**
         * Writes into r the smallest rectangle around the entries at off through off + len - 1.
         * With len 0 it only zeroes width and height and leaves x and y as they were.
         */
        void calculateBounds(Rectangle r, Node[] nodes, int off, int len) {
            if (len == 0) {
                r.height = 0;
                r.width = 0;
                return;
            }

            int minX = nodes[off].rect.x;
            int minY = nodes[off].rect.y;
            int maxX = nodes[off].rect.x + nodes[off].rect.width;
            int maxY = nodes[off].rect.y + nodes[off].rect.height;

            for (int n = off + 1; n < off + len; n++) {
                minX = Math.min(minX, children[n].rect.x);
                minY = Math.min(minY, children[n].rect.y);
                maxX = Math.max(maxX, children[n].rect.x + children[n].rect.width);
                maxY = Math.max(maxY, children[n].rect.y + children[n].rect.height);
            }

            r.x = minX;
            r.y = minY;
            r.width = maxX - minX;
            r.height = maxY - minY;
        }

        /**
         * Returns false only for a rectangle equal to a direct child's; deeper levels are not
         * checked. Otherwise it appends a leaf, then splits on the fifth child or recomputes
         * bounds.
         */
        boolean add(Rectangle r, Object v) {
            for (int n = 0; n < childrenL; n++) {
                if (children[n].rect.equals(r)) {
                    return false;
                }
            }

            children[childrenL] = new Node(r, v);
            childrenL++;

            if (childrenL > maxChildren) {
                split();
            }
            else {
                recalculateBounds();
            }

            return true;
        }

        /**
         * Tries each cut point from 1 to childrenL - 1 with the entries in array order and keeps
         * the smallest sum of the two groups' bounding areas; ties keep the earlier cut. The demo
         * squares at (0,0), (100,0), (200,50), (0,100) and (100,100) give sums 70000, 65000, 65000
         * and 70000, so the cut falls after the first two.
         */
        void split() {
            int best = 0;
            int bestArea = Integer.MAX_VALUE;
            Rectangle r = new Rectangle();

            for (int n = 1; n < childrenL; n++) {
                calculateBounds(r, children, 0, n);
                int a1 = r.width * r.height;
                calculateBounds(r, children, n, childrenL - n);
                int a2 = r.width * r.height;
                if (a1 + a2 < bestArea) {
                    best = n;
                    bestArea = a1 + a2;
                }
            }

            Node n1;
            // A group of one keeps the existing child and does not wrap it in a new node.
            if (best != 1) {
                calculateBounds(r, children, 0, best);
                n1 = new Node(r, null);
                for (int n = 0; n < best; n++) {
                    n1.children[n] = children[n];
                }
                n1.childrenL = best;
            }
            else {
                n1 = children[0];
            }

            Node n2;
            if (childrenL - best != 1) {
                calculateBounds(r, children, best, childrenL - best);
                n2 = new Node(r, null);
                for (int n = best; n < childrenL; n++) {
                    n2.children[n - best] = children[n];
                }
                n2.childrenL = childrenL - best;
            }
            else {
                n2 = children[best];
            }

            children[0] = n1;
            children[1] = n2;
            childrenL = 2;

            recalculateBounds();
        }

        /**
         * Any node other than root with no children counts as a leaf; inner nodes made by split
         * always hold at least two.
         */
        boolean isDataElement() {
            if (this != root && childrenL == 0) {
                return true;
            }
            else {
                return false;
            }
        }

        boolean intersects(Rectangle r) {
            return rect.intersects(r);
        }
    }
}
