/*
 * Provides a Swing form that shows and edits one price list record as an EditorRecord: name,
 * validity dates, hour range, order, active flag, order for quantity sales and branch
 * associations. The host fills the form with writeValueEOF, writeValueInsert, writeValueEdit or
 * writeValueDelete, and reads it back with createValue. createValue returns an Object[] whose
 * slots 0 to 9 follow the same layout the write methods read, plus the branch rows in slot 10.
 * createValue runs validateFields, which checks formats and required values and ends in
 * checkPriceListRules, which queries the stored active price lists so that at least one stays
 * active. Every editable control reports changes to the shared DirtyManager, and each load builds
 * a new branch table that gets the same DirtyManager.
 */
package ar.com.quabedex.pos.inventory.prices;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JButtonExt;
import ar.com.quabedex.gui.JCheckBoxExt;
import ar.com.quabedex.gui.JTextFieldExt;
import ar.com.quabedex.inject.InjectorHolder;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.beans.JCalendarDialog;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.pricelist.PriceListInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

/**
 * Besides the controls, keeps the branch table built by the last load and the order-by-quantity
 * value seen when an edit began.
 */
public class PriceListEditor extends JPanel implements EditorRecord {

    /**
     * Rebuilt by loadBranchTable on every insert or edit, and null until the first of these.
     * setFieldsEnabled tests it for null, but createValue and validateFields read it directly, so
     * they need a prior insert or edit load.
     */
    private TableAssociatedBranch associatedBranchTable;
    /**
     * Source of the branch rows and the active price list queries. Proposed IDs and order numbers
     * come from XPos.getDataLogicSales() or the injector instead.
     */
    private final DataLogicSales dlSales;
    /**
     * Kept so each newly built branch table reports its edits to the same dirty tracking as the
     * form fields.
     */
    private final DirtyManager dirty;
    protected JTextFieldExt idTextField;
    protected JTextFieldExt nameTextField;
    protected JTextFieldExt orderTextField;
    protected JTextFieldExt orderByQtyTextField;
    private JTextFieldExt validFromDateTextField;
    private JTextFieldExt validToDateTextField;
    private JTextFieldExt endHourTextField;
    private JTextFieldExt startHourTextField;
    private JButtonExt validFromDateButton;
    private JButtonExt validToDateButton;
    private JButtonExt endHourButton;
    private JButtonExt startHourButton;
    protected JCheckBoxExt activeCheckBox;
    private JCheckBoxExt allowByQtyCheckBox;
    private JScrollPane branchScrollPane;
    /**
     * Order-by-quantity value captured only by writeValueEdit. validateFields compares it with the
     * field to notice when an edit clears a previously set order.
     */
    private Integer currentOrderByQty;

    /**
     * The controls are built first because the listener wiring below needs them. The DirtyManager
     * is then attached to every text document and checkbox, so typing or toggling marks the record
     * as changed.
     */
    public PriceListEditor(DirtyManager dirty, DataLogicSales dlSales) {
        initComponents();
        this.idTextField.setEnabled(false);
        this.idTextField.getDocument().addDocumentListener(dirty);
        this.nameTextField.getDocument().addDocumentListener(dirty);
        this.validFromDateTextField.getDocument().addDocumentListener(dirty);
        this.validToDateTextField.getDocument().addDocumentListener(dirty);
        this.endHourTextField.getDocument().addDocumentListener(dirty);
        this.startHourTextField.getDocument().addDocumentListener(dirty);
        this.orderTextField.getDocument().addDocumentListener(dirty);
        this.activeCheckBox.addActionListener(dirty);
        this.allowByQtyCheckBox.addActionListener(dirty);
        this.orderByQtyTextField.getDocument().addDocumentListener(dirty);
        this.dlSales = dlSales;
        this.dirty = dirty;
        // associatedBranchTable is still null here, which is why setFieldsEnabled tests it before
        // use.
        writeValueEOF();
    }

