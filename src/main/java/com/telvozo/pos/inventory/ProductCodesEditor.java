/*
 * Edits the scanner codes attached to one product, each with a unit quantity, in a Swing panel
 * made of an input area and a table. loadData queries products_codes for the current product id,
 * builds a table model from the result and binds it to the grid; setProductId changes the id and
 * reloads. addAction checks the quantity, rejects codes already in the grid or found by the sales
 * lookup, appends a row and marks the shared DirtyManager dirty. Deleting removes the selected row
 * and also marks it dirty. Keys pressed in the fields and the grid are routed to the add, delete,
 * up and down buttons.
 */
package com.telvozo.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.util.DataFormatter;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.core.ColumnFactory;
import ar.com.quabedex.table.data.DataFactory;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.format.Formats;
import com.telvozo.pos.catalog.CatalogSelector;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implements the catalog selector contract, but most of those methods are empty; the working part
 * is the code grid, whose rows the owner reads through getData.
 */
public class ProductCodesEditor
        extends JPanel
        implements CatalogSelector, KeyListener, ListSelectionListener {

    protected EventListenerList listeners = new EventListenerList();
    /**
     * Set to dirty after every successful add and delete, so the owner knows the grid differs from
     * what was loaded.
     */
    protected DirtyManager m_dirty;
    /**
     * Used only by code_exists, to look a code up beyond the rows shown in the grid.
     */
    private DataLogicSales m_dlsales;

    /**
     * Replaced on every loadData call, so a reference kept from an earlier load no longer backs
     * the grid.
     */
    protected DbTableModel tableModel;
    protected java.util.List<ColumnDefinition> columns = new LinkedList<>();
    
    /**
     * Starts as "-1" so the first load, run from the constructor, queries a product id before any
     * real product is set.
     */
    protected String m_productId = "-1";

    /**
     * Must run after initComponents: it clears the placeholder text, sets the row height to 24 in
     * place of the generated 20, and attaches this panel as key listener to both fields and the
     * grid.
     */
    protected void initInterface() {
        text_code.setText(null);
        text_code.addKeyListener(this);
        text_units.addKeyListener(this);
        JTable_grilla.addKeyListener(this);

        JTable_grilla.setRowHeight(24);
        // Replaces the non-numeric placeholder in the units field with "1" and puts focus on the
        // code field.
        toWaitState();
    }

    public ProductCodesEditor(DataLogicSales dlSales, DirtyManager dirty) {
        this(dlSales, dirty, 50, 40);
    }

    /**
     * Builds the components, loads the rows for the initial product id, then calls selectionUp,
     * which selects the last row when nothing is selected yet.
     */
    public ProductCodesEditor(
            DataLogicSales dlSales,
            DirtyManager dirty, int width, int height) {

        m_dirty = dirty;
        m_dlsales = dlSales;

        initComponents();
        initInterface();
        loadData();
        selectionUp();
    }

    public String getProductId() {
        return m_productId;
    }

    /**
     * A null id is stored as an empty string, so getProductId never returns null and the query
     * never concatenates null; the grid is then reloaded and its last row selected.
     */
    protected void setProductId(String id) {
        m_productId = id == null ? "" : id;
        loadData();
        selectionUp();
    }

    public java.util.List<RowData> getData() {
        return tableModel.getData();
    }

    /**
     * The connection must be set on DataFactory before buildDataTableModel runs the query. Any
     * failure is rethrown as BeanFactoryException, which needs no throws clause here and so is
     * unchecked.
     */
    protected void loadData() {

        try {
            //Establezco el dataFactory
            DataFactory.setConnection(XPos.getAppSession().getConnection());
            // Single quotes are doubled so the id cannot break out of the SQL literal
            String squery = "select product, code, quantity from products_codes where product = '" + getProductId().replace("'", "''") + "' order by code";

            //Creo las columnas
            columns = new LinkedList<>();

            // Column order must match the select list (product, code, quantity), since the model
            // is built from the query together with these definitions.
            columns.add(new ColumnDefinition("products_codes.product", "product", Formats.STRING, false));
            columns.add(new ColumnDefinition("products_codes.code", AppLocal.getIntString("plu.reference.scanner"), Formats.STRING, false));                
            columns.add(new ColumnDefinition("products_codes.quantity", AppLocal.getIntString("plu.reference.quantity"), Formats.INT, false));

            // The product column stays in the model so that addRow can store the owning id, but it
            // is hidden because every row holds the same id.
            columns.get(0).setVisible(false);

            //Creo el tableModel
            tableModel = DataFactory.buildDataTableModel(squery, columns, "products_codes");
            JTable_grilla.setModel(tableModel);

            // Add and delete do not take focus, so after a click focus stays on the field or grid
            // that carries the key listener.
            button_add.setFocusable(false);
            button_delete.setFocusable(false);

            ColumnFactory.decorate(JTable_grilla, columns);

        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }
    }

    /**
     * Selection changes need no handling; moves are driven by the buttons and keys.
     */
    public void valueChanged(ListSelectionEvent e) {
        return;
    }

    public void loadCatalog() throws BasicException {
    }

    public void showCatalogPanel(String id) {

    }

    public void setComponentEnabled(boolean value) {
    }

    /**
     * Registers on the panel's inherited listenerList.
     */
    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    /**
     * Moves the selection one row past the highest selected row, stopping at the last row. With 3
     * rows and row 2 selected, i becomes 3 and is clamped to 2; with no selection it goes to row
     * 0. On an empty table the range check fails and nothing is selected.
     */
    protected void selectionDown() {

        int i = JTable_grilla.getSelectionModel().getMaxSelectionIndex();
        if (i < 0) {
            i = 0;
        } else {
            i++;
            if (i >= tableModel.getRowCount()) {
                i = tableModel.getRowCount() - 1;
            }
        }

        if (i >= 0 && i < tableModel.getRowCount()) {

            setSelectedIndex(i);

        }
    }

    /**
     * Moves one row above the lowest selected row, stopping at row 0; with no selection it jumps
     * to the last row. With 4 rows and nothing selected, i = 3; with row 0 selected, i becomes -1
     * and is clamped to 0. An empty table gives -1, so nothing is selected.
     */
    protected void selectionUp() {

        int i = JTable_grilla.getSelectionModel().getMinSelectionIndex();
        if (i < 0) {
            i = tableModel.getRowCount() - 1;
        } else if (--i < 0) {
            i = 0;
        }

        if (i >= 0 && i < tableModel.getRowCount()) {
            setSelectedIndex(i);
        }
    }

    /**
     * Selects exactly row i and scrolls its first cell into view; callers must pass an index
     * within the row count.
     */
    public void setSelectedIndex(int i) {

        JTable_grilla.getSelectionModel().setSelectionInterval(i, i);

        Rectangle oRect = JTable_grilla.getCellRect(i, 0, true);
        JTable_grilla.scrollRectToVisible(oRect);
    }

    /**
     * The units field is reset to "1" only when it does not hold an integer, so a valid quantity
     * carries over; the code field is always cleared and focused for the next scan.
     */
    public void toWaitState() {
        if (!DataFormatter.isInteger(text_units.getText())) {
            text_units.setText("1");
        }

        text_code.setText(null);
        text_code.requestFocus();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        JPanel_input = new javax.swing.JPanel();
        label_code = new javax.swing.JLabel();
        text_code = new javax.swing.JTextField();
        button_add = new javax.swing.JButton();
        text_units = new javax.swing.JTextField();
        label_quantity = new javax.swing.JLabel();
        JPanel_grid = new javax.swing.JPanel();
        JScroll_grilla = new javax.swing.JScrollPane();
        JTable_grilla = new javax.swing.JTable();
        m_jUp = new javax.swing.JButton();
        m_jDown = new javax.swing.JButton();
        button_delete = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        JPanel_input.setPreferredSize(new java.awt.Dimension(587, 100));

        // Label texts come from the pos_messages bundle under the same keys that loadData uses for
        // the column headers.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages");
        label_code.setText(bundle.getString("plu.reference.scanner")); // NOI18N

        // Placeholder only; initInterface clears it before the panel is shown.
        text_code.setText("text_code");

        button_add.setIcon(ResourceHelper.getIcon("btnplus.png")); // NOI18N
        button_add.setIconTextGap(0);
        button_add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	addAction(evt);
            }
        });

        // Placeholder only; toWaitState replaces it with "1" because it is not an integer.
        text_units.setText("text_units");

        label_quantity.setText(bundle.getString("plu.reference.quantity")); // NOI18N

        javax.swing.GroupLayout JPanel_inputLayout = new javax.swing.GroupLayout(JPanel_input);
        JPanel_input.setLayout(JPanel_inputLayout);
        JPanel_inputLayout.setHorizontalGroup(
            JPanel_inputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(JPanel_inputLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(JPanel_inputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addGroup(JPanel_inputLayout.createSequentialGroup()
                        .addComponent(label_code, javax.swing.GroupLayout.PREFERRED_SIZE, 144, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(text_code, javax.swing.GroupLayout.PREFERRED_SIZE, 170, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, JPanel_inputLayout.createSequentialGroup()
                        .addComponent(label_quantity, javax.swing.GroupLayout.PREFERRED_SIZE, 144, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(text_units, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(91, 91, 91)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(button_add, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(204, Short.MAX_VALUE))
        );
        JPanel_inputLayout.setVerticalGroup(
            JPanel_inputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(JPanel_inputLayout.createSequentialGroup()
                .addGroup(JPanel_inputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(JPanel_inputLayout.createSequentialGroup()
                        .addGroup(JPanel_inputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(label_code, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(text_code, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(JPanel_inputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(text_units, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(label_quantity, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(button_add, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The input area sits at the line start and the grid with its buttons along the bottom.
        add(JPanel_input, java.awt.BorderLayout.LINE_START);

        JPanel_grid.setPreferredSize(new java.awt.Dimension(591, 201));

        JScroll_grilla.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        JTable_grilla.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 14));
        // Overridden to 24 by initInterface, which runs after this method.
        JTable_grilla.setRowHeight(20);
        JScroll_grilla.setViewportView(JTable_grilla);

        m_jUp.setIcon(ResourceHelper.getIcon("1uparrow22.png")); // NOI18N
        m_jUp.setFocusPainted(false);
        // Not focusable, so pressing these buttons keeps focus in the code field or the grid.
        m_jUp.setFocusable(false);
        m_jUp.setMargin(new java.awt.Insets(8, 14, 8, 14));
        m_jUp.setRequestFocusEnabled(false);
        m_jUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                moveUpAction(evt);
            }
        });

        m_jDown.setIcon(ResourceHelper.getIcon("1downarrow22.png")); // NOI18N
        m_jDown.setFocusPainted(false);
        m_jDown.setFocusable(false);
        m_jDown.setMargin(new java.awt.Insets(8, 14, 8, 14));
        m_jDown.setRequestFocusEnabled(false);
        m_jDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                moveDownAction(evt);
            }
        });

        button_delete.setIcon(ResourceHelper.getIcon("locationbar_erase.png")); // NOI18N
        button_delete.setIconTextGap(0);
        button_delete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteAction(evt);
            }
        });

        javax.swing.GroupLayout JPanel_gridLayout = new javax.swing.GroupLayout(JPanel_grid);
        JPanel_grid.setLayout(JPanel_gridLayout);
        JPanel_gridLayout.setHorizontalGroup(
            JPanel_gridLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(JPanel_gridLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(JScroll_grilla, javax.swing.GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(JPanel_gridLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(button_delete, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(m_jDown, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(m_jUp, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(170, Short.MAX_VALUE))
        );
        JPanel_gridLayout.setVerticalGroup(
            JPanel_gridLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(JPanel_gridLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(JPanel_gridLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(JPanel_gridLayout.createSequentialGroup()
                        .addComponent(m_jUp, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_jDown, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(button_delete, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 66, Short.MAX_VALUE))
                    .addComponent(JScroll_grilla, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );

        add(JPanel_grid, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

private void moveUpAction(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_moveUpAction

    selectionUp();
}//GEN-LAST:event_moveUpAction

private void moveDownAction(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_moveDownAction

    selectionDown();
}//GEN-LAST:event_moveDownAction

/**
 * Deletes the grid's selected row, marks the editor dirty and moves the selection up one row. Any
 * exception is swallowed; because setDirty follows deleteRow, a failed delete leaves the dirty
 * flag unchanged.
 */
private void deleteAction(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteAction

    try {

        tableModel.deleteRow(JTable_grilla.getSelectedRow());//Elimino
        m_dirty.setDirty(true);
        selectionUp();
    } catch (Exception e) {
    }

}//GEN-LAST:event_deleteAction

/**
 * The quantity must pass isBigInteger and also parse as an int above zero: "0" shows the quantity
 * warning, while a value too large for an int makes Integer.valueOf throw and goes to the catch.
 * An empty code adds nothing and shows no warning. On every path the code field is cleared;
 * outside the catch the units also go back to "1".
 */
private void addAction(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addAction
    try {
        String code = text_code.getText();
        String units = text_units.getText();
        if (DataFormatter.isBigInteger(units) && Integer.valueOf(units) > 0) {
            if (!code.equals("")) {
                if (code_exists(code)) {
                    XPos.messageWarning(AppLocal.getIntString("reference.plu.already.exists"));
                } else {
                    // The new row holds the current product id, the scanned code and the quantity
                    // as an Integer, in the column order set up by loadData.
                    tableModel.addRow(getProductId(), code, Integer.valueOf(units)); //And agregamos el nuevo code
                    m_dirty.setDirty(true);
                    // New rows are appended, so selectionDown usually lands on the last row.
                    selectionDown();
                }
            }
        } else {
            XPos.messageWarning(AppLocal.getIntString("reference.quantity.mustbe.positive"));
        }
        text_units.setText("1");
        toWaitState();

    } catch (Exception ex) {
        toWaitState();
    }
}//GEN-LAST:event_addAction

    /**
     * A code counts as taken if any grid row has the same value in its "code" column or if the
     * sales lookup returns a product for it. Any exception, including a row whose code is null,
     * returns true, which makes addAction show the duplicate warning.
     */
    protected boolean code_exists(String code) {

        try {
            //Primero verificamos que el code no exista
            for (RowData rd : tableModel.getData()) {
                if (rd.getData("code").equals(code)) {
                    return true;
                }
            }
            //El code no existe localmente, pero podria existir en el servidor
            Object produco = m_dlsales.getProductInfoByCode(code);

            if (produco != null) {
                return true;//Informamos que el code esta repetido
            } else {
                return false;  //El code no existe
            }

        } catch (Exception ex) {
            return true;  //Ante la duda informamos que el code existe
        }
    
    }

    /**
     * The panel itself is the component the catalog selector contract hands out.
     */
    public JComponent getComponent() {
        return this;
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Enter from either field or the grid triggers add; Delete triggers delete only when pressed
     * in the code field, so in the units field it still erases text.
     */
    public void keyPressed(KeyEvent e) {

        switch (e.getKeyCode()) {

            case KeyEvent.VK_ENTER:
                button_add.doClick();
                break;

            case KeyEvent.VK_DELETE:
                
                if (e.getSource() == text_code) {
                    button_delete.doClick();
                }
                
                break;
                
            // Up and Down are consumed after clicking the buttons, so the grid does not also move
            // its own selection by a second row.
            case KeyEvent.VK_UP:
                m_jUp.doClick();
                e.consume();
                break;

            case KeyEvent.VK_DOWN:
                m_jDown.doClick();
                e.consume();
                break;


        }

    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Passes only the ticket line's product id to the String overload, which does nothing.
     */
    public void showCatalogPanel(TicketLineInfo parent) {
        showCatalogPanel(parent.getProductID());
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel JPanel_grid;
    protected javax.swing.JPanel JPanel_input;
    private javax.swing.JScrollPane JScroll_grilla;
    /**
     * Holds the model built by loadData; initInterface and loadData both attach settings to it
     * after initComponents creates it.
     */
    protected javax.swing.JTable JTable_grilla;
    protected javax.swing.JButton button_add;
    protected javax.swing.JButton button_delete;
    private javax.swing.JLabel label_code;
    private javax.swing.JLabel label_quantity;
    private javax.swing.JButton m_jDown;
    private javax.swing.JButton m_jUp;
    /**
     * Both fields send key events to this panel, so Enter in either one adds the current code and
     * quantity.
     */
    protected javax.swing.JTextField text_code;
    protected javax.swing.JTextField text_units;
    // End of variables declaration//GEN-END:variables
}
