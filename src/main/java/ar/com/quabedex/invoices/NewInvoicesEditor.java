/*
 * Edits one purchase invoice through the EditorRecord calls. Each writeValue method resets id and
 * current, fills the fields through show, and turns editing on or off; createValue later turns the
 * fields back into a 20-slot record. Header fields and combos report edits to the shared
 * DirtyManager, while supplier choices and line additions or removals set it dirty directly. The
 * lines live in an InvoiceLinePanel loaded by invoice id. The totals arrive through the three
 * setTotal methods, and the receipt total is also kept for the record.
 */
package ar.com.quabedex.invoices;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.inject.InjectorHolder;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfo;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.customers.JCustomerFinder;
import com.telvozo.pos.customers.JSupplierFinder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor of a purchase invoice. The record is the one of DataLogicInvoices.getInvoicesQBF:
 * 0 id, 1 supplier, 2 cost center, 3 receipt type, 4 emitter, 5 number, 6 pages, 7 invoice date,
 * 8 fiscal date, 9 description, 10 dispatch emitter, 11 dispatch number, 12 amount, 13 payment,
 * 14 invoice date, 15 supplier name, 16 full number, 17 cost center name, 18 receipt date, and as
 * slot 19 the lines (InvoiceLineInfoView) the insert and update write.
 */
public class NewInvoicesEditor extends JPanel implements EditorRecord {

    /**
     * Shared with the surrounding editor; every edit made here should end up marking it dirty.
     */
    private final DirtyManager dirty;
    private final DataLogicSales dlSales;
    private final DataLogicInvoices dlInvoices;
    /**
     * The record being edited or deleted. It is null after EOF and insert, which is how
     * createValue tells a new invoice from a stored one.
     */
    private Object[] current;
    /**
     * The invoice id: null at EOF, a new UUID on insert, and slot 0 of the record otherwise. The
     * line panel loads its lines by it.
     */
    private String id;
    /**
     * Set by show from slot 1 or by setSupplier; createValue refuses to build a record while it is
     * null.
     */
    private String supplierId;

    private final JTextField m_jSupplierKey = new JTextField();
    private final JTextField m_jSupplierName = new JTextField();
    private final JButton m_jFindSupplier = new JButton("...");
    private final JComboBox m_jCostCenter = new JComboBox();
    private ComboBoxValModel costCenterModel;
    private final JComboBox m_jReceiptType = new JComboBox();
    private ComboBoxValModel receiptTypeModel;
    private final JTextField m_jEmitter = new JTextField();
    private final JTextField m_jNumber = new JTextField();
    private final JTextField m_jPages = new JTextField();
    private final JTextField m_jInvoiceDate = new JTextField();
    private final JTextField m_jFiscalDate = new JTextField();
    private final JTextField m_jDescription = new JTextField();
    private final JTextField m_jDispatchEmitter = new JTextField();
    private final JTextField m_jDispatchId = new JTextField();
    private final JLabel m_jTotalPrice = new JLabel();
    private final JLabel m_jTotalTax = new JLabel();
    private final JLabel m_jTotalReceipt = new JLabel();
    private final InvoiceLinePanel linePanel = new InvoiceLinePanel();
    /**
     * The last total passed to setTotalReceipt; createValue stores it as slot 12.
     */
    private Double totalReceipt = 0.0;