    /**
     * Resets to the no-record state by clearing every field and disabling all controls. A branch
     * table loaded earlier stays in the scroll pane and is only disabled.
     */
    @Override
    public void writeValueEOF() {
        this.idTextField.setText(null);
        this.nameTextField.setText(null);
        this.activeCheckBox.setSelected(false);
        this.validFromDateTextField.setText(null);
        this.validToDateTextField.setText(null);
        this.endHourTextField.setText(null);
        this.startHourTextField.setText(null);
        this.orderTextField.setText(null);
        this.allowByQtyCheckBox.setSelected(false);
        this.orderByQtyTextField.setText(null);
        setFieldsEnabled(false);
    }

    /**
     * Prepares a new record with the next ID and next list order from the database, active set,
     * valid-from set to today, and the branch table for the proposed ID. Unlike edit mode, the ID
     * field stays enabled, so the user can type a different ID.
     */
    @Override
    public void writeValueInsert() {
        try {
            // A BasicException leaves the ID blank instead of aborting. createValue retries the
            // lookup when the field is still empty at save time.
            this.idTextField.setText(XPos.getDataLogicSales().getNext("PRICELIST", "ID"));
        } catch (BasicException ex) {
            this.idTextField.setText("");
        }
        this.nameTextField.setText(null);
        this.activeCheckBox.setSelected(true);
        // Defaulting valid-from to today means the required valid-from check passes without any
        // input.
        this.validFromDateTextField.setText(Formats.DATE.formatValue(DateUtils.getToday()));
        this.validToDateTextField.setText(null);
        this.endHourTextField.setText(null);
        this.startHourTextField.setText(null);
        try {
            this.orderTextField.setText(XPos.getDataLogicSales().getNextOrder("PRICELIST", "listorder"));
        } catch (BasicException ex) {
            this.orderTextField.setText("");
        }
        // New lists allow quantity-sales changes by default but start with no application order.
        this.allowByQtyCheckBox.setSelected(true);
        this.orderByQtyTextField.setText(null);
        // Loads branch associations keyed by the proposed ID. If the ID lookup failed, an empty
        // string is used.
        loadBranchTable(this.idTextField.getText());
        setFieldsEnabled(true);
    }

    /**
     * Shows a record before deletion with every control disabled. Slots are 0 ID, 1 name, 2
     * active, 3 valid-from, 4 start hour, 5 end hour, 6 valid-to, 7 order, 8 allow-by-quantity, 9
     * order for quantity sales. The branch table is not reloaded and currentOrderByQty is not
     * updated here.
     */
    @Override
    public void writeValueDelete(Object value) {
        Object[] pricelist = (Object[]) value;
        this.idTextField.setText(Formats.STRING.formatValue(pricelist[0]));
        this.nameTextField.setText(Formats.STRING.formatValue(pricelist[1]));
        // Slots 2 and 8 must hold non-null Booleans, because the cast result is unboxed for
        // setSelected.
        this.activeCheckBox.setSelected((Boolean) pricelist[2]);
        this.validFromDateTextField.setDate((Date) pricelist[3]);
        this.validToDateTextField.setDate((Date) pricelist[6]);
        this.startHourTextField.setTime((Date) pricelist[4]);
        this.endHourTextField.setTime((Date) pricelist[5]);
        this.orderTextField.setText(Formats.INT.formatValue(pricelist[7]));
        this.allowByQtyCheckBox.setSelected((Boolean) pricelist[8]);
        // A null slot 9 is passed through, so the field shows no value instead of failing the
        // Integer cast.
        this.orderByQtyTextField.setIntegerValue(pricelist[9] != null ? (Integer) pricelist[9] : null);
        setFieldsEnabled(false);
    }

