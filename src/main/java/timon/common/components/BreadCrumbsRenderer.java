/*
 * Gives the label text and the optional icon that BreadCrumbs shows for each item.
 */
package timon.common.components;

import javax.swing.Icon;

public interface BreadCrumbsRenderer {
    public String getLabel(Object item);
    public Icon getIcon(Object item);
}