    public NewInvoicesEditor(AppView app, DirtyManager dirty) throws BasicException {
        this.dirty = dirty;
        this.dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        this.dlInvoices = new DataLogicInvoices();
        this.dlInvoices.init(app);

        // Only active cost centers are offered.
        List costCenters = dlSales.getCostCenterActiveList().list();
        // A leading null gives each combo an empty choice, which is what a record with no cost
        // center or receipt type selects.
        costCenters.add(0, null);
        costCenterModel = new ComboBoxValModel(costCenters);
        m_jCostCenter.setModel(costCenterModel);
        List receiptTypes = dlSales.getPurchaseReceiptTypesList().list();
        receiptTypes.add(0, null);
        receiptTypeModel = new ComboBoxValModel(receiptTypes);
        m_jReceiptType.setModel(receiptTypeModel);

        JPanel header = new JPanel(new GridBagLayout());
        JPanel supplier = new JPanel(new BorderLayout());
        m_jSupplierKey.setColumns(8);
        m_jSupplierName.setEditable(false);
        supplier.add(m_jSupplierKey, BorderLayout.WEST);
        supplier.add(m_jSupplierName, BorderLayout.CENTER);
        supplier.add(m_jFindSupplier, BorderLayout.EAST);
        // Each addRow call takes the next grid row, so the order of these calls is the order on
        // screen.
        int row = 0;
        addRow(header, row++, "label.supplier", supplier);
        addRow(header, row++, "label.receipttype", m_jReceiptType);
        addRow(header, row++, "label.emitter", m_jEmitter);
        addRow(header, row++, "label.number", m_jNumber);
        addRow(header, row++, "label.pages", m_jPages);
        addRow(header, row++, "label.invoice.date", m_jInvoiceDate);
        addRow(header, row++, "label.fiscaldate", m_jFiscalDate);
        addRow(header, row++, "Menu.CostCenter", m_jCostCenter);
        addRow(header, row++, "label.description", m_jDescription);
        addRow(header, row++, "label.dispatch.emitter", m_jDispatchEmitter);
        addRow(header, row++, "label.dispatch.number", m_jDispatchId);

        JPanel totals = new JPanel(new GridBagLayout());
        addRow(totals, 0, "label.subtotalcash", m_jTotalPrice);
        addRow(totals, 1, "label.taxcash", m_jTotalTax);
        addRow(totals, 2, "label.totalcash", m_jTotalReceipt);

        setLayout(new BorderLayout());
        add(header, BorderLayout.NORTH);
        add(linePanel, BorderLayout.CENTER);
        add(totals, BorderLayout.SOUTH);

        m_jFindSupplier.addActionListener(e -> findSupplier());
        m_jSupplierKey.addActionListener(e -> loadSupplier());
        linePanel.addButton.addActionListener(e -> actionAdd());
        linePanel.deleteButton.addActionListener(e -> actionDel());
        // Typing in any of these fields marks the editor dirty; the supplier name field is
        // read-only and is left out.
        for (JTextField t : new JTextField[]{m_jSupplierKey, m_jEmitter, m_jNumber, m_jPages, m_jInvoiceDate,
            m_jFiscalDate, m_jDescription, m_jDispatchEmitter, m_jDispatchId}) {
            t.getDocument().addDocumentListener(dirty);
        }
        m_jCostCenter.addActionListener(dirty);
        m_jReceiptType.addActionListener(dirty);
        // Starts empty and disabled until a record is written.
        writeValueEOF();
    }

