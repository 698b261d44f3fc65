/*
 * A Swing form edits one receipt-type record at a time through the EditorRecord cycle. The caller
 * clears it with writeValueEOF, prepares a new row with writeValueInsert, or loads an existing row
 * with writeValueEdit. It then reads the result back with createValue, which validates the fields
 * and returns a 15-slot Object[] or null. refresh loads the ticket-type and associated-receipt
 * combos from two SentenceLists. Listeners on the type combo and on the update-stock, retail and
 * fiscal checkboxes enable, disable, show and hide the related controls, so which fields can be
 * edited depends on the selected type, the app flavour and whether the configured fiscal printer
 * port is "HTTP".
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.info.AppInfo;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.type.TicketTypeInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Works as a record editor: the caller drives it through writeValueEOF, writeValueInsert,
 * writeValueEdit, writeValueDelete, createValue and refresh, and getComponent hands back the panel
 * itself for embedding.
 */
public class ReceiptTypesEditor extends JPanel implements EditorRecord {

    /**
     * Query that supplies the ticket types; refresh lists it into m_TypeModel with a blank first
     * entry.
     */
    private final SentenceList m_senttypes;
    /**
     * Query that supplies the receipts a type can be linked to for stock updates; refresh lists it
     * into printAssociateReceiptModel.
     */
    private final SentenceList m_sentPrintAssociateReceipt;
    /**
     * Replaced by a new model on every refresh, and the listeners read it through this field, so
     * they always see the model currently attached to m_jTicketType. The instance built in the
     * constructor is never attached to a combo.
     */
    private ComboBoxValModel m_TypeModel;
    /**
     * Backs the associateReceipt combo once refresh has run. Its selected key becomes slot 12 of
     * createValue's row, and writeValueEdit selects it from slot 12 of an incoming row.
     */
    private ComboBoxValModel printAssociateReceiptModel;

    /**
     * Record key. It is null after clearForm, set from the sequence or a random UUID on insert,
     * and taken from slot 0 on edit. createValue writes it to slot 0, and to slot 12 for remito
     * types.
     */
    private Object m_id;
    /**
     * Sales data access obtained from the AppView bean registry. It supplies both lists, new IDs
     * and the check that tells whether a receipt type admits electronic issuing.
     */
    DataLogicSales dlSales;

    private JComboBox<String> associateReceipt;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabelsupervise;
    private JPanel jPanel1;
    private JLabel labelName;
    private JLabel labelPrefix;
    private JLabel labelType;
    private JCheckBox m_jFiscalPrinter;
    private JCheckBox m_jForPurchase;
    private JCheckBox m_jForSale;
    private JImageEditor m_jImage1;
    private JTextField m_jName;
    private JTextField m_jName2;
    private JTextField m_jName3;
    private JTextField m_jOrder;
    private JComboBox m_jPaymentType1;
    private JTextField m_jPrefix;
    private JTextField m_jPrinterResource;
    private JCheckBox m_jRetail;
    private JComboBox m_jTicketType;
    private JCheckBox m_jactive;
    private JCheckBox m_jactive1;
    private JCheckBox m_jsupervise;
    private JCheckBox stockPrint;
    private JCheckBox updateStock;

