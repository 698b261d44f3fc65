/*
 * Swing table of distribution rows. The constructor builds a list provider over the sales data
 * layer's distribution query and nine column definitions. init installs those definitions before
 * the base init, and setTableModel wraps the current rows list in a DistributionTableModel.
 * updateRows points both this table and the model at the same new list, so row indexes here match
 * the model's data. The checkbox selection is kept in the model's selectedRows.
 */
package ar.com.quabedex.pos.sales.distribution;

import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JTableGeneralSecondary;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.EditorCreator;
import com.telvozo.data.user.ListProviderCreator;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

public class DistributionTable extends JTableGeneralSecondary {

    /**
     * Starts as an empty list. After each load it is the same list instance the model holds.
     */
    protected List<DistributionInfo> rows;
    private final List<ColumnDefinition> listColumns;
    protected ListProviderCreator listProvider;
    private DistributionTableModel distributionTableModel;

    public DistributionTable(DataLogicSales dataLogic, EditorCreator editorCreator) {
        rows = new ArrayList<>();
        // listProvider.loadData runs the distribution query. editorCreator is the editor creator
        // passed in by the caller.
        listProvider = new ListProviderCreator(dataLogic.getDistributionQBF(), editorCreator);
        
        // Each caption string is the key DistributionTableModel switches on. Renaming one here
        // without renaming it there makes that column show the model's default value, false. The
        // date and value columns declare a String data type because the model returns already
        // formatted text. The selection column is the only Boolean one.
        listColumns = new ArrayList<>(Arrays.asList(
                new ColumnDefinition.Builder(AppLocal.getIntString("label.date"), Formats.DATE)
                        .dataType(String.class)
                        .Width(65)
                        .horizontalAlignment(JLabel.LEFT)
                        .caption("distributiondate")
                        .isVisible(true)
                        .build(),
                new ColumnDefinition.Builder(AppLocal.getIntString("label.customer"), Formats.STRING)
                        .dataType(String.class)
                        .Width(150)
                        .horizontalAlignment(JLabel.LEFT)
                        .caption("customer")
                        .isVisible(true)
                        .build(),
                new ColumnDefinition.Builder(AppLocal.getIntString("label.ticketid"), Formats.STRING)
                        .dataType(String.class)
                        .Width(111)
                        .horizontalAlignment(JLabel.RIGHT)
                        .caption("ticketid")
                        .isVisible(true)
                        .build(),
                new ColumnDefinition.Builder(AppLocal.getIntString("title.distributiontype"), Formats.STRING)
                        .dataType(String.class)
                        .Width(80)
                        .horizontalAlignment(JLabel.LEFT)
                        .caption("typedelivery")
                        .isVisible(true)
                        .build(),
                new ColumnDefinition.Builder(AppLocal.getIntString("label.location"), Formats.STRING)
                        .dataType(String.class)
                        .Width(130)
                        .horizontalAlignment(JLabel.LEFT)
                        .caption("location")
                        .isVisible(true)
                        .build(),
                new ColumnDefinition.Builder(AppLocal.getIntString("label.shift"), Formats.STRING)
                        .dataType(String.class)
                        .Width(50)
                        .horizontalAlignment(JLabel.LEFT)
                        .caption("shift")
                        .isVisible(true)
                        .build(),
                new ColumnDefinition.Builder(AppLocal.getIntString("label.value"), Formats.CURRENCY)
                        .dataType(String.class)
                        .Width(80)
                        .horizontalAlignment(JLabel.RIGHT)
                        .caption("value")
                        .isVisible(true)
                        .build(),
                new ColumnDefinition.Builder(AppLocal.getIntString("title.delivered"), Formats.STRING)
                        .dataType(String.class)
                        .Width(45)
                        .horizontalAlignment(JLabel.CENTER)
                        .caption("delivered")
                        .isVisible(true)
                        .build(),
                new ColumnDefinition.Builder("", Formats.BOOLEAN)
                        .dataType(Boolean.class)
                        .Width(5)
                        .horizontalAlignment(JLabel.CENTER)
                        .caption("selection")
                        .isVisible(true)
                        .build()
        ));
    }

    @Override
    public void init() {
        // Definitions must be set before super.init, which works from them.
        setColumnDefinitions(listColumns.toArray(new ColumnDefinition[0]));
        super.init();

    }

    @Override
    protected void setTableModel() {
        // At this point rows is still the empty list made in the constructor. Later loads replace
        // it through updateRows.
        distributionTableModel = new DistributionTableModel(this, columns, rows);
        setModel(distributionTableModel);

    }

    @Override
    protected void updateRows(List rows) {
        // Rows are expected to be DistributionInfo objects. Both references are moved to the new
        // list, then listeners are told to redraw all data.
        this.rows = rows;
        distributionTableModel.setRows(rows);
        distributionTableModel.fireTableDataChanged();
    }

    public DistributionInfo getDistributionInfo() {
        // getSelectedRow returns -1 when nothing is selected, and then the method returns null.
        int rowIndex = getSelectedRow();
        if (rowIndex > -1) {
            return rows.get(rowIndex);
        }
        return null;
    }

    @Override
    public List getRows() {
        return rows;
    }

    @Override
    public void clear() {

        // Empties both lists in place. Because the model's row list is this.rows, this table's
        // rows become empty too. No change event is fired here; callers rely on a following load
        // to repaint.
        distributionTableModel.getRows().clear();
        distributionTableModel.getSelectedRows().clear();
    }

    @Override
    public void loadData() throws BasicException {
        try {
            updateRows(listProvider.loadData());
        } catch (BasicException ex) {
            // On failure the table is reset to an empty list before the exception is rethrown.
            // DistributionPanel catches it and shows an error message.
            updateRows(new ArrayList<>());
            throw ex;
        }
    }

    public List getModelSelectedRows() {
        // Returns the model's own list, so later checkbox changes show up in it.
        return distributionTableModel.getSelectedRows();
    }

    public void selectedAll() {
        // Toggles between all rows selected and none; see DistributionTableModel.selectAll.
        distributionTableModel.selectAll();
    }

    public DistributionInfo getDistributionInfo(int rowIndex) {
        // Maps a view index, which can differ after sorting or filtering, to the model index. For
        // example, row 2 on screen under a reversed sort of 5 rows becomes model row 2 of a list
        // indexed 4..0. Index -1 stays -1 and returns null.
        int rowModelIndex = -1;
        if (rowIndex > -1) {
            rowModelIndex = convertRowIndexToModel(rowIndex);
        }
        if (rowModelIndex > -1) {
            return rows.get(rowModelIndex);
        }
        return null;
    }

}
