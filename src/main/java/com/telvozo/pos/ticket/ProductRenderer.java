/*
 * Renders each product in a Swing list as a cell with an HTML text block (code, bold name, price
 * with tax and reference) and a thumbnail icon. The superclass call sets up selection colours and
 * the list's font. The font is then enlarged, and the text and icon are replaced from the product.
 */
package com.telvozo.pos.ticket;

import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.ThumbNailBuilder;

import java.awt.Component;
import java.awt.Font;
import java.awt.Image;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

public class ProductRenderer extends DefaultListCellRenderer {
   
    ThumbNailBuilder tnbProd = new ThumbNailBuilder(64, 46, ResourceHelper.pathResourceAsStream() + "package.png");
    
    @Override
    public Component getListCellRendererComponent(
        JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // Passing null instead of the product makes the superclass set empty text and no icon, so
        // a null entry shows as a blank cell.
        super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
        // The superclass has just reset the font from the list, so the two-point increase does not
        // grow on repeated calls.
        setFont(new Font(getFont().getName(), Font.PLAIN, getFont().getSize() + 2));
        
        ProductInfoExt prod = (ProductInfoExt) value;
        
        if (prod != null){
            setText("<html>" + prod.getCode() + " <br><b>" + prod.printNameToHtml() + "</b><br>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;" +
                    Formats.CURRENCY.formatValue(prod.getPriceSellTax()) + 
                    " &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;  " +
                    AppLocal.getIntString("label.prodref") + ": " + prod.getReference()
            );
            Image img = tnbProd.getSimpleThumbNail(prod.getImage());
            setIcon(img == null
                    ? null
                    : new ImageIcon(img));
        }
        
        return this;
    }
}