    /**
     * The constructor builds the components, wires them to the dirty manager, installs the rule
     * listeners and finally disables and clears the form. The combos stay without real data until
     * refresh is called.
     */
    public ReceiptTypesEditor(AppView app, DirtyManager dirty) {
        // Must be fetched before anything else, because the SentenceLists below and the type
        // listener all go through dlSales.
        this.dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");

        // Has to run before any listener registration, since every component field is null until
        // initComponents creates it.
        initComponents();

        m_senttypes = dlSales.getTicketTypeList();
        m_sentPrintAssociateReceipt = dlSales.getStockPrintReceipt();
        m_TypeModel = new ComboBoxValModel<>();
        printAssociateReceiptModel = new ComboBoxValModel<>();

        // Registers every editable field with the dirty manager: text fields through their
        // documents (which also fire on programmatic setText) and checkboxes and combos as action
        // listeners. Edits then mark the record as modified.
        m_jName.getDocument().addDocumentListener(dirty);
        m_jTicketType.addActionListener(dirty);
        m_jPrefix.getDocument().addDocumentListener(dirty);
        m_jPrinterResource.getDocument().addDocumentListener(dirty);
        m_jOrder.getDocument().addDocumentListener(dirty);
        m_jFiscalPrinter.addActionListener(dirty);
        m_jRetail.addActionListener(dirty);
        stockPrint.addActionListener(dirty);
        m_jactive.addActionListener(dirty);
        m_jForSale.addActionListener(dirty);
        m_jForPurchase.addActionListener(dirty);
        stockPrint.addActionListener(dirty);
        associateReceipt.addActionListener(dirty);
        updateStock.addActionListener(dirty);
        m_jsupervise.addActionListener(dirty);

        // Agregar ActionListener al combo 
        m_jTicketType.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                if (AppInfo.isResto()) {
                    m_jRetail.setEnabled(false);
                } else {

                    m_jactive.setEnabled(true);
                    // A null key means the blank first entry that refresh adds. It is handled
                    // together with the two remito types, so no stock option can be set before a
                    // real type is picked.
                    if (m_TypeModel.getSelectedKey() == null || m_TypeModel.getSelectedKey().equals(TicketTypeInfo.TICKET_REMITO.getKey().toString()) || m_TypeModel.getSelectedKey().equals(TicketTypeInfo.TICKET_REMITO_X.getKey().toString())) {
                        stockPrint.setEnabled(false);
                        printAssociateReceiptModel.setSelectedKey(null);
                        associateReceipt.setEnabled(false);
                        m_jRetail.setEnabled(false);
                        m_jRetail.setSelected(false);
                        updateStock.setEnabled(false);
                        updateStock.setSelected(false);
                    } else {
                        // The null test repeats here so that the key can be compared safely.
                        // RECIBO_X forces Active on, matching createValue, which always writes
                        // true into slot 8 for this type.
                        if (m_TypeModel.getSelectedKey() != null && m_TypeModel.getSelectedKey().equals(TicketTypeInfo.TICKET_RECIBO_X.getKey().toString())) {
                            m_jactive.setEnabled(false);
                            m_jactive.setSelected(true);
                        } else {
                            // The key reaching this point is non-null and is neither a remito nor
                            // RECIBO_X. Electronic-capable types are never in retail mode, so
                            // retail is unchecked and disabled; createValue also writes false for
                            // them regardless of the checkbox.
                            if (dlSales.receiptTypeAdmitElectronic(m_TypeModel.getSelectedKey().toString())) {
                                stockPrint.setEnabled(true);
                                associateReceipt.setEnabled(true);
                                m_jRetail.setEnabled(false);
                                m_jRetail.setSelected(false);
                                updateStock.setEnabled(true);
                                updateStock.setSelected(true);
                            } else {
                                // With the device's fiscal printer port set to "HTTP", switching
                                // to a non-electronic type unchecks retail first. The user may
                                // still check it again, since it is enabled right after.
                                if (XPos.AppView().getDeviceTicket().getFiscalPrinterPort().equals("HTTP")) {
                                    m_jRetail.setSelected(false);
                                }

                                m_jRetail.setEnabled(true);
                                stockPrint.setEnabled(true);
                                associateReceipt.setEnabled(true);
                                updateStock.setEnabled(true);
                                updateStock.setSelected(true);
                            }
                        }
                    }

                }
            }
        });

        // Shows the associated-receipt row and stock-print control only while update-stock is
        // checked. Each time it is checked, the associated receipt is reset to the default choice.
        updateStock.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                if (updateStock.isSelected()) {
                    setAssociateReceiptVisible(true);
                    selectDefaultAssociateReceipt();
                } else {
                    setAssociateReceiptVisible(false);
                }

            }
        });

        // Only user clicks reach this listener, because JCheckBox.setSelected does not fire
        // ActionListeners. Checking retail while the fiscal receipt box is already checked and the
        // fiscal printer port is "HTTP" asks a yes/no question, and retail stays checked only on
        // yes.
        m_jRetail.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (m_jRetail.isSelected()) {

                    if (XPos.AppView().getDeviceTicket().getFiscalPrinterPort().equals("HTTP")) {
                        if (m_jFiscalPrinter.isSelected()) {
                            m_jRetail.setSelected((XPos.messageNoYes(AppLocal.getIntString("message.retailmodenotallowedforfiscalprinterswithhttp")) == JUserDialog.ANSWER_YES));
                        }
                    }
                }
            }
        });

        // Mirror of the retail listener for the fiscal box. The answer still decides the retail
        // checkbox, so declining leaves the fiscal box checked and clears retail.
        m_jFiscalPrinter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (m_jFiscalPrinter.isSelected()) {

                    if (XPos.AppView().getDeviceTicket().getFiscalPrinterPort().equals("HTTP")) {
                        if (m_jRetail.isSelected()) {
                            m_jRetail.setSelected((XPos.messageNoYes(AppLocal.getIntString("message.retailmodenotallowedforfiscalprinterswithhttp")) == JUserDialog.ANSWER_YES));
                        }
                    }
                }
            }
        });


        // Empiezo con todo apagado.
        writeValueEOF();
    }

    /**
     * Reloads both combos from the database. A failing query yields an empty list instead of an
     * error, which leaves the combo with only the blank entry or with nothing. Any previous
     * selection is lost because each model is rebuilt.
     */
    @Override
    public void refresh() {

        List list;
        try {
            list = m_senttypes.list();
        } catch (BasicException ex) {
            list = new ArrayList();
        }

        // The leading null gives the type combo a blank choice. Selecting it makes getSelectedKey
        // null, which validateInput rejects and the type listener treats like a remito.
        list.add(0, null);
        m_TypeModel = new ComboBoxValModel(list);
        m_jTicketType.setModel(m_TypeModel);

        // The associated-receipt list gets no blank entry. "No association" is expressed by
        // unchecking update-stock, which makes createValue write null into slot 12.
        try {
            list = m_sentPrintAssociateReceipt.list();
        } catch (BasicException ex) {
            list = new ArrayList();
        }

        printAssociateReceiptModel = new ComboBoxValModel(list);
        associateReceipt.setModel(printAssociateReceiptModel);
    }

    /**
     * The state with no record: fields cleared and disabled. The constructor calls it before
     * refresh, so it runs against the initial unattached models.
     */
    @Override
    public void writeValueEOF() {

        clearForm();
        setFieldsEnabled(false);

    }

    /**
     * Resets every input to the blank-record state and forgets the current ID. The fields' enabled
     * state is left to the caller.
     */
    private void clearForm() {
        m_id = null;
        m_jName.setText(null);
        m_TypeModel.setSelectedKey(null);
        m_jPrefix.setText(null);
        m_jPrinterResource.setText(null);
        m_jOrder.setText(null);
        m_jFiscalPrinter.setSelected(false);
        m_jRetail.setSelected(false);
        stockPrint.setSelected(false);
        m_jactive.setSelected(false);
        m_jForSale.setSelected(false);
        m_jForPurchase.setSelected(false);
        // Update-stock defaults to checked. It is cleared programmatically, so no listener fires,
        // and the row's visibility is set separately by the caller.
        updateStock.setSelected(true);
        m_jsupervise.setSelected(false);
        // Re-selects the default associated receipt so that a later save with update-stock checked
        // passes validateInput whenever the list is not empty.
        selectDefaultAssociateReceipt();
    }

    /**
     * Activa o desactiva todos los campos de la maestra
     *
     * @param enable Habilita o desabilita
     */
    private void setFieldsEnabled(boolean enable) {
        // Every editable control follows the flag except retail, which is gated by the market
        // check on the next line.
        m_jName.setEnabled(enable);
        m_jTicketType.setEnabled(enable);
        m_jPrefix.setEnabled(enable);
        m_jPrinterResource.setEnabled(enable);
        m_jOrder.setEnabled(enable);
        m_jFiscalPrinter.setEnabled(enable);
        // Habilito el modo retail solo si el que nos está llamando es market
        m_jRetail.setEnabled(AppInfo.isMarket() ? enable : false);
        stockPrint.setEnabled(enable);
        m_jactive.setEnabled(enable);
        m_jForSale.setEnabled(enable);
        m_jForPurchase.setEnabled(enable);
        associateReceipt.setEnabled(enable);
        updateStock.setEnabled(enable);
        m_jsupervise.setEnabled(enable);

    }

    /**
     * Prepares a new record. The form is cleared and enabled, the associated row is shown with its
     * default selection, a new ID is reserved, and Active is checked.
     */
    @Override
    public void writeValueInsert() {
        clearForm();
        setFieldsEnabled(true);
        setAssociateReceiptVisible(true);
        selectDefaultAssociateReceipt();

        try {
            // Takes the next ID for the RECEIPTTYPES.ID column. If that fails, a random UUID
            // string is used instead, so the ID's Java type depends on which path ran.
            m_id = dlSales.getNext("RECEIPTTYPES", "ID");
        } catch (BasicException e) {
            m_id = UUID.randomUUID().toString();
        }
        // Set after clearForm so that new records start active. clearForm leaves Active unchecked.
        m_jactive.setSelected(true);
    }

    /**
     * Only locks the fields. The value passed in is not read, so whatever the form showed before
     * stays visible while deleting.
     */
    @Override
    public void writeValueDelete(Object value) {
        setFieldsEnabled(false);
    }

    /**
     * Setea la visibilidad del combo de recibo asociado a actualizar
     * inmediatamente el inventario
     *
     * @param visible
     */
    private void setAssociateReceiptVisible(Boolean visible) {
        // Toggles the associated-receipt label and combo together with the stock-print label and
        // checkbox, so they always appear or disappear as one group.
        jLabel2.setVisible(visible);
        associateReceipt.setVisible(visible);
        jLabel4.setVisible(visible);
        stockPrint.setVisible(visible);
    }

    /**
     * Prefers the entry whose key is "0" when the list has one; otherwise it takes the first
     * element of the current model.
     */
    private void selectDefaultAssociateReceipt() {
        if (printAssociateReceiptModel.getElementByKey("0") != null) {
            printAssociateReceiptModel.setSelectedKey("0");
        } else {
            printAssociateReceiptModel.setSelectedFirst();
        }
    }

    /**
     * Loads a row laid out as createValue builds it. Slots 4, 5, 6, 8, 10, 11 and 13 are unboxed
     * straight into setSelected, so they must be non-null Booleans. Slot 9 must be non-null for
     * its toString call, and slot 12 must be a String or null because of the cast further down.
     */
    @Override
    public void writeValueEdit(Object value) {
        Object[] type = (Object[]) value;
        setFieldsEnabled(true);
        m_id = type[0];
        m_jName.setText(Formats.STRING.formatValue(type[1]));
        m_jPrefix.setText(Formats.STRING.formatValue(type[2]));
        // Keys are compared as strings throughout, so the stored type, which createValue writes as
        // an Integer, is turned back into text before it is selected. For example, 2 becomes "2".
        m_TypeModel.setSelectedKey(String.valueOf(type[3]));
        m_jFiscalPrinter.setSelected((Boolean) type[4]);
        m_jRetail.setSelected((Boolean) type[5]);
        stockPrint.setSelected((Boolean) type[6]);
        m_jPrinterResource.setText(Formats.STRING.formatValue(type[7]));
        m_jactive.setSelected((Boolean) type[8]);
        m_jOrder.setText(Formats.STRING.formatValue(type[9]));
        m_jForSale.setSelected((Boolean) type[10]);
        m_jForPurchase.setSelected((Boolean) type[11]);
        // Selecting the associated receipt happens before the update-stock decision below. When
        // slot 12 is null or empty, the checkbox is unchecked and the row hidden, and createValue
        // will write null again.
        printAssociateReceiptModel.setSelectedKey(type[12]);
        m_jOrder.setText(type[9].toString());

        // Guava's isNullOrEmpty treats both null and "" as no association. Any other key turns
        // stock updating on and shows the row.
        if (!Strings.isNullOrEmpty((String) type[12])) {
            updateStock.setSelected(true);
            setAssociateReceiptVisible(true);
        } else {
            updateStock.setSelected(false);
            setAssociateReceiptVisible(false);
        }
        // Repeats the type listener's enabling rules for the loaded type, because loading a row
        // should leave the same controls usable as picking that type by hand would.
        if (m_TypeModel.getSelectedKey().equals(TicketTypeInfo.TICKET_REMITO.getKey().toString()) || m_TypeModel.getSelectedKey().equals(TicketTypeInfo.TICKET_REMITO_X.getKey().toString())) {
            stockPrint.setEnabled(false);
            associateReceipt.setEnabled(false);
            m_jRetail.setEnabled(false);
            updateStock.setEnabled(false);
        } else if (m_TypeModel.getSelectedKey().equals(TicketTypeInfo.TICKET_RECIBO_X.getKey().toString())) {
            m_jactive.setEnabled(false);
        } else {
            stockPrint.setEnabled(true);
            associateReceipt.setEnabled(true);

            // Habilito el modo retail si el tipo de recibo NO es elect y el que nos invoca es market
            m_jRetail.setEnabled((!dlSales.receiptTypeAdmitElectronic(m_TypeModel.getSelectedKey().toString())) && AppInfo.isMarket());
            updateStock.setEnabled(true);
        }
        // Supervise is loaded last and is not touched by any of the type rules above.
        m_jsupervise.setSelected((Boolean) type[13]);
    }

    /**
     * Builds the row that writeValueEdit reads: 0 ID, 1 name, 2 prefix, 3 type key as Integer, 4
     * fiscal, 5 retail, 6 stock print, 7 printer resource, 8 active, 9 order, 10 for sale, 11 for
     * purchase, 12 associated receipt key, 13 supervise, 14 type display text. A null return means
     * validation failed and a warning was already shown.
     */
    @Override
    public Object createValue() throws BasicException {
        if (!validateInput()) {
            return null;
        }
        Object[] type = new Object[15];

        type[0] = m_id;
        type[1] = m_jName.getText();
        type[2] = m_jPrefix.getText();
        // validateInput has already rejected a null key, so the key here is a real entry and must
        // be numeric text; for example "5" becomes Integer 5.
        type[3] = Integer.parseInt(m_TypeModel.getSelectedKey().toString());
        type[4] = m_jFiscalPrinter.isSelected();

        // Reviso si el tipo de comprobante es electrónico. En ese caso va retailmode en falso, cualquier otro caso se interpreta el estado de ese campo
        type[5] = dlSales.receiptTypeAdmitElectronic(m_TypeModel.getSelectedKey().toString()) ? false : m_jRetail.isSelected();
        // An empty printer resource is stored as null rather than as an empty string.
        type[7] = m_jPrinterResource.getText().equals("") ? null : m_jPrinterResource.getText();

        // RECIBO_X is always saved active, whatever the disabled checkbox shows.
        if (m_TypeModel.getSelectedKey().equals(TicketTypeInfo.TICKET_RECIBO_X.getKey().toString())) {
            type[8] = true;
        } else {
            type[8] = m_jactive.isSelected();
        }

        String order = m_jOrder.getText();
        // A blank order is saved as 0. For example "" gives 0 and "12" gives 12. Non-numeric text
        // was already rejected by validateInput.
        type[9] = Integer.parseInt(order != null && !order.isEmpty() ? order : "0");
        type[10] = m_jForSale.isSelected();
        type[11] = m_jForPurchase.isSelected();

        // For remitos the update-stock and stock-print checkboxes are ignored. The record links to
        // its own ID, so a newly inserted remito points at the ID reserved in writeValueInsert.
        if (m_TypeModel.getSelectedKey().equals(TicketTypeInfo.TICKET_REMITO.getKey().toString()) || m_TypeModel.getSelectedKey().equals(TicketTypeInfo.TICKET_REMITO_X.getKey().toString())) {
            type[6] = true;     // Si es REMITO o REMITO X siempre actualiza inventario
            type[12] = m_id;    // Los Remitos siempre se asocian a si mismos 
        } else {
            // With update-stock unchecked, both stock slots are cleared. A row saved this way
            // reloads in writeValueEdit with update-stock unchecked and the row hidden.
            if (updateStock.isSelected()) {
                type[6] = stockPrint.isSelected();
                type[12] = printAssociateReceiptModel.getSelectedKey();
            } else {
                type[6] = false;
                type[12] = null;
            }
        }

        type[13] = m_jsupervise.isSelected();
        // Slot 14 carries the type's display text next to its numeric key in slot 3.
        // writeValueEdit does not read it back.
        type[14] = m_TypeModel.getSelectedText();
        return type;
    }

    /**
     * Realiza las validaciones necesarias para poder guardar el registro
     *
     * @return Verdadero si es válido, falso en caso contrario.
     */
    private boolean validateInput() {
        // The checks run in a fixed order, and the first failure warns, moves focus to the field
        // and returns, so at most one message is shown per save attempt.
        if (m_jName.getText() == null || m_jName.getText().isEmpty()) {

            showFieldWarning(labelName);
            m_jName.requestFocus();
            return false;
        }

        if (m_jPrefix.getText() == null || m_jPrefix.getText().isEmpty()) {
            showFieldWarning(labelPrefix);
            m_jPrefix.requestFocus();
            return false;
        }

        // A null key means the blank entry is selected. Passing this check is what lets the later
        // checks and createValue call equals on the key without a null test.
        if (m_TypeModel.getSelectedKey() == null) {
            showFieldWarning(labelType);
            m_jTicketType.requestFocus();
            return false;
        }

        // Order is optional: it is only checked for digits when something was typed. An empty
        // field is accepted and later saved as 0.
        if (m_jOrder.getText() != null && !m_jOrder.getText().isEmpty() && !DataUtils.isNumeric(m_jOrder.getText())) {
            XPos.messageWarning(AppLocal.getIntString("message.fieldmustbynumeric", jLabel1.getText()));
            m_jOrder.requestFocus();
            return false;
        }

        // Non-remito types that update stock need an associated receipt selected. This can fail
        // when the associated-receipt list came back empty.
        if (updateStock.isSelected() && printAssociateReceiptModel.getSelectedItem() == null && !(m_TypeModel.getSelectedKey().equals(TicketTypeInfo.TICKET_REMITO.getKey().toString()) || m_TypeModel.getSelectedKey().equals(TicketTypeInfo.TICKET_REMITO_X.getKey().toString()))) {
            showFieldWarning(jLabel2);
            jLabel2.requestFocus();
            return false;
        }

        // Stock print without an associated receipt is rejected on the same terms. The warning
        // uses the associated-receipt label in both cases.
        if (stockPrint.isSelected() && !(m_TypeModel.getSelectedKey().equals(TicketTypeInfo.TICKET_REMITO.getKey().toString()) || m_TypeModel.getSelectedKey().equals(TicketTypeInfo.TICKET_REMITO_X.getKey().toString())) && printAssociateReceiptModel.getSelectedItem() == null) {
            showFieldWarning(jLabel2);
            jLabel2.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * @param component Componente para el cual obtener el campo
     */
    private void showFieldWarning(JComponent component) {
        // The component is cast to JLabel so that its visible text can name the missing field in
        // the localized message; passing anything other than a JLabel would throw
        // ClassCastException.
        XPos.messageWarning(AppLocal.getIntString("message.mustcompleteparams", ((JLabel) component).getText()));
    }

    /**
     * Returns the panel itself, so the host embeds this editor directly.
     */
    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every component before any of them is configured. The layouts below only place
        // components that already exist.
        jLabel2 = new JLabel();
        m_jName = new JTextField();
        labelType = new JLabel();
        m_jTicketType = new JComboBox<>();
        labelName = new JLabel();
        m_jactive = new JCheckBox();
        m_jPrefix = new JTextField();
        labelPrefix = new JLabel();
        jPanel1 = new JPanel();
        jLabel7 = new JLabel();
        m_jName2 = new JTextField();
        jLabel8 = new JLabel();
        m_jImage1 = new JImageEditor();
        jLabel9 = new JLabel();
        m_jPaymentType1 = new JComboBox<>();
        jLabel10 = new JLabel();
        m_jactive1 = new JCheckBox();
        m_jName3 = new JTextField();
        jLabel11 = new JLabel();
        m_jPrinterResource = new JTextField();
        jLabel12 = new JLabel();
        m_jRetail = new JCheckBox();
        stockPrint = new JCheckBox();
        jLabel3 = new JLabel();
        jLabel13 = new JLabel();
        m_jFiscalPrinter = new JCheckBox();
        jLabel14 = new JLabel();
        jLabel1 = new JLabel();
        m_jOrder = new JTextField();
        jLabel15 = new JLabel();
        jLabel16 = new JLabel();
        m_jForSale = new JCheckBox();
        m_jForPurchase = new JCheckBox();
        associateReceipt = new JComboBox<>();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        updateStock = new JCheckBox();
        jLabelsupervise = new JLabel();
        m_jsupervise = new JCheckBox();

        // The associated-receipt label. Its text also names the field in the warnings from
        // validateInput.
        jLabel2.setText(AppLocal.getIntString("label.associatedremittance")); // NOI18N

        // A preferred width of 0 is harmless because the GroupLayout below gives each field an
        // explicit width.
        m_jName.setPreferredSize(new Dimension(0, 25));

        labelType.setText(AppLocal.getIntString("label.type")); // NOI18N
        labelType.setPreferredSize(new Dimension(0, 25));

        m_jTicketType.setMinimumSize(new Dimension(23, 25));
        m_jTicketType.setPreferredSize(new Dimension(0, 25));

        labelName.setText(AppLocal.getIntString("Label.Name")); // NOI18N
        labelName.setPreferredSize(new Dimension(0, 25));

        m_jPrefix.setPreferredSize(new Dimension(0, 25));

        labelPrefix.setText(AppLocal.getIntString("label.prefix")); // NOI18N
        labelPrefix.setPreferredSize(new Dimension(0, 25));

        // jPanel1 uses absolute positioning, so each child added to it gets fixed bounds right
        // after it is added.
        jPanel1.setLayout(null);

        jLabel7.setText(AppLocal.getIntString("Label.Active")); // NOI18N
        jPanel1.add(jLabel7);
        jLabel7.setBounds(20, 340, 70, 14);
        jPanel1.add(m_jName2);
        m_jName2.setBounds(100, 20, 180, 20);

        jLabel8.setText(AppLocal.getIntString("label.image")); // NOI18N
        jPanel1.add(jLabel8);
        jLabel8.setBounds(20, 150, 80, 14);
        jPanel1.add(m_jImage1);
        m_jImage1.setBounds(100, 150, 240, 180);

        jLabel9.setText(AppLocal.getIntString("label.prodcategory")); // NOI18N
        jPanel1.add(jLabel9);
        jLabel9.setBounds(20, 50, 90, 14);
        jPanel1.add(m_jPaymentType1);
        m_jPaymentType1.setBounds(100, 50, 180, 20);

        jLabel10.setText(AppLocal.getIntString("Label.Name")); // NOI18N
        jPanel1.add(jLabel10);
        jLabel10.setBounds(20, 20, 80, 14);
        jPanel1.add(m_jactive1);
        m_jactive1.setBounds(100, 340, 21, 21);
        jPanel1.add(m_jName3);
        m_jName3.setBounds(100, 90, 180, 20);

        jLabel11.setText(AppLocal.getIntString("Label.Name")); // NOI18N
        jPanel1.add(jLabel11);
        jLabel11.setBounds(20, 90, 80, 14);

        m_jPrinterResource.setPreferredSize(new Dimension(0, 25));

        jLabel12.setText(AppLocal.getIntString("label.printerresource")); // NOI18N
        jLabel12.setPreferredSize(new Dimension(0, 25));

        jLabel3.setText(AppLocal.getIntString("Label.Active")); // NOI18N

        jLabel13.setText(AppLocal.getIntString("label.fiscalreceipt")); // NOI18N

        jLabel14.setText(AppLocal.getIntString("label.retailmode")); // NOI18N

        jLabel1.setText(AppLocal.getIntString("receiptType.order")); // NOI18N

        jLabel15.setText(AppLocal.getIntString("label.receipttypes.forsale")); // NOI18N

        jLabel16.setText(AppLocal.getIntString("label.receipttypes.forpurchase")); // NOI18N

        jLabel4.setText(AppLocal.getIntString("label.stockprint")); // NOI18N

        jLabel5.setText("Actualiza inventario");
        jLabel5.setMaximumSize(new Dimension(38, 14));
        jLabel5.setMinimumSize(new Dimension(38, 14));
        jLabel5.setPreferredSize(new Dimension(38, 14));

        jLabelsupervise.setText(AppLocal.getIntString("label.supervise")); // NOI18N

        // The horizontal layout indents 20 pixels and gives each label a width of 130. It then
        // sets widths of 220 for name, prefix and type, 300 for the printer resource and 51 for
        // the order. The update-stock row lines up updateStock, the associated-receipt label and
        // combo (195 wide) and the stock-print label and checkbox in one sequence, which is why
        // setAssociateReceiptVisible hides four of them together.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addGap(1, 1, 1)
                                .addComponent(m_jFiscalPrinter))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addGap(1, 1, 1)
                                .addComponent(m_jForSale))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(labelName, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(m_jName, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(labelPrefix, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(m_jPrefix, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(labelType, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(m_jTicketType, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(m_jPrinterResource, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(m_jOrder, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addGap(1, 1, 1)
                                .addComponent(m_jForPurchase))
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                                .addGap(1, 1, 1)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(m_jRetail)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(updateStock)
                                        .addGap(10, 10, 10)
                                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                        .addGap(1, 1, 1)
                                        .addComponent(associateReceipt, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE)
                                        .addGap(10, 10, 10)
                                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                        .addGap(1, 1, 1)
                                        .addComponent(stockPrint))))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabelsupervise, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addGap(1, 1, 1)
                                .addComponent(m_jsupervise))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                .addGap(1, 1, 1)
                                .addComponent(m_jactive))))
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(76, Short.MAX_VALUE))
        );
        // The vertical layout stacks one row per field, each 26 pixels high and mostly 6 pixels
        // apart, below jPanel1. The associated-receipt label, combo and stock-print label share a
        // baseline inside the update-stock row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(19, 19, 19)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(labelName, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(m_jName, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(labelPrefix, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(m_jPrefix, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(labelType, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(m_jTicketType, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(m_jPrinterResource, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(3, 3, 3)
                                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                                .addComponent(m_jOrder, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(m_jFiscalPrinter, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(m_jRetail, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                            .addComponent(updateStock, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(associateReceipt, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                            .addComponent(stockPrint, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(m_jForSale, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                                .addComponent(m_jForPurchase, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addGap(7, 7, 7)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(1, 1, 1)
                                .addComponent(jLabelsupervise, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                            .addComponent(m_jsupervise, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(m_jactive, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(1, 1, 1)
                                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(19, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

}
