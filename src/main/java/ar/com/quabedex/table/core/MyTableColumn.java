/*
 * Wraps a ColumnDefinition for table display, reading caption, name, width and horizontal
 * alignment straight from it while keeping its own font and alignment. The constructor starts
 * every column with a 12-point plain Tahoma font and left alignment, then switches to right
 * alignment when the definition's type is one of the currency, currency cost, double, integer or
 * percent formats.
 */
package ar.com.quabedex.table.core;

import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.format.Formats;

import java.awt.Font;

import javax.swing.SwingConstants;

public class MyTableColumn {

    private final ColumnDefinition source;
    private Font font;
    /**
     * Held here and separate from getHorizontalAlign, which always reads the definition's value.
     */
    private int align;

    public MyTableColumn(ColumnDefinition source) {
        font = new Font("Tahoma", Font.PLAIN, 12);
        align = SwingConstants.LEFT;
        this.source = source;
        // numeric columns are right aligned
        if (DataUtils.isInList(
                source.getType(),
                Formats.CURRENCY,
                Formats.CURRENCYCOST,
                Formats.DOUBLE,
                Formats.INT,
                Formats.PERCENT)) {
            setAlign(SwingConstants.RIGHT);
        }

    }

    public String getCaption() {
        return source.getCaption();
    }

    public String getName() {
        return source.getName();
    }

    public int getWidth() {
        return source.getWidth();
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getHorizontalAlign() {
        return source.getHorizontalAlign();
    }

    public ColumnDefinition getSource() {
        return source;
    }

}
