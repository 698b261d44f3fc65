/*
 * Swing panel that stacks any number of read-only, single-column string tables at the top and
 * shows two currency values in a fixed footer below them. The constructor builds the footer and an
 * empty table area. Each addTableComponent call then appends one scrolled table beneath the
 * earlier ones. setAmount and setTotalReceipt can be called at any time after construction to
 * refresh the two footer fields.
 */
package ar.com.quabedex.table;

import com.telvozo.format.Formats;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

public class JOfferApplyView extends javax.swing.JPanel {
    private JTextField amount;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel panel_tables;
    private javax.swing.JTextField total_receipt;

    public JOfferApplyView() {
        initComponents();
    }

    public void addTableComponent(List<String> list, String columnName) {
        if (this.getComponents().length != 0) {
            this.add(new JLabel());
        }
        // Each table gets its own scroll pane with a fixed 550 by 140 preferred size, and because
        // panel_tables uses a vertical BoxLayout the new one lands below every table added before
        // it.
        JScrollPane scrollTable = new JScrollPane();
        JTable table = new JTable();
        table.setModel(new JViewTableModel(list, columnName));
        scrollTable.setPreferredSize(new Dimension(550, 140));
        scrollTable.setViewportView(table);
        panel_tables.add(scrollTable);
    }

    /**
     * Read-only model with exactly one column: it keeps the caller's list itself, not a copy, and
     * AbstractTableModel's default isCellEditable leaves every cell uneditable.
     */
    private class JViewTableModel extends AbstractTableModel {
        private final List<String> list;
        private final String columnName;

        public JViewTableModel(List<String> list, String columnName) {
            this.list = list;
            this.columnName = columnName;
        }

        @Override
        public int getRowCount() {
            return list.size();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        /**
         * The index is ignored because there is only one column; the same holds for columnIndex in
         * getValueAt.
         */
        @Override
        public String getColumnName(int columnIndex) {
            return this.columnName;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return list.get(rowIndex);
        }
    };

    /**
     * Shows the value through the shared currency format; the field is not editable, so within
     * this class only these setters change its text.
     */
    public void setAmount(Double amount) {
        this.amount.setText(Formats.CURRENCY.formatValue(amount));
    }

    public void setTotalReceipt(Double amount) {
        total_receipt.setText(Formats.CURRENCY.formatValue(amount));
    }

    /**
     * Builds the layout once: the table area sits in the BorderLayout's top slot and the
     * label/value footer in its bottom slot, with label texts read from the pos_messages bundle
     * under offer.receipt keys.
     */
    private void initComponents() {
        panel_tables = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        total_receipt = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        amount = new JTextField();

        setPreferredSize(new Dimension(452, 310));
        setLayout(new BorderLayout());

        panel_tables.setLayout(new BoxLayout(panel_tables, BoxLayout.Y_AXIS));

        add(panel_tables, BorderLayout.PAGE_START);

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
        jLabel1.setText(bundle.getString("offer.receipt.total"));
        jLabel1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        jLabel1.setHorizontalTextPosition(SwingConstants.LEADING);

        total_receipt.setEditable(false);
        total_receipt.setFont(new Font("Tahoma", Font.BOLD, 11));
        total_receipt.setHorizontalAlignment(SwingConstants.RIGHT);

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText(bundle.getString("offer.receipt.amountoffer"));
        jLabel2.setFocusable(false);
        jLabel2.setHorizontalTextPosition(SwingConstants.LEFT);

        amount.setEditable(false);
        amount.setFont(new Font("Tahoma", Font.BOLD, 11));
        amount.setHorizontalAlignment(SwingConstants.RIGHT);

        // Horizontally the footer is one row: the total label is 120 wide and its field 110, then
        // a gap that can stretch up to 32767 pushes the offer label (130) and its field (110) to
        // the right edge.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(total_receipt, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, 32767).addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(amount, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        // Vertically both pairs share one 20-pixel-high row aligned on the baseline, with 5 pixels
        // above and 3 below.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(total_receipt, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(amount, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))).addGap(3, 3, 3)));

        add(jPanel2, BorderLayout.SOUTH);
    }
}
