package timon.common.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import timon.common.GraphicsUtil;
import timon.common.Log;

/**
 * The class GuiUtil contains a bunch of useful gui-related methods to perform
 * common operations.
 */
public class GuiUtil {

	/** The color used for selection rects. */
	public static final Color SELECTION_1 = new Color(129, 170, 231), SELECTION_2 = new Color(56, 111, 199);

	/** The 3 colors used in gradient-painted selection rects. */
	public static final Color GRADIENT_1 = SELECTION_1, GRADIENT_2 = new Color(104, 138, 186), GRADIENT_3 = new Color(
			61, 93, 137);

	/**
	 * Loads a font.
	 * 
	 * @param name
	 *            the filename of the font
	 * @return the font, if the font could not be loaded, a default font is
	 *         returned
	 */
	public static final Font loadFont(String name) {
		// A created font has point size 1. The fallback is 12 pt Arial. Exceptions other than the
		// two caught propagate.
		try {
			return Font.createFont(Font.TRUETYPE_FONT, new File(name));
		} catch (FontFormatException e) {
			Log.warning(e);
		} catch (IOException e) {
			Log.warning(e);
		}
		return new Font("arial", Font.PLAIN, 12);
	}

	/**
	 * Recursively, enables/disables all components in a container.
	 * 
	 * @param c
	 *            the container or component
	 * @param enabled
	 *            set true, if all components should be enabled, false otherwise
	 */
	public static void recursiveSetEnabled(Component c, boolean enabled) {
		// Only descendants change; c itself keeps its state, unlike recursiveDisableRepaint.
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				child.setEnabled(enabled);
				recursiveSetEnabled(child, enabled);
			}
		}
	}

	/**
	 * Recursively, enables/disables ignoring of the repaint process for all
	 * components in a container. This can sometimes be useful to speed up the
	 * start or the exit of applications.
	 * 
	 * @param c
	 *            the container
	 * @param ignoreRepaint
	 *            set true, if the components in the container should ignore the
	 *            repaint process
	 */
	public static void recursiveDisableRepaint(Component c, boolean ignoreRepaint) {
		c.setIgnoreRepaint(ignoreRepaint);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents())
				recursiveDisableRepaint(child, ignoreRepaint);
		}
	}

	/**
	 * Returns a TreePath corresponding to a Java object in a JTree. If the
	 * Object is not found, the method returns null.
	 * 
	 * @param tree
	 *            the JTree
	 * @param value
	 *            the Java object
	 * @return the TreePath
	 */
	public static TreePath getTreePathForObject(JTree tree, Object value) {
		// The search starts at the model root. The path runs from the root to the matching node.
		List<Object> list = getTreePathForObject(tree.getModel(), tree.getModel().getRoot(), value);
		if (list != null)
			return new TreePath(list.toArray());
		return null;
	}

	/**
	 * Returns the tree path for an object in a tree model.
	 * 
	 * @param model
	 *            the tree model
	 * @param nodeObject
	 *            the current node
	 * @param value
	 *            the object to search for
	 * @return the list of all objects in the tree path
	 */
	public static List<Object> getTreePathForObject(TreeModel model, Object nodeObject, Object value) {
		// Only DefaultMutableTreeNode user objects are compared; other nodes are only descended
		// into. A null value matches a null user object.
		if (nodeObject instanceof DefaultMutableTreeNode) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeObject;

			Object nodeValue = node.getUserObject();
			if (nodeValue == value || (nodeValue != null && nodeValue.equals(value))) {
				List<Object> list = new LinkedList<Object>();
				list.add(node);
				return list;
			}
		}

		// Depth-first in child order, so the first match wins. Parents are prepended on the way
		// back up, so index 0 ends as the root.
		for (int n = 0; n < model.getChildCount(nodeObject); n++) {
			Object child = model.getChild(nodeObject, n);
			List<Object> list = getTreePathForObject(model, child, value);
			if (list != null) {
				list.add(0, nodeObject);
				return list;
			}
		}

		return null;
	}

	/**
	 * Sets a skin as the LookAndFeel.
	 * 
	 * @param className
	 *            the classname
	 * 
	 * @throws ClassNotFoundException
	 *             the class not found exception
	 * @throws UnsupportedLookAndFeelException
	 *             the unsupported look and feel exception
	 * @throws InstantiationException
	 *             the instantiation exception
	 * @throws IllegalAccessException
	 *             the illegal access exception
	 */
	public static void setSkin(String className) throws ClassNotFoundException, UnsupportedLookAndFeelException,
			InstantiationException, IllegalAccessException {
		setSkin(new Skin(className));
	}

	/**
	 * Sets the skin.
	 * 
	 * @param skin
	 *            the new skin
	 * 
	 * @throws ClassNotFoundException
	 *             the class not found exception
	 * @throws UnsupportedLookAndFeelException
	 *             the unsupported look and feel exception
	 * @throws InstantiationException
	 *             the instantiation exception
	 * @throws IllegalAccessException
	 *             the illegal access exception
	 */
	public static void setSkin(Skin skin) throws ClassNotFoundException, UnsupportedLookAndFeelException,
			InstantiationException, IllegalAccessException {
		UIManager.setLookAndFeel(skin.getClassName());
	}

	/**
	 * Draws a selection rect.
	 * 
	 * @param g
	 *            the g
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param w
	 *            the width
	 * @param h
	 *            the height
	 */
	public static void drawSelectionRect(Graphics g, int x, int y, int w, int h) {
		drawSelectionRect(g, x, y, w, h, SELECTION_1, SELECTION_2);
	}

	/**
	 * Draws a selection rect with 2 colors.
	 * 
	 * @param g
	 *            the graphics
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param w
	 *            the width
	 * @param h
	 *            the height
	 * @param c1
	 *            the fill color
	 * @param c2
	 *            the border color
	 */
	public static void drawSelectionRect(Graphics g, int x, int y, int w, int h, Color c1, Color c2) {
		// A null colour skips that part. The fill is inset by 2 and the border by 1. The outer
		// edge lines skip the corners, which get a 100-alpha pixel instead. For w=48 the fill is
		// 44 px wide from x+2.
		if (c1 != null) {
			g.setColor(c1);
			g.fillRect(x + 2, y + 2, w - 4, h - 4);
		}
		if (c2 != null) {
			g.setColor(c2);
			g.drawRect(x + 1, y + 1, w - 3, h - 3);
			g.drawLine(x + 1, y, x + w - 2, y);
			g.drawLine(x + 1, y + h - 1, x + w - 2, y + h - 1);
			g.drawLine(x, y + 1, x, y + h - 2);
			g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
			g.setColor(GraphicsUtil.setAlpha(c2, 100));
			g.drawLine(x, y, x + 1, y + 1);
			g.drawLine(x + w - 1, y, x + w - 2, y + 1);
			g.drawLine(x, y + h - 1, x + 1, y + h - 2);
			g.drawLine(x + w - 1, y + h - 1, x + w - 2, y + h - 2);
		}
	}

	/**
	 * Draws a gradient-painted selection rect.
	 * 
	 * @param graphics
	 *            the graphics
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param w
	 *            the width
	 * @param h
	 *            the height
	 */
	public static void drawGradientSelectionRect(Graphics graphics, int x, int y, int w, int h) {
		// The border is drawn first and the fill stays inside it.
		Graphics2D g = (Graphics2D) graphics;
		g.setColor(GRADIENT_3);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
		g.drawLine(x + 1, y, x + w - 2, y);
		g.drawLine(x + 1, y + h - 1, x + w - 2, y + h - 1);
		g.drawLine(x, y + 1, x, y + h - 2);
		g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);

		// The gradient spans h pixels from y+2, so the h-4 fill never reaches GRADIENT_2 fully.
		// The gradient stays as g's paint afterwards.
		GradientPaint gradient = new GradientPaint(x + 2, y + 2, GRADIENT_1, x + 2, y + 2 + h, GRADIENT_2);
		g.setPaint(gradient);
		g.fillRect(x + 2, y + 2, w - 4, h - 4);
	}
}
