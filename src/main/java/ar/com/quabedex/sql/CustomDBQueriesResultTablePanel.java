package ar.com.quabedex.sql;

import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.BaseSentence;
import com.telvozo.data.loader.DataResultSet;
import com.telvozo.pos.forms.AppLocal;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * One result tab of the custom queries: the rows a query gave, or the count of rows a statement
 * changed.
 */
public class CustomDBQueriesResultTablePanel extends JPanel {

    private final JTable table = new JTable();
    private boolean resultSetQuery = false;

    public CustomDBQueriesResultTablePanel() {
        setLayout(new BorderLayout());
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setDefaultEditor(Object.class, null);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Runs the sentence and shows what it gave. On an error the message is shown, the table is
     * emptied and false is returned.
     */
    public boolean executeSentence(BaseSentence sent, Object params) {
        try {
            DataResultSet rs = sent.openExec(params);
            try {
                DefaultTableModel model = new DefaultTableModel();
                if (rs == null || rs.updateCount() >= 0) {
                    resultSetQuery = false;
                    model.addColumn(AppLocal.getIntString("label.updatedrows"));
                    model.addRow(new Object[] {rs == null ? 0 : rs.updateCount()});
                } else {
                    resultSetQuery = true;
                    int columns = rs.getColumnCount();
                    for (int i = 1; i <= columns; i++) {
                        model.addColumn(rs.getColumnName(i));
                    }
                    while (rs.next()) {
                        Object[] row = new Object[columns];
                        for (int i = 0; i < columns; i++) {
                            row[i] = rs.getObject(i + 1);
                        }
                        model.addRow(row);
                    }
                }
                table.setModel(model);
            } finally {
                if (rs != null) {
                    rs.close();
                }
                sent.closeExec();
            }
            return true;
        } catch (BasicException e) {
            clear();
            XPos.messageError(AppLocal.getIntString("message.nosqlexecute"), e);
            return false;
        }
    }

    public JTable getTable() {
        return table;
    }

    /** True when the last sentence run gave rows (a query), false for a statement. */
    public boolean isResultSetQuery() {
        return resultSetQuery;
    }

    public void clear() {
        resultSetQuery = false;
        table.setModel(new DefaultTableModel());
    }
}