    /**
     * Loads an existing record for editing, using the same slot layout as writeValueDelete. It
     * captures the order-by-quantity value so validateFields can tell when it is cleared, then
     * loads the record's branch associations.
     */
    @Override
    public void writeValueEdit(Object value) {
        Object[] pricelist = (Object[]) value;
        this.idTextField.setText(Formats.STRING.formatValue(pricelist[0]));
        this.nameTextField.setText(Formats.STRING.formatValue(pricelist[1]));
        this.activeCheckBox.setSelected((Boolean) pricelist[2]);
        this.validFromDateTextField.setDate((Date) pricelist[3]);
        this.validToDateTextField.setDate((Date) pricelist[6]);
        this.startHourTextField.setTime((Date) pricelist[4]);
        this.endHourTextField.setTime((Date) pricelist[5]);
        this.orderTextField.setText(Formats.INT.formatValue(pricelist[7]));
        this.allowByQtyCheckBox.setSelected((Boolean) pricelist[8]);
        this.orderByQtyTextField.setIntegerValue(pricelist[9] != null ? (Integer) pricelist[9] : null);
        // Read back from the field rather than from slot 9, so the snapshot holds whatever
        // setIntegerValue stored.
        this.currentOrderByQty = this.orderByQtyTextField.getIntegerValue();
        loadBranchTable(this.idTextField.getText());
        // setFieldsEnabled(true) also enables the ID, so the next line must run after it. Swapping
        // the two lines would leave the key of an existing record editable.
        setFieldsEnabled(true);
        this.idTextField.setEnabled(false);
    }

    /**
     * Toggles every input and picker button together. The branch table is skipped while null,
     * which is the case during construction before any record is loaded.
     */
    private void setFieldsEnabled(boolean enable) {
        this.idTextField.setEnabled(enable);
        this.nameTextField.setEnabled(enable);
        this.validFromDateTextField.setEnabled(enable);
        this.validFromDateButton.setEnabled(enable);
        this.validToDateTextField.setEnabled(enable);
        this.validToDateButton.setEnabled(enable);
        this.startHourTextField.setEnabled(enable);
        this.startHourButton.setEnabled(enable);
        this.endHourTextField.setEnabled(enable);
        this.endHourButton.setEnabled(enable);
        this.orderTextField.setEnabled(enable);
        this.activeCheckBox.setEnabled(enable);
        this.allowByQtyCheckBox.setEnabled(enable);
        this.orderByQtyTextField.setEnabled(enable);
        if (this.associatedBranchTable != null) {
            this.associatedBranchTable.setEnabled(enable);
        }
    }

    /**
     * Builds the record to save, or returns null after a validation step has shown its message.
     * Empty ID and order fields are filled from the database first, so a new record saved without
     * touching them still gets values. A failing lookup propagates as BasicException.
     */
    @Override
    public Object createValue() throws BasicException {
        Object[] pricelist = new Object[11];
        // These fill-in lookups use the injector's DataLogicSales, not the dlSales field.
        if (Strings.isNullOrEmpty(this.idTextField.getText())) {
            this.idTextField.setText(InjectorHolder.getInstance(DataLogicSales.class).getNext("PRICELIST", "ID"));
        }
        if (Strings.isNullOrEmpty(this.orderTextField.getText())) {
            this.orderTextField.setText(InjectorHolder.getInstance(DataLogicSales.class).getNextOrder("PRICELIST", "listorder"));
        }
        // Validation runs after the fill-in, so its empty-ID warning only appears when the lookup
        // itself returned an empty string.
        if (!validateFields()) {
            return null;
        }
        pricelist[0] = this.idTextField.getText();
        pricelist[1] = this.nameTextField.getText();
        pricelist[2] = this.activeCheckBox.isSelected();
        // Dates and hours are parsed from getDateAsString, the same strings validateFieldFormat
        // already parsed successfully. Slots 3 to 6 use the same order that writeValueEdit reads.
        pricelist[3] = Formats.DATE.parseValue(this.validFromDateTextField.getDateAsString());
        pricelist[6] = Formats.DATE.parseValue(this.validToDateTextField.getDateAsString());
        pricelist[4] = Formats.TIME.parseValue(this.startHourTextField.getDateAsString());
        pricelist[5] = Formats.TIME.parseValue(this.endHourTextField.getDateAsString());
        pricelist[7] = Formats.INT.parseValue(this.orderTextField.getText());
        pricelist[8] = this.allowByQtyCheckBox.isSelected();
        pricelist[9] = this.orderByQtyTextField.getIntegerValue();
        // Slot 10 carries the current branch rows, including each row's enabled state checked
        // during validation.
        pricelist[10] = this.associatedBranchTable.getRows();
        return pricelist;
    }

