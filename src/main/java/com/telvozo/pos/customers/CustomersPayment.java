/*
 * Provides a point-of-sale panel for looking up a customer's current account, editing the
 * customer's notes, and recording payments or refunds against the customer's debt. A customer is
 * found by typing a card on the on-screen keyboard or by using the finder dialog, and is then
 * shown in read-only fields. Shared state, mainly the displayed customer, the dirty flag for the
 * notes and the refund flag, connects these steps to the button handlers. A payment opens the
 * payment dialog, filters the chosen payments and builds a cash movement and a receipt ticket. It
 * then prints the ticket through a Velocity template, saves both records and reloads the customer
 * from the database. The host calls init once, then activate and deactivate each time the panel is
 * shown or left, and deactivate restores the keyboard bindings that activate installed.
 */
package com.telvozo.pos.customers;

import ar.com.quabedex.cash.CashMovementInfo;
import ar.com.quabedex.cash.CashMovementTypeInfo;
import ar.com.quabedex.cash.CashMovementTypesEnum;
import ar.com.quabedex.cash.PaymentViewModesEnum;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.patterns.DeviceFiscalPrinterDecorator;
import ar.com.quabedex.fiscal.util.DataFormatter;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.pos.maintenance.FiscalPrinters;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.quabedex.swing.lookandfeel.StarPosLookAndFeel;
import ar.com.quabedex.xml.SimpleParser;
import ar.com.quabedex.xml.SimpleParserElementHandlerExt;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JAppHelper;
import com.telvozo.data.gui.VirtualKeyboard;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.editor.JEditorAbstract;
import com.telvozo.editor.JEditorString;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.payment.JPaymentSelectCustomer;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.DeviceFiscalPrinter;
import com.telvozo.pos.printer.TicketParser;
import com.telvozo.pos.printer.TicketPrinterException;
import com.telvozo.pos.scripting.ScriptEngine;
import com.telvozo.pos.scripting.ScriptException;
import com.telvozo.pos.scripting.ScriptFactory;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.type.ReceiptTypeInfo;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Swing panel that the application loads as a bean through init and shows through the JPanelView
 * lifecycle, with getBean and getComponent both returning the panel itself.
 */
public class CustomersPayment extends JPanel implements BeanFactoryApp, JPanelView {

    private AppView app;
    private DataLogicCustomers dlCustomers;
    private DataLogicSales dlSales;
    private DataLogicSystem dlSystem;
    private TicketParser ttp;
    private JPaymentSelectCustomer paymentDialog;
    /**
     * Values taken from the attributes of every "param" element in the "Config.CustomersPayment"
     * resource. Later keys overwrite earlier ones. Only "ask.payment.exceeded" and "pay.tittle"
     * are read, and "ask.payment.exceeded" counts as set only when it equals "true", ignoring
     * case.
     */
    private final HashMap<String, String> properties = new HashMap<>();

    /**
     * Customer currently on screen. It is null after clearCustomerFields and is replaced on each
     * successful lookup, save or payment reload; save, pay and refund read it.
     */
    private CustomerInfoExt customerExt;
    /**
     * Listens to the notes editor's "Text" property, so any edit marks the panel dirty.
     * showCustomer and clearCustomerFields reset it, so loading a customer is not counted as an
     * edit.
     */
    private final DirtyManager dirty;
    /**
     * Set only by registerKeyboardHandlers during activate; deactivate uses it to restore the
     * previous key definitions.
     */
    public KeyboardManager keyboardManager;
    /**
     * Order of this list is the focus cycle used by Tab and the arrow keys: notes first, card
     * editor second.
     */
    private final List<JEditorAbstract> listEditorComponent;

    /**
     * Set by the Pay or Refund button just before processPayment runs. It is then read by
     * showPaymentDialog, filterPayments and the template choice in processPayment.
     */
    private boolean isRefund;
    private JButton btnCustomer;
    private JButton btnHelp;
    private JButton btnPay;
    private JButton btnRefund;
    private JButton btnSave;
    private JEditorString editorCard;
    private JButton btnOK;
    private JLabel jLabel1;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JSeparator jSeparator1;
    private VirtualKeyboard m_jKeys;
    private JTextField txtCard;
    private JTextField txtCurDate;
    private JTextField txtCurDebt;
    private JTextField txtMaxDebt;
    private JTextField txtName;
    private JEditorString txtNotes;
    private JTextField txtTaxId;

