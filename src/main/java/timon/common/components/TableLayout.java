/*
 * Lays out added components in a grid row by row, left to right, using one shared
 * GridBagConstraints as a cursor. Each column's relative width becomes the cell's weightx. After
 * each add, the cursor moves right by gridwidth and wraps to a new row past the last column. Cells
 * fill in both directions, with padh as the left and right insets and padv as the top and bottom
 * insets.
 */
package timon.common.components;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

/**
 * A help layout to arrange components row by row in a table with relative
 * column widths.
 *
 * @see java.awt.GridBagLayout
 */

public class TableLayout extends GridBagLayout {
    private GridBagConstraints constraints;
    private double[] relWidths;

    //*** C/D Section

    public TableLayout(int padh, int padv, int cols) {
        // Splits the width evenly; for example, 3 columns give {1/3, 1/3, 1/3}.
        this(padh, padv, createRelWidths(cols));
    }

    public TableLayout(int padh, int padv, double ... relWidths) {
        this.relWidths = relWidths;

        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(padv, padh, padv, padh);
        constraints.gridx = 0;
        constraints.gridy = 0;
    }

    //*** Implementation

    protected static double[] createRelWidths(int cols) {
        double result[] = new double[cols];
        Arrays.fill(result, 1.0/cols);
        return result;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constr) {
        constraints.weightx = relWidths[constraints.gridx];

        // GridBagLayout stores a copy of the constraints, so the shared cursor can keep changing.
        // Explicit constraints are used as given, yet the cursor still advances.
        super.addLayoutComponent(comp, (constr != null? constr : constraints));

        // For example, with 3 columns and a gridwidth of 2 set at column 0, the cursor moves to
        // column 2. A further add at column 2 reaches 4, which wraps to column 0 of the next row.
        constraints.gridx += constraints.gridwidth;
        if (constraints.gridx >= relWidths.length) {
            constraints.gridx = 0;
            constraints.gridy++;
        }
    }

    /**
     * Returns the live cursor; a change such as gridwidth applies to every following add until it
     * is reset.
     */
    public GridBagConstraints getConstraints() {
        return constraints;
    }
}