    /**
     * Runs the checks from top to bottom and stops at the first failure, showing one message and
     * returning false. The format check for valid-from comes before its required check, so
     * malformed text reports a format error rather than a missing value.
     */
    private boolean validateFields() throws BasicException {

        // Null text skips this test but still fails below, because Integer.parseInt(null) throws
        // NumberFormatException.
        if (this.idTextField.getText() != null && this.idTextField.getText().isEmpty()) {
            XPos.messageWarning(AppLocal.getIntString("message.mustfill.id"));
            return false;
        }
        try {
            // The ID must parse as an int. For example, "12" passes, while "12a" or a value beyond
            // Integer.MAX_VALUE shows the numeric warning.
            Integer.parseInt(this.idTextField.getText());
        } catch (NumberFormatException nfe) {
            XPos.messageWarning(AppLocal.getIntString("message.mustnumeric.id"));
            return false;
        }

        if (this.nameTextField.getText() == null || this.nameTextField.getText().isEmpty()) {
            XPos.messageWarning(AppLocal.getIntString("message.mustfill.name"));
            return false;
        }

        if (!validateFieldFormat(this.validFromDateTextField, Formats.DATE)) {
            return false;
        }

        if (this.validFromDateTextField.getText() == null || this.validFromDateTextField.getText().isEmpty()) {
            XPos.messageWarning(AppLocal.getIntString("message.mustfill.validfromdate"));
            return false;
        }

        if (!validateFieldFormat(this.validToDateTextField, Formats.DATE)) {
            return false;
        }

        if (!validateFieldFormat(this.startHourTextField, Formats.TIME)) {
            return false;
        }

        if (!validateFieldFormat(this.endHourTextField, Formats.TIME)) {
            return false;
        }

        // An active list needs at least one branch row marked enabled, while an inactive list may
        // have none. An empty table counts as no association.
        if (this.activeCheckBox.isSelected()) {
            boolean associationFound = false;
            for (int i = 0; i < this.associatedBranchTable.getRowCount(); i++) {
                if (this.associatedBranchTable.getRows().get(i).isEnabled()) {
                    associationFound = true;
                    break;
                }
            }
            if (!associationFound) {
                XPos.messageError("message.must.associate.branch");
                return false;
            }
        }

        // Runs only when the edit began with an order for quantity sales and the field is now
        // blank. For example, an edit loaded with order 2 and then cleared: if order 2 is still
        // assigned to products in quantity sales, the user must confirm, and declining stops the
        // save.
        if (this.currentOrderByQty != null && Strings.isNullOrEmpty(this.orderByQtyTextField.getText())) {
            DataLogicPrices dlPrices = InjectorHolder.getInstance(DataLogicPrices.class);
            if (dlPrices.orderIsAssignedToProductsSalesByQty(this.currentOrderByQty)) {
                if (!XPos.confirmDialog("message.pricelist.order.by.quantity")) {
                    return false;
                }
            }
        }
        
        // Reached only after every field check has passed, so the rules below see a numeric ID and
        // valid date formats.
        return checkPriceListRules();
    }