    private void addRow(JPanel panel, int row, String labelKey, Component field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3, 10, 0, 5);
        panel.add(new JLabel(AppLocal.getIntString(labelKey)), c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3, 0, 0, 10);
        // Text fields are widened to 20 columns; the supplier key keeps its 8 because its panel,
        // not the field, is what gets passed here.
        if (field instanceof JTextField) {
            ((JTextField) field).setColumns(20);
        }
        panel.add(field, c);
    }

    /** Opens the supplier finder; the supplier chosen goes to the invoice. */
    public void findSupplier() {
        JCustomerFinder finder = JSupplierFinder.getSupplierFinder(this, InjectorHolder.getInstance(DataLogicCustomers.class));
        finder.search(null);
        finder.setVisible(true);
        // Nothing changes when the finder is closed without a selection.
        if (finder.getSelectedCustomer() != null) {
            setSupplier(finder.getSelectedCustomer());
        }
    }

    private void loadSupplier() {
        String key = m_jSupplierKey.getText();
        // Blank input is ignored, and the key is trimmed before the lookup, so " P01 " searches
        // for "P01".
        if (key == null || key.trim().isEmpty()) {
            return;
        }
        try {
            CustomerInfo c = InjectorHolder.getInstance(DataLogicCustomers.class).getSupplierPerSearchKey(key.trim());
            if (c == null) {
                // An unknown key only shows a warning, and the current supplier stays.
                XPos.messageWarning(AppLocal.getIntString("message.notexistsupplier", key));
            } else {
                setSupplier(c);
            }
        } catch (BasicException ex) {
            XPos.messageError(AppLocal.getIntString("message.cannotfindsupplier"), ex);
        }
    }

    private void setSupplier(CustomerInfo c) {
        supplierId = c.getId();
        m_jSupplierKey.setText(c.getSearchkey());
        m_jSupplierName.setText(c.getName());
        // The supplier id is not in any listened field, so the change is marked dirty by hand.
        dirty.setDirty(true);
    }

    /** Adds an empty line to the invoice. */
    public void actionAdd() {
        // The table is enabled only in insert and edit mode (see setFieldsEnabled), so this does
        // nothing at EOF or before a delete.
        if (linePanel.getTable() != null && linePanel.getTable().isEnabled()) {
            InvoiceLineInfoView line = new InvoiceLineInfoView();
            // Numbers the new line one past the current row count: with 3 rows the new line gets
            // line_id 4.
            line.setLine_id(linePanel.getTable().getRows().size() + 1);
            linePanel.getTable().addRow(line);
            dirty.setDirty(true);
        }
    }

    /** Removes the selected line. */
    public void actionDel() {
        // Needs a selected row as well as an enabled table.
        if (linePanel.getTable() != null && linePanel.getTable().isEnabled() && linePanel.getTable().getSelectedIndexE() >= 0) {
            linePanel.getTable().deleteRow();
            dirty.setDirty(true);
        }
    }

    public void setTotalPrice(Double value) {
        m_jTotalPrice.setText(Formats.CURRENCY.formatValue(value));
    }

    public void setTotalTax(Double value) {
        m_jTotalTax.setText(Formats.CURRENCY.formatValue(value));
    }

    public void setTotalReceipt(Double value) {
        // Kept for createValue, unlike the other two totals, which only go to their labels.
        totalReceipt = value;
        m_jTotalReceipt.setText(Formats.CURRENCY.formatValue(value));
    }

    /** The totals of an invoice without lines. */
    public void reset() {
        setTotalPrice(0.0);
        setTotalTax(0.0);
        setTotalReceipt(0.0);
    }

    @Override
    public void writeValueEOF() {
        current = null;
        id = null;
        // An all-null record clears every field, and with id null the line panel is loaded with an
        // empty id.
        show(new Object[20]);
        setFieldsEnabled(false);
    }

    @Override
    public void writeValueInsert() {
        current = null;
        // A fresh UUID, so the line panel and createValue use the id the new invoice will be
        // stored under.
        id = UUID.randomUUID().toString();
        Object[] v = new Object[20];
        // Defaults for a new invoice: one page, and today as both invoice and fiscal date.
        v[6] = 1;
        v[7] = new Date();
        v[8] = new Date();
        show(v);
        setFieldsEnabled(true);
        m_jSupplierKey.requestFocus();
    }

    @Override
    public void writeValueEdit(Object value) {
        current = (Object[]) value;
        // Slot 0 of the record is its id, which show passes to the line panel.
        id = (String) current[0];
        show(current);
        setFieldsEnabled(true);
    }

    @Override
    public void writeValueDelete(Object value) {
        current = (Object[]) value;
        id = (String) current[0];
        show(current);
        // Shown read-only so the record can be seen before it is deleted.
        setFieldsEnabled(false);
    }

    private void show(Object[] v) {
        supplierId = (String) v[1];
        // The record has no slot for the search key, so the key is cleared and only the supplier
        // name is shown.
        m_jSupplierKey.setText(null);
        m_jSupplierName.setText(Formats.STRING.formatValue(v[15]));
        costCenterModel.setSelectedKey(v[2]);
        receiptTypeModel.setSelectedKey(v[3]);
        m_jEmitter.setText(Formats.INT.formatValue(v[4]));
        m_jNumber.setText(Formats.INT.formatValue(v[5]));
        m_jPages.setText(Formats.INT.formatValue(v[6]));
        m_jInvoiceDate.setText(Formats.DATE.formatValue(v[7]));
        m_jFiscalDate.setText(Formats.DATE.formatValue(v[8]));
        m_jDescription.setText(Formats.STRING.formatValue(v[9]));
        m_jDispatchEmitter.setText(Formats.INT.formatValue(v[10]));
        m_jDispatchId.setText(Formats.INT.formatValue(v[11]));
        // Lines are loaded before the totals step below, which works on this table.
        linePanel.loadDetail(dlInvoices, id == null ? "" : id, this, dirty);
        // No amount in slot 12, as at EOF and insert, zeroes the totals; otherwise the table just
        // loaded is asked to recalculate them.
        if (v[12] == null) {
            reset();
        } else {
            linePanel.getTable().recalculate();
        }
    }

    private void setFieldsEnabled(boolean enabled) {
        for (Component c : new Component[]{m_jSupplierKey, m_jFindSupplier, m_jCostCenter, m_jReceiptType, m_jEmitter,
            m_jNumber, m_jPages, m_jInvoiceDate, m_jFiscalDate, m_jDescription, m_jDispatchEmitter, m_jDispatchId,
            linePanel.addButton, linePanel.deleteButton}) {
            c.setEnabled(enabled);
        }
        // The line table follows the same switch, which is what actionAdd and actionDel check.
        linePanel.getTable().setEnabled(enabled);
    }

    @Override
    public void refresh() {
    }

    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * Null, with the warning shown, without a supplier, a receipt type, a number, an invoice date
     * or a complete line.
     */
    @Override
    public Object createValue() throws BasicException {
        // Checks run in order and stop at the first failure, whose warning is shown before null is
        // returned.
        if (supplierId == null) {
            return warn("message.mustfill.supplier");
        }
        if (receiptTypeModel.getSelectedKey() == null) {
            return warn("message.mustfill.receipttype");
        }
        // Number and invoice date are both required, so a null from either parse stops the build.
        Integer number = (Integer) Formats.INT.parseValue(m_jNumber.getText());
        Date invoiceDate = (Date) Formats.DATE.parseValue(m_jInvoiceDate.getText());
        if (number == null || invoiceDate == null) {
            return warn("message.mustfill.invoicedata");
        }
        // Copied, so adding or removing table rows afterwards does not change the list held by the
        // returned record.
        List<InvoiceLineInfoView> lines = new ArrayList<>(linePanel.getTable().getRows());
        for (InvoiceLineInfoView l : lines) {
            // A single invalid line blocks the whole invoice.
            if (!l.isValid()) {
                return warn("message.invoiceline.invalid");
            }
        }
        Object[] v = new Object[20];
        v[0] = id;
        v[1] = supplierId;
        v[2] = costCenterModel.getSelectedKey();
        v[3] = receiptTypeModel.getSelectedKey();
        v[4] = Formats.INT.parseValue(m_jEmitter.getText());
        v[5] = number;
        v[6] = Formats.INT.parseValue(m_jPages.getText());
        v[7] = invoiceDate;
        v[8] = Formats.DATE.parseValue(m_jFiscalDate.getText());
        v[9] = Formats.STRING.parseValue(m_jDescription.getText());
        v[10] = Formats.INT.parseValue(m_jDispatchEmitter.getText());
        v[11] = Formats.INT.parseValue(m_jDispatchId.getText());
        v[12] = totalReceipt;
        // Payment keeps the stored record's value, read back from its text with 0 as the fallback;
        // a new invoice starts at 0.
        v[13] = current == null ? Double.valueOf(0.0) : DataUtils.parseDouble(String.valueOf(current[13]), 0d);
        // Slot 14 repeats the invoice date.
        v[14] = invoiceDate;
        v[15] = m_jSupplierName.getText();
        // Emitter zero-padded to five digits and number to eight, after a leading space: emitter 3
        // and number 1234 give " 00003 - 00001234". With no emitter there is no full number.
        v[16] = v[4] == null ? null : String.format(" %05d - %08d", v[4], number);
        v[17] = costCenterModel.getSelectedText();
        // A new invoice gets the current time as receipt date; a stored one keeps its own.
        v[18] = current == null ? new Date() : current[18];
        v[19] = lines;
        return v;
    }

    private Object warn(String key) {
        // Always returns null, so each check can return warn(...) directly.
        XPos.messageWarning(AppLocal.getIntString(key));
        return null;
    }
}
