/*
 * Header renderer like its parent but with no outside border, keeping only the 2 by 5 pixel
 * padding inside.
 */
package ar.com.quabedex.table.core;

import javax.swing.BorderFactory;
import javax.swing.JTable;

public class HeaderRendererSecondary extends HeaderRenderer {

    public HeaderRendererSecondary(JTable table, int horizontalAlign) {
        super(table, horizontalAlign);
        cellOutsideborder = null;
        cellInsideborder = null;
        cellInsideborder = BorderFactory.createEmptyBorder(2, 5, 2, 5);
    }

}