    /**
     * Empty fields pass, so only values that were actually typed are checked, and required-value
     * checks stay separate. Formats.DATE selects the date message and any other format the time
     * message. The offending text is then selected and focused for correction.
     */
    private boolean validateFieldFormat(JTextFieldExt field, Formats formats) {
        if (field.getText() != null && !field.getText().isEmpty()) {
            try {
                formats.parseValue(field.getDateAsString());
            } catch (BasicException be) {
                if (formats.equals(Formats.DATE)) {
                    XPos.messageWarning(AppLocal.getIntString("message.errordateformat"));
                } else {
                    XPos.messageWarning(AppLocal.getIntString("message.errortimeformat"));
                }
                field.selectAll();
                field.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when valid-to is blank, when it compares on or after today, or when parsing
     * fails (the error is only logged). The current moment is formatted and parsed back through
     * Formats.DATE, so both sides pass through the same format before compareTo. A valid-to later
     * than that value gives a positive result, so true.
     */
    private boolean isValidToDateNotExpired() {
        if (!Strings.isNullOrEmpty(this.validToDateTextField.getDateAsString())) {
            try {
                if (((Date) Formats.DATE.parseValue(this.validToDateTextField.getDateAsString()))
                        .compareTo((Date) Formats.DATE.parseValue(Formats.DATE.formatValue(new Date()))) >= 0) {
                    return true;
                } else {
                    return false;
                }

            } catch (BasicException ex) {
                Logger.getLogger(PriceListEditor.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return true;
    }

    /**
     * Asks the database how many PRICELIST rows carry this ID and treats the text "0" as unused.
     * Any other text, such as "1", means the ID is already stored.
     */
    private boolean isIdUnused() throws BasicException {
        return "0".equals(InjectorHolder.getInstance(DataLogicSales.class).getFieldCountFromTable("PRICELIST", "ID", idTextField.getText()));
    }

    /**
     * Counts active price lists by loading them all and taking the list size.
     */
    private int countActivePriceLists() throws BasicException {
        return dlSales.getActivePriceListForSales().list().size();
    }

    /**
     * Nothing is removed from storage. The active lists are fetched into a local list, the entry
     * whose ID equals value is dropped, and the result tells whether no active list would remain.
     * For example, active {3, 5} with value "3" leaves {5}, so false, while active {3} with "3"
     * leaves {}, so true. With no active lists at all it also returns true.
     */
    protected boolean removeIfNotLastPriceList(String value) throws BasicException {
        List<PriceListInfo> listPriceList = dlSales.getActivePriceListForSales().list();
        for (PriceListInfo o : listPriceList) {
            if (o.getId().equals(value)) {
                // The break right after remove is needed, because continuing the for-each over the
                // modified list could throw ConcurrentModificationException.
                listPriceList.remove(o);
                break;
            }
        }
        return listPriceList.isEmpty();
    }

    /**
     * True only when exactly one list is active and its ID equals value. A query failure is logged
     * and gives false, so checkPriceListRules then skips its expiry test.
     */
    private boolean isOnlyActivePriceList(String value) {
        try {
            if (dlSales.getActivePriceListForSales().list().size() == 1) {
                List<PriceListInfo> listPriceList = dlSales.getActivePriceListForSales().list();
                for (PriceListInfo o : listPriceList) {
                    if (o.getId().equals(value)) {
                        return true;
                    }
                }
            }
        } catch (BasicException ex) {
            Logger.getLogger(PriceListPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * For an active record, saving is refused only when this stored record is the sole active list
     * and its valid-to date has passed. For an inactive record, saving is refused when no other
     * list would stay active.
     */
    private boolean checkPriceListRules() throws BasicException {
        if (this.activeCheckBox.isSelected()) {
            // Example: only list 3 is active and the user saves list 3 with valid-to yesterday.
            // The count is 1, list 3 is the only active one, ID 3 exists and the date has passed,
            // so the overdue warning appears. A new active list 7 in the same situation passes,
            // because isOnlyActivePriceList("7") is false.
            if (countActivePriceLists() <= 1) {
                if (isOnlyActivePriceList(this.idTextField.getText())) {
                    // An ID not yet stored skips the expiry test, so a new record is never refused
                    // here.
                    if (!isIdUnused()) {
                        if (!isValidToDateNotExpired()) {
                            XPos.messageWarning(AppLocal.getIntString("message.pricelist.overdue"));
                            return false;
                        }
                    }
                }
            }
        } else {
            // at least one active price list must remain
            boolean lastElement = removeIfNotLastPriceList(this.idTextField.getText());
            // Example: with only list 3 active, deactivating 3 is refused, while saving list 5 as
            // inactive is allowed because 3 remains.
            if (lastElement) {
                XPos.messageWarning(AppLocal.getIntString("message.uniquepricelist"));
                return false;
            }
        }
        return true;
    }

    /**
     * The panel itself is the editor component the host displays.
     */
    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * Does nothing. The form only changes through the write methods.
     */
    @Override
    public void refresh() {
    }

    /**
     * Builds a new branch table for the given price list ID and installs it in the scroll pane,
     * replacing any earlier one. A null ID is queried as an empty string. The table gets localized
     * branch and active column headers, is wired to the dirty manager, and is moved to its first
     * row before display.
     */
    private void loadBranchTable(String associatedId) {
        String[] names = new String[]{
            AppLocal.getIntString("label.branches"),
            AppLocal.getIntString("title.table.active")
        };
        String id = associatedId == null ? "" : associatedId;
        this.associatedBranchTable = new TableAssociatedBranch(this.dlSales.getPriceListBranch(id), id, names);
        this.associatedBranchTable.setDirty(dirty);
        this.associatedBranchTable.moveFirst();
        this.branchScrollPane.setViewportView(this.associatedBranchTable);
    }

    /**
     * Opens the calendar for Formats.DATE or the time picker for Formats.TIME, seeded with the
     * field's current value. Text that does not parse gives the picker a null start.
     */
    private void showDateTimePicker(JTextFieldExt component, Formats format) {
        Date date;
        try {
            date = (Date) format.parseValue(component.getText());
        } catch (BasicException e) {
            date = null;
        }

        if (format == Formats.DATE) {
            date = JCalendarDialog.showCalendar(XPos.getMainParent(), date);
        } else if (format == Formats.TIME) {
            date = JCalendarDialog.showTime(XPos.getMainParent(), date);
        }

        // A null picker result leaves the field text as it was. Otherwise the chosen value is
        // written back in the same format.
        if (date != null) {
            component.setText(format.formatValue(date));
        }
    }

    /**
     * Creates the labels, inputs, picker buttons, quantity-sales box and branch area, then places
     * them with a GroupLayout. Labels sit in a left column with inputs and buttons to their right,
     * rows are 28 pixels high, and the branch panel takes the remaining height.
     */
    private void initComponents() {

        JLabel idLabel = new JLabel(AppLocal.getIntString("label.id"));
        this.idTextField = new JTextFieldExt();
        JLabel nameLabel = new JLabel(AppLocal.getIntString("Label.Name"));
        this.nameTextField = new JTextFieldExt();
        JLabel validFromDateLabel = new JLabel(AppLocal.getIntString("Label.ValidFromDate"));
        this.validFromDateTextField = new JTextFieldExt();
        this.validFromDateTextField.onlyDateAllowed();
        // Valid-from is also marked required at the widget level. validateFields still checks it
        // on save.
        this.validFromDateTextField.cannotBeEmpty(true);
        this.validFromDateButton = new JButtonExt("f073", 40, true);
        this.validFromDateButton.addActionListener((ActionEvent e) -> {
            showDateTimePicker(validFromDateTextField, Formats.DATE);
        });
        JLabel validToDateLabel = new JLabel(AppLocal.getIntString("Label.ValidToDate"));
        this.validToDateTextField = new JTextFieldExt();
        this.validToDateTextField.onlyDateAllowed();
        this.validToDateButton = new JButtonExt("f073", 40, true);
        this.validToDateButton.addActionListener((ActionEvent e) -> {
            showDateTimePicker(validToDateTextField, Formats.DATE);
        });
        JLabel startHourLabel = new JLabel(AppLocal.getIntString("Label.HourStart"));
        this.startHourTextField = new JTextFieldExt();
        this.startHourTextField.onlyTimeAllowed();
        this.startHourButton = new JButtonExt("f017", 40, true);
        this.startHourButton.addActionListener((ActionEvent e) -> {
            showDateTimePicker(startHourTextField, Formats.TIME);
        });
        JLabel endHourLabel = new JLabel(AppLocal.getIntString("Label.HourEnd"));
        this.endHourTextField = new JTextFieldExt();
        this.endHourTextField.onlyTimeAllowed();
        this.endHourButton = new JButtonExt("f017", 40, true);
        this.endHourButton.addActionListener((ActionEvent e) -> {
            showDateTimePicker(endHourTextField, Formats.TIME);
        });
        JLabel orderLabel = new JLabel(AppLocal.getIntString("label.order"));
        this.orderTextField = new JTextFieldExt();
        this.orderTextField.onlyNumbersAllowed();
        JLabel activeLabel = new JLabel(AppLocal.getIntString("Label.Active"));
        this.activeCheckBox = new JCheckBoxExt();

        // One column with as many rows as are added: the checkbox on top, then the order label and
        // field below it.
        JPanel salesByQtyPanel = new JPanel(new GridLayout(0, 1));
        salesByQtyPanel.setBorder(
                BorderFactory.createTitledBorder(
                        AppLocal.getIntString("message.price.list.change.on.quantity.sales")));
        this.allowByQtyCheckBox = new JCheckBoxExt();
        this.allowByQtyCheckBox.setText(AppLocal.getIntString("label.allow.change.from.this.list"));
        this.allowByQtyCheckBox.setPreferredSize(new Dimension(30, 30));
        // A left-aligned flow with 10 px horizontal and 5 px vertical gaps keeps the label and the
        // narrow order field on one line.
        JPanel alignmentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
        JLabel orderByQtyLabel = new JLabel(AppLocal.getIntString("label.application.order"));
        this.orderByQtyTextField = new JTextFieldExt();
        this.orderByQtyTextField.setPreferredSize(new Dimension(40, 30));
        this.orderByQtyTextField.onlyNumbersAllowed(null);
        alignmentPanel.add(orderByQtyLabel);
        alignmentPanel.add(this.orderByQtyTextField);
        salesByQtyPanel.add(this.allowByQtyCheckBox);
        salesByQtyPanel.add(alignmentPanel);

        // Placing the scroll pane at BorderLayout.CENTER lets it, and the table view
        // loadBranchTable swaps in, fill the whole panel.
        JPanel branchPanel = new JPanel();
        branchPanel.setLayout(new BorderLayout());
        this.branchScrollPane = new JScrollPane();
        branchPanel.add(this.branchScrollPane, BorderLayout.CENTER);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally there are two label-and-input blocks, with the first label column
        // defaulting to 110 px. All picker buttons share one column 44 px right of the hour
        // fields. The quantity-sales box is fixed at 300 px and the branch panel spans the full
        // width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(idLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(nameLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(validFromDateLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
                                                .addComponent(validToDateLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        )
                                        .addGap(18, 18, 18)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(nameTextField, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                        .addComponent(validFromDateTextField, GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE)
                                                                        .addComponent(validToDateTextField))
                                                                .addComponent(idTextField, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE))
                                                        .addGap(0, 116, Short.MAX_VALUE))
                                        )
                                )
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(startHourLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
                                                .addComponent(endHourLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(orderLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(activeLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        )
                                        .addGap(18, 18, 18)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(orderTextField, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                .addComponent(endHourTextField, GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE)
                                                                .addComponent(startHourTextField, GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE)
                                                        )
                                                        .addGap(44, 44, 44)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addComponent(startHourButton)
                                                                .addComponent(endHourButton, GroupLayout.Alignment.TRAILING)
                                                                .addComponent(validToDateButton)
                                                                .addComponent(validFromDateButton)
                                                        )
                                                )
                                                .addComponent(activeCheckBox)
                                        )
                                )
                        )
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                )
                .addGroup(layout.createSequentialGroup()
                        .addGap(10)
                        .addComponent(salesByQtyPanel, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                )
                .addComponent(branchPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Vertically the rows run ID, name, valid-from, valid-to, start hour, end hour, order and
        // active at 28 px each. The 100 px quantity-sales box follows, and the branch panel
        // absorbs the remaining height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(idLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(idTextField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(nameLabel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        )
                        .addGap(7, 7, 7)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(validFromDateLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(validFromDateTextField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                )
                                .addComponent(validFromDateButton, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(validToDateButton, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(validToDateTextField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(validToDateLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                )
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(startHourLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(startHourTextField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(startHourButton, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(endHourLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(endHourTextField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(endHourButton, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(orderTextField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(orderLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(activeLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                .addComponent(activeCheckBox, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(salesByQtyPanel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(branchPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                )
        );
    }

}
