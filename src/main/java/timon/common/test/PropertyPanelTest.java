/*
 * Fills a property model with 200 top-level Integer properties, each followed by a random chain of
 * nested Boolean entries, and shows the model in a panel inside a message dialog.
 */
package timon.common.test;

import java.awt.Dimension;

import javax.swing.JOptionPane;

import timon.common.components.property.PropertyModel;
import timon.common.components.property.PropertyPanel;

public class PropertyPanelTest
{
    
    public static void main(String[] args)
    {

        PropertyModel propertyModel = new PropertyModel();

        for (int n = 0; n < 200; n++)
        {
            createProperty(propertyModel);
        }

        PropertyPanel panel = new PropertyPanel();
        panel.setModel(propertyModel);
        panel.setPreferredSize(new Dimension(400, 400));

        JOptionPane.showMessageDialog(null, panel);
    }

    private static void createProperty(PropertyModel propertyModel)
    {
        // The text of a random double serves as the id and as the other two string arguments.
        String id = Math.random() + "";
        propertyModel.addProperty(id, id, id, Integer.class);
        addChildren(propertyModel, id , 0.5);
    }

    private static void addChildren(PropertyModel propertyModel, String parentId, double threshold)
    {
        // Each level continues with probability threshold, so at 0.5 a chain averages one child,
        // and each new child goes into the group of the one before it.
        if (Math.random() < threshold)
        {
            String id = Math.random() + "";
            propertyModel.addToGroup(parentId, id, id, Boolean.class);
            addChildren(propertyModel.getGroup(parentId), id, threshold);
        }
    }

}