    /**
     * Creates new form CustomersPayment
     *
     * @throws java.io.IOException
     * @throws java.awt.FontFormatException
     */
    public CustomersPayment() throws IOException, FontFormatException {
        // Components must exist before the keyboard and the dirty listener are attached to them
        // below.
        buildComponents();

        // añado el teclado
        editorCard.addEditorKeys(m_jKeys);
        // Both editors share the one virtual keyboard, so its key events must be routed by
        // whichever editor is active.
        txtNotes.addEditorKeys(m_jKeys);
        // dirty manager
        dirty = new DirtyManager();
        // The dirty manager is created after buildComponents, so it cannot be attached inside that
        // method.
        txtNotes.addPropertyChangeListener("Text", dirty);
        m_jKeys.enableEnterKey(true);

        // Enter has two meanings. In the card editor it runs the customer search and turns off the
        // notes editor's Enter override. In the notes editor it turns the override on, so Enter
        // stays within the notes.
        m_jKeys.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                if (m_jKeys.editorComponentIsActive(editorCard)) {
                    if (evt.getKeyChar() == '\n') {
                        txtNotes.getEditorKeys().overrideEnterKey(false);
                        searchCustomerByCard();
                    }
                } else if (m_jKeys.editorComponentIsActive(txtNotes)) {
                    if (evt.getKeyChar() == '\n') {
                        txtNotes.getEditorKeys().overrideEnterKey(true);
                    }
                }
            }
        });
        // Notes is added before the card editor, which fixes the cycle order used by
        // focusNextEditor and focusPreviousEditor.
        listEditorComponent = new ArrayList<>();
        listEditorComponent.add(txtNotes);
        listEditorComponent.add(editorCard);
    }

    /**
     * Refuses to initialise when no company is active. Otherwise it fetches the three data-logic
     * beans, builds the ticket parser, loads the panel's configuration parameters, and hides Pay
     * and Refund when the current-accounts resource is missing.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {
        try {
            if (!XPos.companyIsActive()) {
                // The message is wrapped in an HTML font tag whose colour depends on the installed
                // look and feel, and the first six characters of the localized text are dropped
                // before it is appended.
                String fontColor = UIManager.getLookAndFeel() instanceof StarPosLookAndFeel ? "<font color=\"#FFFFFF\">" : "<font color=\"#444444\">";
                String message = "<html>" + fontColor + AppLocal.getIntString("message.error.noactivecompany.restartbeforecontinue").substring(6);
                throw new BeanFactoryException(message);
            }
        } finally {
            // The finally block ends the wait cursor whether the check passes or throws, so a
            // refused init does not leave the cursor busy.
            XPos.AppView().waitCursorEnd();
        }

        this.app = app;
        dlCustomers = (DataLogicCustomers) app.getBean("com.telvozo.pos.customers.DataLogicCustomers");
        dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        dlSystem = (DataLogicSystem) app.getBean("com.telvozo.pos.forms.DataLogicSystem");
        // The parser prints to the application's ticket device and gets its resources from
        // dlSystem; printTicket uses it.
        ttp = new TicketParser(app.getDeviceTicket(), dlSystem);
        // Handler that copies every attribute of each matched element into properties. handle
        // forwards each key and value through addElement.
        SimpleParserElementHandlerExt spehe = new SimpleParserElementHandlerExt() {
            @Override
            public void handle(Map<String, String> attributes) {
                Set<String> keys = attributes.keySet();
                for (String key : keys) {
                    addElement(key, attributes.get(key));
                }
            }

            @Override
            public void addElement(String key, String source) {
                properties.put(key, source);
            }
        };
        // The result is parsed once, at init. A change to the configuration resource only takes
        // effect when the panel is initialised again.
        new SimpleParser().addHandler("param", spehe).parse(dlSystem.getResourceAsXML("Config.CustomersPayment"));
        // Without the "customer_current_accounts" resource, both payment buttons stay hidden. The
        // Space and Ctrl+Space shortcuts check isVisible, so they do nothing in that case as well.
        if (!XPos.existResourse("customer_current_accounts")) {
            btnPay.setVisible(false);
            btnRefund.setVisible(false);
        }
    }

    /**
     * Takes the current keyboard dispatcher, resets its definitions and binds this panel's
     * shortcuts. It runs at the end of activate, and deactivate undoes it with
     * restoreKeyboardEventDefintions.
     */
    private void registerKeyboardHandlers() {
        keyboardManager = KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher();
        keyboardManager.initKeyboardEventDefintion();
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_TAB, keyEvent -> focusNextEditor());
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK, keyEvent -> focusPreviousEditor());
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_DOWN, keyEvent -> focusNextEditor());
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_UP, keyEvent -> focusPreviousEditor());
        // Plain Space clicks Pay only while the notes editor is not active, so spaces can still be
        // typed into notes.
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_SPACE, keyEvent -> {
            if (!txtNotes.isActive() && btnPay.isVisible()) {
                btnPay.doClick();
            }
        });
        // Ctrl+Space clicks Refund; Ctrl+W opens the finder, Ctrl+G saves the notes and F1 shows
        // help.
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_SPACE, KeyEvent.CTRL_MASK, keyEvent -> {
            if (btnRefund.isVisible()) {
                btnRefund.doClick();
            }
        });
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_W, KeyEvent.CTRL_MASK, keyEvent -> btnCustomer.doClick());
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_G, KeyEvent.CTRL_MASK, keyEvent -> btnSave.doClick());
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F1, keyEvent -> btnHelp.doClick());
    }

    /**
     * Finds the active editor by counting inactive ones before it, deactivates it and activates
     * the one before, wrapping from the first to the last. With the list [notes, card], an active
     * notes editor (index 0) moves focus to the card editor (index 1). When no editor is active,
     * the loop ends without changing anything.
     */
    private void focusPreviousEditor() {
        int index = 0;
        for (JEditorAbstract ed : listEditorComponent) {
            if (!m_jKeys.editorComponentIsActive(ed)) {
                index++;
            } else {
                listEditorComponent.get(index).deactivate();
                if (index == 0) {
                    listEditorComponent.get(listEditorComponent.size() - 1).activate();
                } else {
                    listEditorComponent.get(index - 1).activate();
                }
                break;
            }
        }
    }

    /**
     * Moves focus the other way, wrapping from the last editor to the first. With [notes, card],
     * an active card editor (index 1, equal to size minus 1) moves focus to notes (index 0).
     */
    private void focusNextEditor() {
        int index = 0;
        for (JEditorAbstract ed : listEditorComponent) {
            if (!m_jKeys.editorComponentIsActive(ed)) {
                index++;
            } else {
                listEditorComponent.get(index).deactivate();
                if (index == listEditorComponent.size() - 1) {
                    listEditorComponent.get(0).activate();
                } else {
                    listEditorComponent.get(index + 1).activate();
                }
                break;
            }
        }
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.CustomersPayment");
    }

    /**
     * Repeats the active-company check and, on a POS with an HTTP fiscal printer, checks that the
     * printer's configuration matches. It then clears the form, focuses the card editor and
     * registers the keyboard shortcuts. Any exception thrown by the checks leaves activate before
     * the shortcuts are registered.
     */
    @Override
    public void activate() throws BasicException {
        try {
            if (!XPos.companyIsActive()) {
                String fontColor = UIManager.getLookAndFeel() instanceof StarPosLookAndFeel ? "<font color=\"#FFFFFF\">" : "<font color=\"#444444\">";
                String message = "<html>" + fontColor + AppLocal.getIntString("message.error.noactivecompany.restartbeforecontinue").substring(6);
                throw new RuntimeException(message);
            }
        } finally {
            XPos.AppView().waitCursorEnd();
        }

        // The printer check applies only when the receipt type found by the fixed government id
        // "902" exists, prints fiscally, and the configured fiscal printer uses HTTP.
        if (XPos.isPOS()) {
            ReceiptTypeInfo rti = XPos.getDataLogicSales().getReceiptTypeByGovtId("902");
            if (rti != null && rti.isFiscalPrinter() && XPos.isFiscalPrinterConfigured() && XPos.getFiscalPrinter().isHttp()) {
                // Fiscal printers are looked up by this machine's "machine.hostname" property.
                // Only the first record returned is compared.
                List<FiscalPrinters> fp = XPos.getDataLogicSales().getFiscalPrinterByPos(XPos.getProperty("machine.hostname")).list();
                if (fp != null) {
                    // No printer record for this host aborts activation with a message asking the
                    // user to check the settings.
                    if (fp.isEmpty()) {
                        try {
                            String fontColor = UIManager.getLookAndFeel() instanceof StarPosLookAndFeel ? "<font color=\"#FFFFFF\">" : "<font color=\"#444444\">";
                            String message = "<html>" + fontColor + AppLocal.getIntString("message.fiscalprinters.inactiveprinter").substring(6) + AppLocal.getIntString("message.fiscalprinters.checksettings");
                            throw new BeanFactoryException(message);
                        } finally {
                            XPos.AppView().waitCursorEnd();
                        }
                    } else {
                        String serialNumber = XPos.AppView().getDeviceTicket().getFiscalPrinterSerial();
                        // The check is skipped when the device reports an empty or null serial.
                        // Otherwise a serial that differs from the stored printer's serial aborts
                        // activation with both values in the message.
                        if (!Strings.isNullOrEmpty(serialNumber) && !fp.get(0).getSerialId().equals(XPos.AppView().getDeviceTicket().getFiscalPrinterSerial())) {
                            try {
                                throw new RuntimeException(AppLocal.getIntString("message.fiscalprinters.differentserialnumber", fp.get(0).getName(), fp.get(0).getSerialId(), XPos.AppView().getDeviceTicket().getFiscalPrinterSerial(), AppLocal.getIntString("message.fiscalprinters.checksettings")));
                            } finally {
                                XPos.AppView().waitCursorEnd();
                            }
                        }
                    }
                } else {
                    // A null list is only logged, and activation continues.
                    XPos.addLoggerDebug("Error al intentar obtener el IF HTTP del POS desde la BD.");
                }
            }
        }

        // Every activation starts from an empty form with the card editor focused and ready for
        // input.
        clearCustomerFields();
        editorCard.reset();
        editorCard.activate();
        registerKeyboardHandlers();
    }

    /**
     * Asks whether to save when the notes are dirty. If the user accepts and the save fails, it
     * shows the error and returns false without restoring the keyboard definitions. Every other
     * path restores them and returns true.
     */
    @Override
    public boolean deactivate() {
        if (dirty.isDirty() && XPos.confirmDialog("message.wannasave")) {
            try {
                saveCustomerNotes();
            } catch (BasicException ex) {
                XPos.messageError(ex.getMessage(), ex);
                return false;
            }
            keyboardManager.restoreKeyboardEventDefintions();
            return true;
        } else {
            keyboardManager.restoreKeyboardEventDefintions();
            return true;
        }
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Copies the customer into the form fields, clears the dirty flag and enables Save. It then
     * decides which actions are enabled from the customer's debt figures and the active POS
     * functions.
     */
    private void showCustomer(CustomerInfoExt customer) {
        customerExt = customer;
        txtTaxId.setText(customer.getTaxid());
        txtName.setText(customer.getName());
        txtCard.setText(customer.getCard());
        txtNotes.reset();
        // Notes are stored as plain text and converted to HTML for the editor. saveCustomerNotes
        // strips the tags again before storing.
        txtNotes.setText(DataFormatter.convertLineFeedAndSpacesToHtml(customer.getNotes()));
        txtMaxDebt.setText(Formats.CURRENCY.formatValue(customer.getMaxdebt()));
        txtCurDebt.setText(Formats.CURRENCY.formatValue(customer.getCurdebt()));
        txtCurDate.setText(Formats.DATE.formatValue(customer.getCurdate()));
        txtNotes.setEnabled(true);
        // Filling the notes field fires the dirty listener, so the flag is cleared after the
        // fields are set.
        dirty.setDirty(false);
        btnSave.setEnabled(true);

        // When this function is active and "ask.payment.exceeded" is not "true", Pay, Refund and
        // notes are enabled only for a positive current debt. For example, a current debt of 0 or
        // null disables all three.
        if (XPos.functionIsActive(PosFunctionsEnum.DISABLE_CURRENT_ACCOUNT_WHIT_MAXDEBT_FIELD)) {
            if (!"true".equalsIgnoreCase(properties.get("ask.payment.exceeded"))) {
                boolean trueOrFalse = customer.getCurdebt() != null && customer.getCurdebt() > 0;
                btnPay.setEnabled(trueOrFalse);
                btnRefund.setEnabled(trueOrFalse);
                txtNotes.setEnabled(trueOrFalse);
            } else {
                // With "ask.payment.exceeded" set to "true", a positive credit limit also counts;
                // maxdebt 500 and curdebt 0 enables Pay. Refund is set only when PAYMENT_VOID is
                // active, otherwise it keeps its previous state.
                boolean trueOrFalse = customer.getMaxdebt() > 0 || (customer.getCurdebt() != null && customer.getCurdebt() > 0);
                btnPay.setEnabled(trueOrFalse);
                if (XPos.functionIsActive(PosFunctionsEnum.PAYMENT_VOID)) {
                    btnRefund.setEnabled(trueOrFalse);
                }
                txtNotes.setEnabled(trueOrFalse);
            }
        } else {
            // When the function is inactive, Pay is always enabled. Refund, if PAYMENT_VOID is
            // active, is enabled while the debt is below the limit; curdebt 200 and maxdebt 500
            // enables it.
            btnPay.setEnabled(true);
            if (XPos.functionIsActive(PosFunctionsEnum.PAYMENT_VOID)) {
                btnRefund.setEnabled(customer.getCurdebt() < customer.getMaxdebt());
            }
            txtNotes.setEnabled(true);
        }
    }

    // Update customer data to local database from central database
    private CustomerInfoExt refreshCustomerFromServer(CustomerInfoExt customer) {
        // Only when UPDATE_CUSTOMER_FROM_SERVER is active. If the update call reports true, the
        // customer is reloaded from the local database; otherwise the argument is returned
        // unchanged.
        if (XPos.functionIsActive(PosFunctionsEnum.UPDATE_CUSTOMER_FROM_SERVER)) {
            try {
                if (XPos.updateCustomerFromControl(customer.getId())) {
                    customer = dlSales.loadCustomerExt(customer.getId());
                }
            } catch (BasicException ex) {
                XPos.messageError(AppLocal.getIntString("message.cannotfindcustomer"), ex);
                // After an error, the customer passed in is returned, so the caller still shows
                // the locally loaded data.
                return customer;
            }
        }
        return customer;
    }

    /**
     * Drops the current customer and disables Save, Pay, Refund and notes. Because Swing ignores
     * doClick on a disabled button, the keyboard shortcuts cannot trigger Pay, Refund or Save
     * until a customer is shown.
     */
    private void clearCustomerFields() {
        customerExt = null;
        txtTaxId.setText(null);
        txtName.setText(null);
        txtCard.setText(null);
        txtNotes.reset();
        txtMaxDebt.setText(null);
        txtCurDebt.setText(null);
        txtCurDate.setText(null);
        txtNotes.setEnabled(false);
        dirty.setDirty(false);
        btnSave.setEnabled(false);
        btnPay.setEnabled(false);
        btnRefund.setEnabled(false);
    }

    /**
     * Looks up a customer by the text in the card editor and shows the customer, after an optional
     * refresh from the server. A null or blank entry does nothing.
     */
    private void searchCustomerByCard() {
        try {
            // A null or whitespace-only card skips the lookup without any message.
            if (editorCard.getText() != null && !editorCard.getText().trim().isEmpty()) {
                CustomerInfoExt customer = dlSales.findCustomerExt(editorCard.getText());
                if (customer == null) {
                    XPos.messageWarning(AppLocal.getIntString("message.cannotfindcustomer"));
                } else {
                    customer = refreshCustomerFromServer(customer);
                    showCustomer(customer);
                }
            }
        } catch (BasicException ex) {
            XPos.messageError(AppLocal.getIntString("message.cannotfindcustomer"), ex);
        }
        // The card editor is cleared and refocused in every case, whether the search was skipped,
        // failed or succeeded, so the next card can be typed at once.
        editorCard.reset();
        editorCard.activate();
    }

    /**
     * Stores the edited notes on the current customer and redraws the customer, which clears the
     * dirty flag. It requires customerExt to be set, which showCustomer guarantees while Save is
     * enabled.
     */
    private void saveCustomerNotes() throws BasicException {
        // The notes are changed on the in-memory customer before the update is attempted, so a
        // failed save still leaves the changed text on customerExt.
        customerExt.setNotes(DataFormatter.parseTextAndRemoveTagsFromHtml(txtNotes.getText()));
        try {
            dlCustomers.updateCustomerExt(customerExt);
            showCustomer(customerExt);
        } catch (BasicException e) {
            // The original exception is replaced by a generic localized "no save" message; callers
            // display only that message.
            throw new BasicException(AppLocal.getIntString("message.nosave"));
        }
    }

    /**
     * Loads the XML template named resname and runs it through the Velocity script engine with
     * ticket, customer and app bound. The output is then printed through the ticket parser.
     */
    private void printTicket(String resname, TicketInfo ticket, CustomerInfoExt customer) {
        String resource = dlSystem.getResourceAsXML(resname);
        if (resource == null) {
            XPos.messageError(AppLocal.getIntString("message.cannotprintticket"));
        } else {
            try {
                // Script and printer errors are shown here and not rethrown, so processPayment
                // goes on to save the cash movement and ticket even when printing failed.
                ScriptEngine script = ScriptFactory.getScriptEngine("velocity");
                script.put("ticket", ticket);
                script.put("customer", customer);
                script.put("app", XPos.getRootApp());
                ttp.printTicket(script.eval(resource).toString());
            } catch (ScriptException | TicketPrinterException e) {
                XPos.messageError(AppLocal.getIntString("message.cannotprintticket"), e);
            }
        }
    }

    /**
     * Creates and lays out every component: a toolbar at the top, the virtual keyboard and card
     * entry on the right, and the read-only customer fields with notes in the centre. The buttons
     * are made non-focusable so keyboard focus stays with the editors.
     */
    private void buildComponents() throws IOException, FontFormatException {
        jPanel2 = new JPanel();
        jPanel6 = new JPanel();
        btnCustomer = new JButton();
        btnCustomer.setIcon(ResourceHelper.getIcon("users.png"));
        btnCustomer.setMargin(new Insets(8, 14, 8, 14));
        btnCustomer.setFocusPainted(false);
        btnCustomer.setFocusable(false);
        btnCustomer.setRequestFocusEnabled(false);
        btnCustomer.addActionListener(this::openCustomerFinder);
        btnSave = new JButton();
        btnSave.setIcon(ResourceHelper.getIcon("filesave.png"));
        btnSave.setMargin(new Insets(8, 14, 8, 14));
        btnSave.setFocusPainted(false);
        btnSave.setFocusable(false);
        btnSave.setRequestFocusEnabled(false);
        btnSave.addActionListener(this::saveCustomerAction);
        jSeparator1 = new JSeparator();
        btnPay = new JButton();
        btnPay.setText(AppLocal.getIntString("button.pay"));
        btnPay.setIcon(ResourceHelper.getIcon("btnplus.png"));
        btnPay.setMargin(new Insets(8, 14, 8, 14));
        btnPay.setFocusPainted(false);
        btnPay.setFocusable(false);
        btnPay.setRequestFocusEnabled(false);
        // Pay and Refund share processPayment and differ only in the isRefund flag set before the
        // call.
        btnPay.addActionListener(evt -> {
            isRefund = false;
            processPayment();
        });
        btnRefund = new JButton();
        btnRefund.setText(AppLocal.getIntString("button.refund"));
        btnRefund.setIcon(ResourceHelper.getIcon("btnminus.png"));
        btnRefund.setMargin(new Insets(8, 14, 8, 14));
        btnRefund.setFocusPainted(false);
        btnRefund.setFocusable(false);
        btnRefund.setRequestFocusEnabled(false);
        btnRefund.addActionListener(evt -> {
            isRefund = true;
            processPayment();
        });
        jPanel7 = new JPanel();
        btnHelp = new JButton();
        btnHelp.setIcon(ResourceHelper.getIcon("help.png"));
        btnHelp.setMargin(new Insets(8, 14, 8, 14));
        btnHelp.setToolTipText(AppLocal.getIntString("message.showhelp"));
        btnHelp.setFocusPainted(false);
        btnHelp.setFocusable(false);
        btnHelp.setRequestFocusEnabled(false);
        btnHelp.addActionListener(this::showHelp);
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        m_jKeys = new VirtualKeyboard();
        jPanel5 = new JPanel(new BorderLayout());
        editorCard = new JEditorString();
        editorCard.setBorder(BorderFactory.createEmptyBorder(5, 80, 0, 0));
        btnOK = new JButton();
        btnOK.setIcon(ResourceHelper.getIcon("button_ok.png"));
        btnOK.setFocusPainted(false);
        btnOK.setFocusable(false);
        btnOK.setRequestFocusEnabled(false);
        // The OK button runs the same card search as pressing Enter in the card editor.
        btnOK.addActionListener(evt -> confirmCardEntry());
        jPanel1 = new JPanel();
        jLabel3 = new JLabel();
        jLabel12 = new JLabel();
        jLabel5 = new JLabel();
        txtCard = new JTextField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        txtCurDebt = new JTextField();
        txtCurDate = new JTextField();
        jLabel6 = new JLabel();
        txtName = new JTextField();
        txtMaxDebt = new JTextField();
        txtNotes = new JEditorString();
        txtNotes.hideModeLabel();
        txtNotes.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), AppLocal.getIntString("label.notes")));
        // The notes text is drawn one point larger than the editor's own font.
        txtNotes.getTextField().setFont(new Font(txtNotes.getFont().getName(), txtNotes.getFont().getStyle(), txtNotes.getFont().getSize() + 1));
        txtTaxId = new JTextField();
        jLabel7 = new JLabel();

        setLayout(new BorderLayout());

        jPanel2.setLayout(new BorderLayout());

        jPanel6.add(btnCustomer);
        jPanel6.add(btnSave);
        jPanel6.add(jSeparator1);
        jPanel6.add(btnPay);
        jPanel6.add(btnRefund);

        // Customer, Save, Pay and Refund go on the leading side of the toolbar, and Help goes on
        // the trailing side.
        jPanel2.add(jPanel6, BorderLayout.BEFORE_LINE_BEGINS);
        jPanel7.add(btnHelp);

        jPanel2.add(jPanel7, BorderLayout.AFTER_LINE_ENDS);

        add(jPanel2, BorderLayout.PAGE_START);

        jPanel3.setLayout(new BorderLayout());

        jPanel4.setLayout(new BoxLayout(jPanel4, BoxLayout.Y_AXIS));
        jPanel4.add(m_jKeys);

        jPanel5.add(editorCard, BorderLayout.CENTER);
        jPanel5.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jPanel5.add(btnOK, BorderLayout.EAST);
        jPanel4.add(jPanel5);

        jPanel3.add(jPanel4, BorderLayout.NORTH);

        // The keyboard column sits on the right edge, with the card editor and OK button stacked
        // below the keyboard.
        add(jPanel3, BorderLayout.LINE_END);
        jLabel3.setText(AppLocal.getIntString("label.name")); // NOI18N

        jLabel12.setText(AppLocal.getIntString("label.notes")); // NOI18N

        jLabel5.setText(AppLocal.getIntString("label.card")); // NOI18N

        // The displayed customer fields cannot be edited or focused, so the notes editor is the
        // only field the user can edit.
        txtCard.setEditable(false);
        txtCard.setFocusable(false);
        txtCard.setRequestFocusEnabled(false);

        jLabel1.setText(AppLocal.getIntString("label.maxdebt")); // NOI18N

        jLabel2.setText(AppLocal.getIntString("label.curdebt")); // NOI18N

        txtCurDebt.setEditable(false);
        txtCurDebt.setHorizontalAlignment(SwingConstants.RIGHT);
        txtCurDebt.setFocusable(false);
        txtCurDebt.setRequestFocusEnabled(false);

        txtCurDate.setEditable(false);
        txtCurDate.setHorizontalAlignment(SwingConstants.CENTER);
        txtCurDate.setFocusable(false);
        txtCurDate.setRequestFocusEnabled(false);

        jLabel6.setText(AppLocal.getIntString("label.curdate")); // NOI18N

        txtName.setEditable(false);
        txtName.setFocusable(false);
        txtName.setRequestFocusEnabled(false);

        txtMaxDebt.setEditable(false);
        txtMaxDebt.setHorizontalAlignment(SwingConstants.RIGHT);
        txtMaxDebt.setFocusable(false);
        txtMaxDebt.setRequestFocusEnabled(false);

        txtTaxId.setEditable(false);
        txtTaxId.setFocusable(false);
        txtTaxId.setRequestFocusEnabled(false);

        jLabel7.setText(AppLocal.getIntString("label.taxid")); // NOI18N

        // Horizontally, labels are 140 wide. Date and amounts are 130 wide, while card, name and
        // tax id are 240 wide. The notes editor is 405 wide below them.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE).addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE).addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE).addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE).addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE).addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(txtCurDate, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).addComponent(txtCurDebt, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).addComponent(txtMaxDebt, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).addComponent(txtCard, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE).addComponent(txtName, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE).addComponent(txtTaxId, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE))).addGroup(jPanel1Layout.createSequentialGroup().addGap(5).addComponent(txtNotes, GroupLayout.PREFERRED_SIZE, 405, GroupLayout.PREFERRED_SIZE))).addContainerGap(88, Short.MAX_VALUE)));
        // Vertically, each label and field row is 28 high and is followed by a 20 gap. The notes
        // editor is 250 high.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).addComponent(txtTaxId, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel3).addComponent(txtName, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).addComponent(txtCard, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).addComponent(txtMaxDebt, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).addComponent(txtCurDebt, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).addComponent(txtCurDate, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)).addGap(20).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(txtNotes, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)).addContainerGap(100, Short.MAX_VALUE)));

        add(jPanel1, BorderLayout.CENTER);
    }

    private void confirmCardEntry() {
        searchCustomerByCard();
    }

    /**
     * Opens the modal customer finder, then reloads the chosen customer's extended record. If it
     * is found, the record is refreshed from the server and shown; the card editor is refocused in
     * every case.
     */
    private void openCustomerFinder(ActionEvent evt) {
        JCustomerFinder finder = JCustomerFinder.getCustomerFinder(this, dlCustomers);
        // The search starts with no criteria before the dialog is shown.
        finder.search(null);
        finder.setVisible(true);
        // getSelectedCustomer is read after setVisible returns, which relies on the finder being
        // modal. A null result means nothing was picked, and only the refocus happens.
        CustomerInfo customer = finder.getSelectedCustomer();
        if (customer != null) {
            try {
                // Load the customer ext from the database
                CustomerInfoExt c = dlSales.loadCustomerExt(customer.getId());
                if (c == null) {
                    XPos.messageError(AppLocal.getIntString("message.cannotfindcustomer"));
                    XPos.messageWarning(AppLocal.getIntString("message.cannotfindcustomer"));
                } else {
                    c = refreshCustomerFromServer(c);
                    showCustomer(c);
                }
            } catch (BasicException ex) {
                XPos.messageError(AppLocal.getIntString("message.cannotfindcustomer"), ex);
            }
        }
        editorCard.reset();
        editorCard.activate();
    }

    /**
     * Runs a payment or refund for the shown customer. The dialog comes first and payments are
     * filtered; a cash movement and receipt ticket are built, the in-memory debt is adjusted, and
     * the ticket is printed. The movement and ticket are then saved, and the customer is reloaded
     * from the database.
     */
    private void processPayment() {
        // The company check comes first, so nothing is opened or saved without an active company.
        if (!XPos.companyIsActive()) {
            XPos.messageWarning(AppLocal.getIntString("message.error.noactivecompany.restartbeforecontinue"));
            return;
        }
        
        TicketInfo ticket = new TicketInfo();
        // The current debt is handed to the dialog. A cancelled dialog skips straight to the
        // card-editor reset at the end.
        if (showPaymentDialog(customerExt.getCurdebt())) {
            try {
                ticket.setTicketType(2);
                ReceiptTypeInfo rti = XPos.getDataLogicSales().getReceiptTypeByGovtId("902");
                ticket.setReceiptTypeInfo(rti);
                // The ticket number comes from the next payment index, and its receipt type is the
                // one found by the fixed government id "902", which may be null.
                ticket.setTicketId(XPos.getDataLogicSales().getNextTicketPaymentIndex());
                List<PaymentInfo> payments = paymentDialog.getSelectedPayments();
                // A false result means the user declined an overpayment, and nothing is printed or
                // saved. The customer is still reloaded below.
                if (filterPayments(payments)) {
                    CashMovementInfo cmi = new CashMovementInfo();
                    // The cash movement takes the first movement type registered for MEDIA_PAID.
                    // Its receipt value becomes the ticket's id, which links the two records.
                    CashMovementTypeInfo cmt = XPos.getDataLogicSales().getCashMovementTypes(CashMovementTypesEnum.MEDIA_PAID.toString()).get(0);
                    ticket.setId(cmi.getReceipt());
                    cmi.setCashMovementType(cmt);
                    cmi.setPerson(XPos.getActiveUserId());
                    cmi.setPayments(payments);
                    cmi.setTypeId(cmt.getId());
                    cmi.setDescription(cmt.getName());
                    ticket.setPayments(payments);
                    ticket.setUser(app.getAppUserView().getUser().getUserInfo());
                    ticket.setActiveCash(app.getActiveCashIndex());
                    ticket.setDate(new Date());
                    ticket.setCustomer(customerExt);
                    // The dialog total is subtracted from the in-memory debt, or added when the
                    // receipt type is a credit. For example, a total of 50 passes -50 normally and
                    // +50 for a credit type.
                    customerExt.updateCurDebt(-paymentDialog.getPaymentInfoList().getTotal() * (rti != null && rti.isCredit() == true ? -1 : 1), ticket.getDate());
                    try {
                        DeviceFiscalPrinter dfp = XPos.AppView().getDeviceTicket().getFiscalPrinter();
                        // A decorated fiscal printer is given the ticket before printing.
                        if (dfp instanceof DeviceFiscalPrinterDecorator) {
                            dfp.setTicketInfo(ticket);
                        }
                        // Template choice: with no receipt type, "Printer.Recibo" or
                        // "Printer.Refund". With a type but no resource, the fiscal or plain
                        // variant by printer kind. Otherwise the type's own resource.
                        if (rti == null) {
                            printTicket(!isRefund ? "Printer.Recibo" : "Printer.Refund", ticket, customerExt);
                        } else if (Strings.isNullOrEmpty(rti.getResource())) {
                            printTicket(rti.isFiscalPrinter() ? !isRefund ? "Printer.ReciboFiscal" : "Printer.RefundFiscal" : !isRefund ? "Printer.Recibo" : "Printer.Refund", ticket, customerExt);
                        } else {
                            printTicket(rti.getResource(), ticket, customerExt);
                        }
                        // The cash movement is saved before the ticket. A failure in saveTicket
                        // goes to the generic handler below after the movement has already been
                        // stored.
                        dlSales.saveCashMovement(cmi);
                        dlSales.saveTicket(ticket);
                    } catch (FiscalGeneralException fe) {
                        XPos.messageError(fe.getMessage());
                        if (XPos.getFiscalPrinter().isDocumentOpen()) {
                            if (!XPos.getFiscalPrinter().isHttp()) {
                                XPos.messageWarning(AppLocal.getIntString("message.fiscalprinters.cancelopenreceipt"));
                                XPos.getFiscalPrinter().cancelDocument();
                            } else if (!XPos.isFiscalPrinterHttpAssignedToMultiplePos() && XPos.confirmDialog("printer.fiscal.want.cancel.document") && XPos.getFunctionManager().checkFunction(null, PosFunctionsEnum.CANCEL_DOCUMENT_OPEN_IN_FISCAL_PRINTER)) {
                                XPos.getFiscalPrinter().cancelDocument();
                            }
                        }
                    }
                }
            } catch (FiscalGeneralException fe) {
                XPos.messageError(fe.getMessage());
            } catch (Exception ex) {
                XPos.messageError(AppLocal.getIntString("message.nosaveticket"), ex);
            }

            // Show customer to refresh
            try {
                // The customer is reloaded from the database whatever happened above, so the form
                // shows the stored debt and not the in-memory adjustment.
                CustomerInfoExt c = dlSales.loadCustomerExt(customerExt.getId());
                if (c == null) {
                    XPos.messageError(AppLocal.getIntString("message.cannotfindcustomer"));
                } else {
                    showCustomer(c);
                }
            } catch (BasicException ex) {
                XPos.messageError(AppLocal.getIntString("message.cannotfindcustomer"), ex);
            }
            // Sales are transmitted only after an accepted dialog and only when
            // TRANSMIT_SALES_TO_SERVER is active.
            if (XPos.functionIsActive(PosFunctionsEnum.TRANSMIT_SALES_TO_SERVER)) {
                XPos.transmitSales();
            }
        }
        editorCard.reset();
        editorCard.activate();
    }

    /**
     * Builds the payment dialog, stores it in paymentDialog for processPayment to read the
     * selected payments and total, and returns whether the user accepted it.
     */
    private boolean showPaymentDialog(Double value) {
        // With "ask.payment.exceeded" set to "true", the dialog is created with true, titled from
        // "pay.tittle", and switched to the customers-payment view mode. Otherwise it is created
        // with false and left untitled.
        if ("true".equalsIgnoreCase(properties.get("ask.payment.exceeded"))) {
            paymentDialog = (JPaymentSelectCustomer) JPaymentSelectCustomer.getDialog(this, true);
            paymentDialog.init(CashMovementTypesEnum.MEDIA_PAID);
            paymentDialog.setTitle(properties.get("pay.tittle"));
            paymentDialog.setViewMode(PaymentViewModesEnum.CustomersPaymentMode);
        } else {
            paymentDialog = (JPaymentSelectCustomer) JPaymentSelectCustomer.getDialog(this, false);
            paymentDialog.init(CashMovementTypesEnum.MEDIA_PAID);
        }
        return paymentDialog.showDialogCustomersPayment(value, customerExt, isRefund);
    }

    /**
     * Drops payments whose paid amount is exactly zero, replacing the list's contents in place. It
     * returns false only when a non-refund overpayment is declined by the user.
     */
    private boolean filterPayments(List<PaymentInfo> payments) {
        double total = customerExt.getCurdebt();
        List<PaymentInfo> lpi = new ArrayList<>();
        for (PaymentInfo p : payments) {
            // A payment with a paid amount of zero is removed from the list, yet its total plus
            // change is still subtracted below.
            if (p.getPaid() != 0.0) {
                lpi.add(p);
            }
            // Remaining debt is the current debt minus each payment's total plus change. For
            // example, debt 100 with payments of 80 and 30 (no change) leaves -10, an overpayment.
            total -= p.getTotal() + p.getChange();
        }

        // Only a non-refund overpayment with "ask.payment.exceeded" set to "true" asks to receive
        // the excess on account. Declining it returns false before the list is touched.
        if (!isRefund && total < 0.0) {
            if ("true".equalsIgnoreCase(properties.get("ask.payment.exceeded"))) {
                if (!XPos.confirmDialog("want.to.receive.on.account")) {
                    return false;
                }
            }
        }

        // The list is cleared and refilled rather than replaced, because processPayment keeps
        // using the same list object for the cash movement and the ticket.
        payments.clear();
        payments.addAll(lpi);
        return true;
    }

    /**
     * Saves the notes only when they changed. The card editor is refocused only after a successful
     * save, and a failure shows the error.
     */
    private void saveCustomerAction(ActionEvent evt) {
        if (dirty.isDirty()) {
            try {
                saveCustomerNotes();
                editorCard.reset();
                editorCard.activate();
            } catch (BasicException ex) {
                XPos.messageError(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Shows the application's help message for this panel, then clears and refocuses the card
     * editor.
     */
    private void showHelp(ActionEvent evt) {
        JAppHelper.showMessage(this);
        editorCard.reset();
        editorCard.activate();
    }
}
