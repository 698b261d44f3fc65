/*
 * Table variant that draws headers with HeaderRendererSecondary and, by emptying setRowSorter,
 * keeps init from installing a row sorter.
 */
package ar.com.quabedex.table;

import ar.com.quabedex.table.core.HeaderRendererSecondary;

public abstract class JTableGeneralSecondary extends JTableGeneral {
    @Override
    protected void decorateHeader() {
        for (int i = 0; i < columns.size(); i++) {
            getTableHeader().getColumnModel().getColumn(i).setHeaderRenderer(new HeaderRendererSecondary(this, columns.get(i).getHorizontalAlign()));
        }
    }

    @Override
    protected void setRowSorter() {
        //method empty
    }

}
