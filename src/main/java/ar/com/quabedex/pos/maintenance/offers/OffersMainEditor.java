/*
 * Provides a Swing editor panel for offer records, plugged into a generic record browser through
 * the EditorRecord callbacks. The writeValueEOF, writeValueInsert, writeValueEdit and
 * writeValueDelete callbacks clear or fill the form, set the edit mode and enable or disable
 * widgets. createValue validates the form and packs it into a 26-slot Object array whose layout
 * loadRecord reads back. The offer type chosen in combo_type sets m_offerType, which decides which
 * detail tabs are shown and which chooser the find button opens. A chosen item flows through
 * showListData into setListValue and lands in the composition table. The payment, category and
 * branch tables are built by loadDetails, so createValue needs an insert or edit to have run
 * first.
 */
package ar.com.quabedex.pos.maintenance.offers;

import ar.com.quabedex.cash.JPaymentMethodsList;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.gui.JTextFieldExt;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.payment.PaymentMethodExt;
import ar.com.quabedex.pos.inventory.BrandInfo;
import ar.com.quabedex.pos.inventory.BrandsList;
import ar.com.quabedex.pos.inventory.FamiliesList;
import ar.com.quabedex.pos.inventory.FamilyInfo;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JCalendarDialog;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.inventory.CategoriesList;
import com.telvozo.pos.panels.JProductFinder;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * The Offer editor
 */
public class OffersMainEditor extends javax.swing.JPanel implements EditorRecord {

    // This enum contains the 4 edit operations available.
    private enum EditMode {
        /**
         * The editor's current mode; applyEditMode treats ADD specially, and the other modes only
         * record which callback ran last.
         */
        ADD, DELETE, SHOW, UPDATE;

        /**
         * 
         * @return All possible Edit Operations (copy).
         */
        public static EditMode[] valuesCopy() {
            // Returns a clone of the values array, so a caller that writes into the result cannot
            // change the array this method hands out.
            return values().clone();
        }

        /**
         * 
         * @param name
         * @return The EditMode representing the specified String.
         */
        public static EditMode parse(String name) {
            // Enum.valueOf is case-sensitive: "ADD" parses, while "add" or an unknown name throws
            // IllegalArgumentException and a null name throws NullPointerException.
            return EditMode.valueOf(EditMode.class, name);
        }
    }
    /**
     * Set by each writeValue callback before the form is filled, so listeners and applyEditMode
     * see the mode being entered.
     */
    private EditMode m_editMode = EditMode.SHOW; // SHOW by default.
    /**
     * Registered as document, action and dirty listener on nearly every widget and detail table,
     * so any edit flags the record; clearFields and loadRecord reset it to false.
     */
    private DirtyManager m_dirty;       // Is something modified?
    /**
     * Data access used for the combo lists, the next offer id and the detail tables.
     */
    private DataLogicSales m_dlsales;
    /**
     * Offer type choices; the selected key is stored at index 5 and its ID, upper-cased, gives
     * m_offerType.
     */
    private ComboBoxValModel m_typeModel;
    /**
     * Apply choices; the selected key is stored at index 3, and an ID of "print" unlocks the
     * associated payment combo.
     */
    private ComboBoxValModel m_applyModel;
    /**
     * Rebuilt by refresh with a null entry at position 0, so selecting the first entry means no
     * person type.
     */
    private ComboBoxValModel personTypeModel;
    /**
     * Rebuilt by refresh with a null entry at position 0, which the apply listener selects to
     * clear the association.
     */
    private ComboBoxValModel associatedPayment;
    /**
     * Current offer type; it picks the chooser in showListData, limits PAYMENTS offers to one
     * composition row and is passed to the detail panel.
     */
    private OffersTypeEnum m_offerType;
    /**
     * Panel holding the composition table and its add, delete and find buttons; created in the
     * constructor and reused for every record.
     */
    private OfferDetailPanel m_detail;
    /**
     * Null until the first loadDetails; each load replaces it with a new table bound to the
     * current id.
     */
    private TableOfferPayments m_opayments;
    private TableOfferBranch m_obranch;
    private TableOfferCategories m_ocategories;
    /**
     * Id of the record being edited, kept as an Object: "" when inserting, the text id after
     * createValue or loadRecord.
     */
    protected Object id;
    /**
     * False when the injected offers parser is OffersParserSimple or OffersParserStandard;
     * setOfferTabs then never adds the payment-methods tab.
     */
    private boolean bShowPaymentTab;
    // variables used to control accumulate checkbox
    private boolean checkAccumulateEnabled = true;
    /**
     * Flags reapplied by updateAccumulateEnabled after other code enables every field, so a forced
     * accumulate state survives applyEditMode and clearFields.
     */
    private boolean checkAccumulateSelected = false;
    private javax.swing.JTextField amount;
    private javax.swing.JButton button_edate;
    private javax.swing.JButton button_etime;
    private javax.swing.JButton button_sdate;
    private javax.swing.JButton button_stime;
    private javax.swing.JComboBox cb_associatedPayment;
    private javax.swing.JCheckBox check_accumulate;
    private javax.swing.JCheckBox check_active;
    private javax.swing.JComboBox combo_apply;
    private javax.swing.JComboBox combo_personType;
    private javax.swing.JComboBox combo_type;
    /**
     * day_1 to day_7 are the children of panel_days in that order; loops cast every child of
     * panel_days to JCheckBox, so it must hold only these boxes.
     */
    private javax.swing.JCheckBox day_1;
    private javax.swing.JCheckBox day_2;
    private javax.swing.JCheckBox day_3;
    private javax.swing.JCheckBox day_4;
    private javax.swing.JCheckBox day_5;
    private javax.swing.JCheckBox day_6;
    private javax.swing.JCheckBox day_7;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JLabel label_accumulate;
    private javax.swing.JLabel label_active;
    private javax.swing.JLabel label_dates;
    private javax.swing.JLabel label_detail;
    private javax.swing.JLabel label_id;
    private javax.swing.JLabel label_name;
    private javax.swing.JLabel label_paymentMethodAssociated;
    private javax.swing.JLabel label_personType;
    private javax.swing.JLabel label_status;
    private javax.swing.JLabel label_times;
    private javax.swing.JLabel label_type_and_apply;
    private javax.swing.JPanel panel_body;
    private javax.swing.JPanel panel_containerx;
    private javax.swing.JPanel panel_days;
    private javax.swing.JPanel panel_detail;
    private javax.swing.JPanel panel_offerBranch;
    private javax.swing.JPanel panel_offerCategories;
    private javax.swing.JPanel panel_offerPayments;
    private javax.swing.JPanel panel_payments;
    private javax.swing.JPanel panel_status;
    private javax.swing.JPanel panel_table;
    private javax.swing.JTextField resource_voucher;
    private javax.swing.JScrollPane scroll_offerBranch;
    private javax.swing.JScrollPane scroll_offerCategories;
    private javax.swing.JScrollPane scroll_offerPayments;
    private javax.swing.JScrollPane scroll_text;
    private javax.swing.JTabbedPane tab_offers;
    private javax.swing.JTextArea text_detail;
    /**
     * Date and time fields use JTextFieldExt so initComponents can restrict them with
     * onlyDateAllowed or onlyTimeAllowed.
     */
    private JTextFieldExt text_edate;
    private JTextFieldExt text_etime;
    private javax.swing.JTextField text_id;
    private javax.swing.JTextField text_name;
    private JTextFieldExt text_sdate;
    private JTextFieldExt text_stime;

    /**
     * Default Constructor.
     * 
     * @param dlSales
     * @param dirty
     */
    public OffersMainEditor(DataLogicSales dlSales, DirtyManager dirty) {
        // Must run first: every widget field is null until initComponents creates it.
        initComponents();

        // Create dirnamic fields.
        m_detail = new OfferDetailPanel();
        // Starts in SHOW; no record is editable until a writeValue callback changes the mode.
        m_editMode = EditMode.SHOW;
        m_dirty = dirty;
        m_dlsales = dlSales;

        // The composition panel fills the body below the header form; its preferred height of 250
        // leaves the header its 400-pixel form.
        panel_table.add(m_detail, BorderLayout.CENTER);
        panel_table.setPreferredSize(new java.awt.Dimension(100, 250));

        // All three detail buttons share one listener class, which tells them apart by comparing
        // the source button against m_detail's buttons.
        m_detail.button_add.addActionListener(new ButtonEditListener(m_detail.button_add));
        m_detail.button_del.addActionListener(new ButtonEditListener(m_detail.button_del));
        m_detail.button_find.addActionListener(new ButtonEditListener(m_detail.button_find));

        // CheckListener's constructor registers m_dirty on each day box, so ticking a day marks
        // the record dirty.
        for (Component c : panel_days.getComponents()) {
            ((JCheckBox) c).addActionListener(new CheckListener((JCheckBox) c));
        }

        // mark the editor dirty when any field changes
        text_detail.getDocument().addDocumentListener(dirty);
        // Each text field's document reports to the dirty manager, so typing anywhere sets the
        // dirty flag.
        text_id.getDocument().addDocumentListener(dirty);
        text_name.getDocument().addDocumentListener(dirty);
        text_edate.getDocument().addDocumentListener(dirty);
        text_sdate.getDocument().addDocumentListener(dirty);
        text_etime.getDocument().addDocumentListener(dirty);
        text_stime.getDocument().addDocumentListener(dirty);
        amount.getDocument().addDocumentListener(dirty);
        resource_voucher.getDocument().addDocumentListener(dirty);

        // Check boxes have no document, so they report through action events instead.
        check_accumulate.addActionListener(dirty);
        check_active.addActionListener(dirty);

        // One listener class serves date and time buttons; it picks the calendar or the time
        // picker from the event's source button.
        button_edate.addActionListener(new DatePickerListerner(text_edate));
        button_sdate.addActionListener(new DatePickerListerner(text_sdate));
        button_etime.addActionListener(new DatePickerListerner(text_etime));
        button_stime.addActionListener(new DatePickerListerner(text_stime));

        // The payments tab is allowed by default and withdrawn below for the two parser types.
        bShowPaymentTab = true;

        // Only the parser's class matters here; the tab decision is made once, at construction.
        OffersParser offersParser = InjectorHolder.getInstance(OffersParser.class);
        if (offersParser instanceof OffersParserSimple || offersParser instanceof OffersParserStandard) {
            bShowPaymentTab = false;
        }

        // Removes the payment-methods and categories tabs so that only a type selection brings
        // them back.
        setOfferTabs(false, false);

        try {

            // The status panel is hidden, but label_status still carries the record title, which
            // the listener below copies into the first tab.
            panel_status.setEnabled(false);
            panel_status.setVisible(panel_status.isEnabled());

            // The tab and the title.
            label_status.addPropertyChangeListener(new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    String prop = evt.getPropertyName();
                    if ("text".equalsIgnoreCase(prop)) {
                        // Tab 0 is panel_body, added first in initComponents under the placeholder
                        // title "tab1", so each status change renames it.
                        tab_offers.setTitleAt(0, label_status.getText());
                    }
                }
            });

            // The main data
            m_applyModel = new ComboBoxValModel(m_dlsales.getOffersApplyList().list());
            m_typeModel = new ComboBoxValModel(m_dlsales.getOffersTypeList().list());

            // Builds personTypeModel and associatedPayment, which clearFields needs, before any
            // writeValue callback can run.
            refresh();

            // ComboListener's constructor swaps the placeholder models from initComponents for
            // these models and registers m_dirty on the combo.
            combo_apply.addActionListener(new ComboListener(combo_apply, m_applyModel));
            combo_type.addActionListener(new ComboListener(combo_type, m_typeModel));
            cb_associatedPayment.addActionListener(m_dirty);
            combo_personType.addActionListener(m_dirty);

            // managing the detail tabs based on the selected
            // offerType. If the offerType is 'payments'
            // only the Categories tab is shown, in any
            // other case the Payments tab is shown (when allowed).
            ItemListener itemListenerType = new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent itemEvent) {
                    // Items of both combos are cast to OffersTypeInfo and compared by their string
                    // ID.
                    String aux = ((OffersTypeInfo) itemEvent.getItem()).getID();

                    // Every type change resets accumulate to enabled and unselected; only the
                    // payments case below under the standard parser changes that.
                    checkAccumulateEnabled = true;
                    checkAccumulateSelected = false;

                    switch (aux) {
                        case "payments":
                            // Checks the parser held by the ticket view, not the injected one used
                            // for bShowPaymentTab.
                            if (XPos.getTicketView().getOfferParser() instanceof OffersParserStandard) {
                                checkAccumulateEnabled = false; // Accumulate not allowed
                                checkAccumulateSelected = true; // Accumulate by default
                            }
                            // For payments the categories tab is shown instead of payment methods,
                            // because the payment method is chosen in the composition table
                            // itself.
                            setOfferTabs(false, true);
                            break;
                        case "product":
                            setOfferTabs(true, false);
                            break;
                        case "categories":
                        case "families":
                        case "brands":
                            setOfferTabs(true, false);
                            break;
                        // An unknown type ID leaves the tabs as they were.
                        default:
                            break;
                    }

                    // The item state is not checked, so this runs for the deselected item as well;
                    // JComboBox reports the deselection before the new selection, so the final
                    // pass sets the state for the new type.
                    check_accumulate.setSelected(checkAccumulateSelected);
                    updateAccumulateEnabled();
                }
            };
            combo_type.addItemListener(itemListenerType);

            // managing the associated payment combo based on the selected
            // apply option. If it is 'print'
            // then make the PaymentMethods combo box enabled
            ItemListener itemListenerApply = new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent itemEvent) {
                    String aux = ((OffersTypeInfo) itemEvent.getItem()).getID();

                    // Only the "print" apply option lets the user pick an associated payment
                    // method.
                    if (aux.equals("print")) {
                        cb_associatedPayment.setEnabled(true);
                    } else {
                        // The first entry is the null added by refresh, so leaving "print" also
                        // clears any chosen payment.
                        associatedPayment.setSelectedFirst();
                        cb_associatedPayment.setEnabled(false);
                    }
                }
            };
            combo_apply.addItemListener(itemListenerApply);

        } catch (Exception e) {
            // Any failure while loading the lists or wiring listeners is rethrown as a
            // BeanFactoryException, so the editor is not created half-built.
            throw new BeanFactoryException(e);
        }
    }

    /**
     * When enable is false, a Categories tab is removed and the payments panel added; when true, a
     * PaymentMethods tab is removed and the categories panel added. Each addition is skipped if a
     * PaymentMethods tab is still present.
     */
    @Deprecated
    private void refreshTabs(boolean enable) {

        boolean addTab;
        // enable is true when payment is selected, false in other case
        for (int i = 0; i < tab_offers.getTabCount(); i++) {
            String tab = tab_offers.getTitleAt(i);
            addTab = true;
            if (tab.equals(AppLocal.getIntString("Menu.Categories")) && !enable) {
                tab_offers.remove(tab_offers.getComponent(i));
                for (int j = 0; j < tab_offers.getTabCount(); j++) {
                    tab = tab_offers.getTitleAt(j);
                    if (tab.equals(AppLocal.getIntString("Menu.PaymentMethods"))) {
                        addTab = false;
                    }
                }
                if (addTab) {
                    tab_offers.add(panel_offerPayments, AppLocal.getIntString("Menu.PaymentMethods"));
                }
                break;
            } else {
                if (tab.equals(AppLocal.getIntString("Menu.PaymentMethods")) && enable) {
                    tab_offers.remove(tab_offers.getComponent(i));
                    for (int j = 0; j < tab_offers.getTabCount(); j++) {
                        tab = tab_offers.getTitleAt(j);
                        if (tab.equals(AppLocal.getIntString("Menu.PaymentMethods"))) {
                            addTab = false;
                        }
                    }
                    if (addTab) {
                        tab_offers.add(panel_offerCategories, AppLocal.getIntString("Menu.Categories"));
                    }
                }
            }
        }
    }

    /**
     * First removes any tab titled PaymentMethods or Categories, then adds the requested panels at
     * the end, so repeated calls do not stack duplicate tabs.
     */
    private void setOfferTabs(boolean addTabPaymentMethods, boolean addTabCategories) {

        for (int i = 0; i < tab_offers.getTabCount(); i++) {
            String tab = tab_offers.getTitleAt(i);
            if (tab.equals(AppLocal.getIntString("Menu.PaymentMethods"))) {
                tab_offers.remove(tab_offers.getComponent(i));
            }
            if (tab.equals(AppLocal.getIntString("Menu.Categories"))) {
                tab_offers.remove(tab_offers.getComponent(i));
            }
        }

        // the payments tab is only shown when the offers parser allows it
        if (addTabPaymentMethods && bShowPaymentTab) {
            // Adding panel_offerPayments here moves it out of panel_payments, since a Swing
            // component can have only one parent.
            tab_offers.add(panel_offerPayments, AppLocal.getIntString("Menu.PaymentMethods"));
        }

        if (addTabCategories) {
            tab_offers.add(panel_offerCategories, AppLocal.getIntString("Menu.Categories"));
        }

    }

    /**
     * Applies the flag kept by the type listener, overriding any blanket enable done by
     * applyEditMode or clearFields.
     */
    private void updateAccumulateEnabled() {
        check_accumulate.setEnabled(checkAccumulateEnabled);
    }

    @Override
    public void activate() throws BasicException {
        // Activation shows the empty, disabled form until a record is chosen or inserted.
        writeValueEOF(); // Show empty fields.
    }

    // <editor-fold defaultstate="collapsed" desc="Generated code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jTabbedPane1 = new JTabbedPane();
        panel_status = new JPanel();
        label_status = new JLabel();
        tab_offers = new JTabbedPane();
        panel_body = new JPanel();
        panel_containerx = new JPanel();
        panel_detail = new JPanel();
        label_id = new JLabel();
        text_id = new JTextField();
        check_active = new JCheckBox();
        label_active = new JLabel();
        label_name = new JLabel();
        text_name = new JTextField();
        label_type_and_apply = new JLabel();
        combo_type = new JComboBox<>();
        combo_apply = new JComboBox<>();
        label_detail = new JLabel();
        scroll_text = new JScrollPane();
        text_detail = new JTextArea();
        label_accumulate = new JLabel();
        check_accumulate = new JCheckBox();
        label_dates = new JLabel();
        text_sdate = new JTextFieldExt();
        // Restricts the field's input to dates; the time fields below use onlyTimeAllowed instead.
        text_sdate.onlyDateAllowed();
        button_sdate = new JButton();
        text_edate = new JTextFieldExt();
        text_edate.onlyDateAllowed();
        button_edate = new JButton();
        panel_days = new JPanel();
        day_1 = new JCheckBox();
        day_2 = new JCheckBox();
        day_3 = new JCheckBox();
        day_4 = new JCheckBox();
        day_5 = new JCheckBox();
        day_6 = new JCheckBox();
        day_7 = new JCheckBox();
        label_times = new JLabel();
        text_stime = new JTextFieldExt();
        text_stime.onlyTimeAllowed();
        button_stime = new JButton();
        text_etime = new JTextFieldExt();
        text_etime.onlyTimeAllowed();
        button_etime = new JButton();
        label_personType = new JLabel();
        combo_personType = new JComboBox<>();
        label_paymentMethodAssociated = new JLabel();
        cb_associatedPayment = new JComboBox<>();
        jLabel2 = new JLabel();
        amount = new JTextField();
        jLabel1 = new JLabel();
        resource_voucher = new JTextField();
        panel_table = new JPanel();
        panel_offerBranch = new JPanel();
        scroll_offerBranch = new JScrollPane();
        panel_payments = new JPanel();
        panel_offerPayments = new JPanel();
        scroll_offerPayments = new JScrollPane();
        panel_offerCategories = new JPanel();
        scroll_offerCategories = new JScrollPane();

        setLayout(new BorderLayout());

        panel_status.setLayout(new FlowLayout(FlowLayout.LEFT));

        label_status.setFont(new Font("SansSerif", Font.BOLD, 18)); // NOI18N
        label_status.setText("label_status");
        panel_status.add(label_status);

        add(panel_status, BorderLayout.NORTH);

        tab_offers.setBorder(BorderFactory.createEmptyBorder(1, 2, 0, 2));
        tab_offers.setDoubleBuffered(true);
        tab_offers.setPreferredSize(new Dimension(570, 580));

        panel_body.setPreferredSize(new Dimension(554, 333));
        panel_body.setLayout(new BorderLayout());

        panel_containerx.setLayout(new BorderLayout());

        panel_detail.setBorder(BorderFactory.createEmptyBorder(5, 5, 1, 1));
        panel_detail.setMaximumSize(new Dimension(0, 0));
        panel_detail.setMinimumSize(new Dimension(0, 0));
        panel_detail.setPreferredSize(new Dimension(554, 400));
        panel_detail.setLayout(new AbsoluteLayout());

        // All labels come from the pos_messages bundle; the tab titles built later in this method
        // use the same keys.
        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
        label_id.setText(bundle.getString("offer.id"));
        panel_detail.add(label_id, new AbsoluteConstraints(5,10,124,28));

        // Placeholder texts such as "jTextField1" are overwritten by clearFields before the user
        // sees a record.
        text_id.setText("jTextField1");
        panel_detail.add(text_id, new AbsoluteConstraints(134,10,190,28));

        // AbsoluteConstraints take x, y, width and height in pixels; a width of -1 keeps the
        // component's preferred width.
        panel_detail.add(check_active, new AbsoluteConstraints(520,10,-1,28));

        label_active.setHorizontalAlignment(SwingConstants.RIGHT);
        label_active.setText(bundle.getString("offer.active"));
        panel_detail.add(label_active, new AbsoluteConstraints(390,10, 122,28));

        label_name.setText(bundle.getString("offer.name"));
        panel_detail.add(label_name, new AbsoluteConstraints(5,45,124,28));

        text_name.setText("jTextField1");
        panel_detail.add(text_name, new AbsoluteConstraints(134,45,406,28));

        label_type_and_apply.setText(bundle.getString("offer.typeApply"));
        panel_detail.add(label_type_and_apply, new AbsoluteConstraints(5,80,124,28));

        // Placeholder items; ComboListener's constructor replaces the model with the offer type
        // list.
        combo_type.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        panel_detail.add(combo_type, new AbsoluteConstraints(134,80,190,28));

        combo_apply.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        panel_detail.add(combo_apply, new AbsoluteConstraints(356,80,185,28));

        label_detail.setText(bundle.getString("offer.detail"));
        panel_detail.add(label_detail, new AbsoluteConstraints(5,115,124,28));

        text_detail.setColumns(10);
        text_detail.setRows(5);
        scroll_text.setViewportView(text_detail);

        panel_detail.add(scroll_text, new AbsoluteConstraints(134,115,407,42));

        label_accumulate.setHorizontalAlignment(SwingConstants.RIGHT);
        label_accumulate.setText(bundle.getString("offer.accumulate"));
        panel_detail.add(label_accumulate, new AbsoluteConstraints(390,164,124,28));

        label_accumulate.getAccessibleContext().setAccessibleDescription("");

        panel_detail.add(check_accumulate, new AbsoluteConstraints(520,164,-1,28));

        label_dates.setText(bundle.getString("offer.start.end.date"));
        panel_detail.add(label_dates, new AbsoluteConstraints(5,270,124,28));

        text_sdate.setHorizontalAlignment(SwingConstants.RIGHT);
        text_sdate.setText("jTextField1");
        panel_detail.add(text_sdate, new AbsoluteConstraints(134,270,120,28));

        button_sdate.setIcon(ResourceHelper.getIcon("1day.png"));
        panel_detail.add(button_sdate, new AbsoluteConstraints(270,270,34,28));

        text_edate.setHorizontalAlignment(SwingConstants.RIGHT);
        text_edate.setText("jTextField1");
        panel_detail.add(text_edate, new AbsoluteConstraints(380,270,120,28));

        button_edate.setIcon(ResourceHelper.getIcon("1day.png"));
        panel_detail.add(button_edate, new AbsoluteConstraints(510, 270, 33, 28));

        // The day boxes sit in a horizontal box; their child order day_1 to day_7 is the order the
        // loops in this class walk through.
        panel_days.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        panel_days.setLayout(new BoxLayout(panel_days, BoxLayout.X_AXIS));

        day_1.setText(bundle.getString("Day.Monday"));
        day_1.setHorizontalTextPosition(SwingConstants.LEFT);
        panel_days.add(day_1);

        day_2.setText(bundle.getString("Day.tuesday"));
        day_2.setHorizontalTextPosition(SwingConstants.LEFT);
        panel_days.add(day_2);

        day_3.setText(bundle.getString("Day.wednesday"));
        day_3.setHorizontalTextPosition(SwingConstants.LEFT);
        panel_days.add(day_3);

        day_4.setText(bundle.getString("Day.thursday"));
        day_4.setHorizontalTextPosition(SwingConstants.LEFT);
        panel_days.add(day_4);

        day_5.setText(bundle.getString("day.friday"));
        day_5.setHorizontalTextPosition(SwingConstants.LEFT);
        panel_days.add(day_5);

        day_6.setText(bundle.getString("day.saturday"));
        day_6.setHorizontalTextPosition(SwingConstants.LEFT);
        panel_days.add(day_6);

        day_7.setText(bundle.getString("day.sunday"));
        day_7.setHorizontalTextPosition(SwingConstants.LEFT);
        panel_days.add(day_7);

        panel_detail.add(panel_days, new AbsoluteConstraints(130,345,409,43));

        label_times.setText(bundle.getString("offer.start.end.time"));
        panel_detail.add(label_times, new AbsoluteConstraints(5,310,124,28));

        text_stime.setHorizontalAlignment(SwingConstants.RIGHT);
        text_stime.setText("jTextField1");
        panel_detail.add(text_stime, new AbsoluteConstraints(134,310, 120,28));

        button_stime.setIcon(ResourceHelper.getIcon("yast_timezone2.png"));
        panel_detail.add(button_stime, new AbsoluteConstraints(270,310, 34,28));

        text_etime.setHorizontalAlignment(SwingConstants.RIGHT);
        text_etime.setText("jTextField1");
        panel_detail.add(text_etime, new AbsoluteConstraints(380,310, 120,28));

        button_etime.setIcon(ResourceHelper.getIcon("yast_timezone2.png"));
        panel_detail.add(button_etime, new AbsoluteConstraints(510,310, 33,28));

        label_personType.setText(bundle.getString("Menu.PersonType"));
        panel_detail.add(label_personType, new AbsoluteConstraints(5,164, 124,28));
        panel_detail.add(combo_personType, new AbsoluteConstraints(134,164, 191,28));

        label_paymentMethodAssociated.setText(bundle.getString("label.offer.paymentassociated"));
        panel_detail.add(label_paymentMethodAssociated, new AbsoluteConstraints(5,199, 124,28));
        panel_detail.add(cb_associatedPayment, new AbsoluteConstraints(134,199, 191,28));

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText(bundle.getString("label.offer.amountmin"));
        panel_detail.add(jLabel2, new AbsoluteConstraints(330,199, 130,28));

        amount.setHorizontalAlignment(SwingConstants.RIGHT);
        panel_detail.add(amount, new AbsoluteConstraints(470,199, 70,28));

        jLabel1.setText(bundle.getString("label.resvoucher"));
        panel_detail.add(jLabel1, new AbsoluteConstraints(5,235, 124,28));
        panel_detail.add(resource_voucher, new AbsoluteConstraints(134,235, 191,28));

        panel_containerx.add(panel_detail, BorderLayout.NORTH);

        panel_body.add(panel_containerx, BorderLayout.NORTH);

        panel_table.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        panel_table.setLayout(new BorderLayout());
        panel_body.add(panel_table, BorderLayout.CENTER);

        // Placeholder title, replaced with label_status text by the property listener.
        tab_offers.addTab("tab1", panel_body);

        GroupLayout panel_offerBranchLayout = new GroupLayout(panel_offerBranch);
        panel_offerBranch.setLayout(panel_offerBranchLayout);
        panel_offerBranchLayout.setHorizontalGroup( panel_offerBranchLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panel_offerBranchLayout.createSequentialGroup().addComponent(scroll_offerBranch, GroupLayout.PREFERRED_SIZE, 292, GroupLayout.PREFERRED_SIZE).addGap(0, 269, Short.MAX_VALUE)));
        panel_offerBranchLayout.setVerticalGroup( panel_offerBranchLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(scroll_offerBranch, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE));

        // Tab order is body, branches, payment methods and categories; the constructor's
        // setOfferTabs removes the last two.
        tab_offers.addTab(bundle.getString("label.branches"), panel_offerBranch);

        panel_payments.setLayout(new BorderLayout());

        GroupLayout panel_offerPaymentsLayout = new GroupLayout(panel_offerPayments);
        panel_offerPayments.setLayout(panel_offerPaymentsLayout);
        panel_offerPaymentsLayout.setHorizontalGroup( panel_offerPaymentsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panel_offerPaymentsLayout.createSequentialGroup().addComponent(scroll_offerPayments, GroupLayout.PREFERRED_SIZE, 292, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        panel_offerPaymentsLayout.setVerticalGroup( panel_offerPaymentsLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(scroll_offerPayments, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE));

        // The payments panel is pinned to the west of a wrapper, so it keeps its 292-pixel table
        // width.
        panel_payments.add(panel_offerPayments, BorderLayout.WEST);

        tab_offers.addTab(bundle.getString("Menu.PaymentMethods"), panel_payments);

        GroupLayout panel_offerCategoriesLayout = new GroupLayout(panel_offerCategories);
        panel_offerCategories.setLayout(panel_offerCategoriesLayout);
        panel_offerCategoriesLayout.setHorizontalGroup( panel_offerCategoriesLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panel_offerCategoriesLayout.createSequentialGroup().addComponent(scroll_offerCategories, GroupLayout.PREFERRED_SIZE, 292, GroupLayout.PREFERRED_SIZE).addGap(0, 269, Short.MAX_VALUE)));
        panel_offerCategoriesLayout.setVerticalGroup( panel_offerCategoriesLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(scroll_offerCategories, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE));

        tab_offers.addTab(bundle.getString("Menu.Categories"), panel_offerCategories);

        add(tab_offers, BorderLayout.CENTER);

    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void writeValueEOF() {
        // EOF means no record: SHOW mode, blank fields, every widget disabled and the composition
        // rows removed.
        m_editMode = EditMode.SHOW;
        label_status.setText(AppLocal.getIntString("label.recordeof"));
        clearFields();
        disableFields();
        // Empties the composition table, which clearFields leaves alone.
        m_detail.getTable().clear();     // Cleaning lists.
    }

    @Override
    public void writeValueInsert() {
        // An empty id tells the load methods to build empty detail tables for the new offer.
        id = "";
        m_editMode = EditMode.ADD;
        label_status.setText(AppLocal.getIntString("label.recordnew"));

        // Selects the first item of each model, or nothing when a list is empty; clearFields
        // repeats the first-item selection right after.
        selectFirstOrClear(m_applyModel, m_typeModel);
        // Everything is disabled first; applyEditMode below re-enables what ADD allows.
        disableFields();
        clearFields();

        // Defaults for a new offer: valid today only, from 00:00:00 to 23:59:59, active, on every
        // day of the week.
        text_sdate.setText(Formats.DATE.formatValue(new Date()));
        text_edate.setText(Formats.DATE.formatValue(new Date()));
        text_stime.setText("00:00:00");
        text_etime.setText("23:59:59");
        check_active.setSelected(true);

        for (Component c : panel_days.getComponents()) {
            ((JCheckBox) c).setSelected(true);
        }

        /// managing the detail
        m_offerType = OffersTypeEnum.valueOf(((OffersTypeInfo) m_typeModel.getSelectedItem()).getID().toUpperCase());
        // get next ID

        try {
            // Proposes the next free id of the OFFERS table; if that lookup fails the field is
            // left blank and createValue tries again.
            text_id.setText(m_dlsales.getNext("OFFERS", "ID"));
        } catch (BasicException ex) {
            text_id.setText(null);
        }

        // In ADD mode this also enables the id field and builds fresh detail tables, which
        // enableRows below needs.
        applyEditMode(m_editMode);

        if (m_applyModel.getSize() > 0) {
            // Setting the index fires the combo listeners, so the type listener reloads the
            // composition panel and the matching tabs for the first type.
            combo_apply.setSelectedIndex(0);
        }

        if (m_typeModel.getSize() > 0) {
            combo_type.setSelectedIndex(0);
        }

        // Index 0 is the null entry added by refresh, meaning no person type.
        combo_personType.setSelectedIndex(0);

        // The tables were just created by applyEditMode, so all three are non-null here; every row
        // starts enabled for a new offer.
        enableRows(m_opayments, m_ocategories, m_obranch);
    }

    private void enableRows(TableOfferDetailed... details) {
        // Marks every row of each table as enabled; a new offer thus starts linked to all
        // payments, categories and branches listed.
        for (TableOfferDetailed detail : details) {
            for (OfferRow offerRow : detail.getRows()) {
                offerRow.setEnabled(true);
            }
        }
    }

    @Override
    public void writeValueEdit(Object value) {
        // Edit follows the same path as insert but fills fields from the record; applyEditMode
        // leaves the id field disabled, so an existing offer keeps its id.
        m_editMode = EditMode.UPDATE;
        loadRecord(value);
        disableFields();
        applyEditMode(m_editMode);

    }

    @Override
    public void writeValueDelete(Object value) {
        // Delete only shows the record and disables the form; removing the data is left to the
        // caller.
        m_editMode = EditMode.DELETE;

        Object[] datas = new Object[26];

        // The value must be an Object[] of at most 26 entries, or arraycopy throws.
        System.arraycopy(value, 0, datas, 0, ((Object[]) value).length);
        id = datas[0];  // Recover ID.

        // Prepare list of details.
        datas[21] = new ArrayList<>();
        datas[22] = new ArrayList<>();

        disableFields();
        // The title becomes "id - name" followed by the localized deleted marker, and the listener
        // copies it into the first tab.
        label_status.setText(Formats.STRING.formatValue(datas[0])
                + " - " + Formats.STRING.formatValue(datas[1])
                + " " + AppLocal.getIntString("label.recorddeleted"));
    }

    @Override
    public void refresh() {
        // If loading person types fails, the error is logged and list stays null.
        List list = null;
        try {
            list = m_dlsales.getOfferPersonType().list();
        } catch (BasicException ex) {
            XPos.addLoggerDebug(0, ex.getMessage());
        }

        // refresh the person type list
        personTypeModel = new ComboBoxValModel(list);
        // Position 0 holds null, so the combo offers a blank choice ahead of the real entries.
        personTypeModel.add(0, null);
        combo_personType.setModel(personTypeModel);

        try {
            // Payment methods are fetched with the "paperin" argument; on failure list is reset to
            // null so the person type list is not reused here.
            list = m_dlsales.getPaymentMethods("paperin");
        } catch (BasicException ex) {
            XPos.addLoggerDebug(0, ex.getMessage());
            list = null;
        }

        // refresh the associated payment list
        associatedPayment = new ComboBoxValModel(list);
        associatedPayment.add(0, null);
        // Installing a new model drops the previous selection; callers reselect through
        // clearFields or loadRecord.
        cb_associatedPayment.setModel(associatedPayment);

    }

    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * Builds a new payments table for the current id, a null id becoming "", wires it to the dirty
     * manager, moves to its first row and shows it in its tab.
     */
    public void loadPaymentsDetail() {
        String[] names = new String[]{AppLocal.getIntString("title.OfferDetail"), AppLocal.getIntString("cashmovtype.isactive")};
        m_opayments = new TableOfferPayments(m_dlsales, id == null?"":id.toString(), names);
        m_opayments.setDirty(m_dirty);
        m_opayments.moveFirst();
        scroll_offerPayments.setViewportView(m_opayments);
    }

    /**
     * Same steps as the payments table, for categories; the new table replaces m_ocategories.
     */
    public void loadCategoriesDetail() {
        String[] names = new String[]{AppLocal.getIntString("title.OfferDetail"), AppLocal.getIntString("cashmovtype.isactive")};
        m_ocategories = new TableOfferCategories(m_dlsales, id == null?"":id.toString(), names);
        m_ocategories.setDirty(m_dirty);
        m_ocategories.moveFirst();
        scroll_offerCategories.setViewportView(m_ocategories);

    }

    /**
     * Same steps for branches, titled with the branches label instead of the offer detail label.
     */
    public void loadBranchDetail() {
        String[] names = new String[]{AppLocal.getIntString("label.branches"), AppLocal.getIntString("cashmovtype.isactive")};
        m_obranch = new TableOfferBranch(m_dlsales, id == null?"":id.toString(), names);
        m_obranch.setDirty(m_dirty);
        m_obranch.moveFirst();
        scroll_offerBranch.setViewportView(m_obranch);
    }

    @Override
    public Object createValue() throws BasicException {

        // Layout shared with loadRecord: 0 id, 1 name, 2 detail, 3 apply, 4 accumulate, 5 type,
        // 6–9 dates and times, 10–16 days, 17 person type, 18 active, 19 amount, 20 payment, 21
        // voucher, 22–25 detail rows.
        Object[] datas = new Object[26];

        // Invalid input returns null instead of a record; validate_input has already warned the
        // user.
        if (validate_input() == false) {
            return null;
        }

        // HEADER
        // ----------------------------------------------
        // 0
        if (text_id.getText() == null || text_id.getText().isEmpty()) {
            // A blank id is filled from the OFFERS sequence before saving; if that fails too the
            // field becomes null.
            try {
                text_id.setText(m_dlsales.getNext("OFFERS", "ID"));
            } catch (BasicException ex) {
                text_id.setText(null);
            }
        }

        // Both the record slot and the id field get the text, so later detail loads use the saved
        // id.
        datas[0] = id = text_id.getText();
        // 1
        datas[1] = text_name.getText();
        // 2
        datas[2] = text_detail.getText();
        // 3
        datas[3] = m_applyModel.getSelectedKey();
        // 4
        datas[4] = check_accumulate.isSelected();
        // 5
        datas[5] = m_typeModel.getSelectedKey();
        // 6
        datas[6] = Formats.DATE.parseValue(text_sdate.getText());
        // 7
        datas[7] = Formats.DATE.parseValue(text_edate.getText());
        // 8
        datas[8] = Formats.TIME.parseValue(text_stime.getText());
        // 9
        datas[9] = Formats.TIME.parseValue(text_etime.getText());

        // Days.
        // -----------------------------------------

        // 10
        datas[10] = day_7.isSelected();
        // 11
        datas[11] = day_1.isSelected();
        // 12
        datas[12] = day_2.isSelected();
        // 13
        datas[13] = day_3.isSelected();
        // 14
        datas[14] = day_4.isSelected();
        // 15
        datas[15] = day_5.isSelected();
        // 16
        datas[16] = day_6.isSelected();
        // 17
        datas[17] = personTypeModel.getSelectedKey();
        // 18
        datas[18] = check_active.isSelected();

        // A blank amount is stored as 0.0 instead of failing the currency parse, for example ""
        // gives 0.0 and "10" parses with the currency format.
        datas[19] = (amount.getText() != null && !amount.getText().isEmpty()) ? Formats.CURRENCY.parseValue(amount.getText().toString()) : 0.0;
        datas[20] = associatedPayment.getSelectedKey();
        datas[21] = resource_voucher.getText();
        // The composition rows go in as the table's own row list.
        datas[22] = m_detail.getTable().getRows();

        // For a payments offer, only the payment rows named by composition rows are kept and
        // enabled, in composition order.
        if (m_typeModel.getSelectedKey().equals("payments")) {

            List<OfferRow> list = new ArrayList();
            // Each composition row contributes at most one match: with item ids A and B and
            // payment rows A, C, B, the list becomes A then B and C is dropped.
            for (OfferCompositionRow auxorow : (List<OfferCompositionRow>) m_detail.getTable().getRows()) {
                for (OfferRow orow : m_opayments.getRows()) {
                    OfferPaymentsRow opr = (OfferPaymentsRow) orow;
                    if (auxorow.getItemId().equals(opr.getPaymentId())) {
                        list.add(orow);
                        orow.setEnabled(true);
                        break;
                    }
                }
            }

            datas[23] = list;
        } else {
            // For other types every payment row is saved with its own enabled state.
            datas[23] = m_opayments.getRows();
        }

        // Both tables must exist, which holds once an insert or edit has called loadDetails.
        datas[24] = m_ocategories.getRows();
        datas[25] = m_obranch.getRows();

        return datas;

    }

    private void selectFirstOrClear(ComboBoxValModel... combos) {
        // Each model gets its first item, or an explicit null selection when it is empty, so no
        // stale selection survives.
        for (ComboBoxValModel c : combos) {
            if (c.getSize() > 0) {
                c.setSelectedFirst();
            } else {
                c.setSelectedItem(null);
            }
        }

    }

    // BUTTONS.
    //-----------------------------------------------------------
    /**
     * This class manages all the buttons on the offers details management.
     */
    private class ButtonEditListener implements java.awt.event.ActionListener {

        /**
         * Compared by identity against m_detail's buttons to choose the action.
         */
        JButton sourceButton;

        public ButtonEditListener(javax.swing.JButton source) {
            sourceButton = source;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Add inserts a default row: multiply 1.0 and value 0.
            if (sourceButton == m_detail.button_add) {

                // A payments offer allows only one composition row, so a second add only shows a
                // warning.
                if (m_offerType.equals(OffersTypeEnum.PAYMENTS) && m_detail.getTable().getRows().size() >= 1) {
                    XPos.messageWarning(AppLocal.getIntString("only.one.offer.item.allowed"));
                    return;
                }
                // Add a default row
                OfferCompositionRow oc = new OfferCompositionRow().copyRow();
                oc.setMultiply(1.0);
                oc.setValue(0d);

                m_detail.getTable().addRow(oc);
                // The dirty manager is set directly, because adding a row changes no text
                // document.
                m_dirty.setDirty(true);

            } else if (sourceButton == m_detail.button_del) {

                // A selected index of -1 means no row is selected, so nothing is deleted.
                if (m_detail.getTable().getSelectedIndex() >= 0) {
                    // 3 is the "yes" answer of the dialog
                    if (XPos.messageNoYes(AppLocal.getIntString("offer.want.to.delete.item")) == JUserDialog.ANSWER_YES) {
                        m_detail.getTable().deleteRow();
                        m_dirty.setDirty(true);
                    }
                }

            } else {

                // Any other button is the find button, which opens the chooser for the current
                // offer type.
                showListData();
            }

        }
    }

    /**
     * This class manages the Offer Type combo box and Offer Applies combo box
     * when they change. The first one will send some changes to the detail
     * table.
     */
    private class ComboListener implements java.awt.event.ActionListener {

        /**
         * The combo this listener was built for; only combo_type triggers a reload.
         */
        private JComboBox combo;

        /**
         * Default constructor
         * @param source
         * @param model 
         */
        public ComboListener(JComboBox source, ComboBoxValModel model) {
            // Clearing the selection before swapping the model keeps a placeholder item from
            // staying selected.
            source.setSelectedIndex(-1);
            source.setModel(model);
            // The combo is registered on the dirty manager here, so every selection change marks
            // the record dirty.
            source.addActionListener(m_dirty);
            combo = source;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Apply changes are handled by the item listener in the constructor; a null type
            // selection is ignored.
            if (combo == combo_type && m_typeModel.getSelectedItem() != null) {
                // It's Offer Type
                m_offerType = OffersTypeEnum.valueOf(((OffersTypeInfo) m_typeModel.getSelectedItem()).getID().toUpperCase());
                // Reloads the composition panel with an empty id for the new type, then reattaches
                // the dirty manager and a listener that opens the chooser.
                m_detail.loadDetail("", m_offerType);
                m_detail.getTable().addDirtyListener(m_dirty);
                m_detail.getTable().addListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        showListData();
                    }
                });
            }
        }
    }

    /**
     * This class manages the day selection's check boxes.
     * For now is empty!!!
     */
    private class CheckListener implements java.awt.event.ActionListener {

        /**
         * The day box this listener was built for; marking the record dirty is done by m_dirty,
         * registered in the constructor.
         */
        JCheckBox checkBox;

        public CheckListener(JCheckBox source) {
            source.addActionListener(m_dirty);
            checkBox = source;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    // LISTENERS 
    //------------------------------------------------------	
    /**
     * Manages the Date/Date Time startup dialogs.
     */
    private class DatePickerListerner implements ActionListener {

        /**
         * Field that is read to seed the picker and receives the chosen value.
         */
        private JTextField textField;

        public DatePickerListerner(JTextField subject) {
            textField = subject;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Date date = null;

            // The two date buttons open a calendar; any other source is one of the time buttons.
            if (DataUtils.isInList(e.getSource(), button_edate, button_sdate)) {
                try {
                    // Text that does not parse seeds the dialog with null instead of failing.
                    date = (Date) Formats.DATE.parseValue(textField.getText());
                } catch (BasicException ex) {
                    date = null;
                }

                // A null result means the dialog was dismissed, so the field keeps its text.
                date = JCalendarDialog.showCalendar(XPos.getMainParent(), date);
                if (date != null) {
                    textField.setText(Formats.DATE.formatValue(date));
                }

            } else {
                try {
                    // Time fields parse and format with the TIME format, so only the time part of
                    // the chosen Date is shown.
                    date = (Date) Formats.TIME.parseValue(textField.getText());
                } catch (BasicException ex) {
                    date = null;
                }

                date = JCalendarDialog.showTime(XPos.getMainParent(), date);
                if (date != null) {
                    textField.setText(Formats.TIME.formatValue(date));
                }
            }
        }
    }

    // VALIDATIONS OF FLOW. -------------------------------------	
    /**
     * Disables all fields.
     */
    private void disableFields() {
        // Every input and button is disabled; applyEditMode re-enables them for insert and edit.
        text_detail.setEnabled(false);
        text_id.setEnabled(false);
        text_name.setEnabled(false);
        text_edate.setEnabled(false);
        text_sdate.setEnabled(false);
        text_etime.setEnabled(false);
        text_stime.setEnabled(false);
        combo_apply.setEnabled(false);
        combo_type.setEnabled(false);
        combo_personType.setEnabled(false);
        cb_associatedPayment.setEnabled(false);
        check_accumulate.setEnabled(false);
        check_active.setEnabled(false);
        resource_voucher.setEnabled(false);
        amount.setEnabled(false);

        m_detail.button_add.setEnabled(false);
        m_detail.button_del.setEnabled(false);
        m_detail.button_find.setEnabled(false);

        button_edate.setEnabled(false);
        button_sdate.setEnabled(false);
        button_etime.setEnabled(false);
        button_stime.setEnabled(false);
        // The composition table itself is also made read-only.
        m_detail.getTable().setEnabled(false);

        for (Component c : panel_days.getComponents()) {
            ((JCheckBox) c).setEnabled(false);
        }

        // The three detail tables are null until loadDetails first runs, hence the checks.
        if (m_ocategories != null) {
            m_ocategories.setEnabled(false);
        }
        if (m_obranch != null) {
            m_obranch.setEnabled(false);
        }
        if (m_opayments != null) {
            m_opayments.setEnabled(false);
        }
    }

    /**
     * Enable editable fields based on editing option.
     * 
     * @param mode 
     */
    private void applyEditMode(EditMode mode) {

        // Only ADD opens the id field and builds empty detail tables; UPDATE keeps the tables
        // loaded by loadRecord.
        if (mode.equals(EditMode.ADD)) {
            text_id.setEnabled(true);
            loadDetails("");
        }

        m_detail.button_add.setEnabled(true);
        m_detail.button_del.setEnabled(true);
        m_detail.button_find.setEnabled(true);
        button_edate.setEnabled(true);
        button_sdate.setEnabled(true);
        button_etime.setEnabled(true);
        button_stime.setEnabled(true);

        // do not allow to change de Offer type when details has records.
        combo_type.setEnabled(m_detail.getTable() != null && m_detail.getTable().getRows().isEmpty());

        combo_apply.setEnabled(true);
        combo_personType.setEnabled(true);
        // Enabled for every mode here; the apply item listener disables it again whenever apply is
        // changed away from "print".
        cb_associatedPayment.setEnabled(true);
        amount.setEnabled(true);

        resource_voucher.setEnabled(true);
        check_accumulate.setEnabled(true);
        check_active.setEnabled(true);
        // Without this the table would stay disabled from disableFields.
        m_detail.getTable().setEnabled(true);

        for (Component c : panel_days.getComponents()) {
            ((JCheckBox) c).setEnabled(true);
        }

        text_detail.setEnabled(true);
        text_name.setEnabled(true);
        text_edate.setEnabled(true);
        text_sdate.setEnabled(true);
        text_etime.setEnabled(true);
        text_stime.setEnabled(true);

        if (m_ocategories != null) {
            m_ocategories.setEnabled(true);
        }
        if (m_obranch != null) {
            m_obranch.setEnabled(true);
        }
        if (m_opayments != null) {
            m_opayments.setEnabled(true);
        }
        // Must follow check_accumulate.setEnabled(true) above, so a forced accumulate state wins.
        updateAccumulateEnabled();
    }

    /**
     * Clean all the fields.
     */
    private void clearFields() {
        // Pretty buttons
        m_detail.button_add.setSelected(false);
        // Unselects the button states only; the widgets' enabled states are set by disableFields
        // and applyEditMode.
        m_detail.button_del.setSelected(false);
        m_detail.button_find.setSelected(false);

        button_edate.setSelected(false);
        button_sdate.setSelected(false);
        button_etime.setEnabled(false);
        button_stime.setEnabled(false);

        // models
        m_typeModel.setSelectedFirst();
        m_applyModel.setSelectedFirst();
        personTypeModel.setSelectedFirst();
        associatedPayment.setSelectedFirst();

        // Check Boxes
        check_accumulate.setSelected(false);
        // Active and accumulate both start unticked; writeValueInsert ticks active again
        // afterwards.
        check_active.setSelected(false);

        for (Component c : panel_days.getComponents()) {
            ((JCheckBox) c).setSelected(false);
        }

        // Text Boxes
        text_detail.setText("");
        text_edate.setText("");
        text_sdate.setText("");
        text_etime.setText("");
        text_stime.setText("");
        text_name.setText("");
        text_id.setText("");
        amount.setText("");
        resource_voucher.setText("");

        // Reset after every clear above, so clearing the form does not count as an unsaved edit.
        m_dirty.setDirty(false);

        // Restores the accumulate enabled state chosen for the current type.
        updateAccumulateEnabled();
    }

    /**
     * Fills fields with the result of a previous search.
     * 
     * @param source 
     */
    private void loadRecord(Object source) {
        // The record follows the layout built by createValue; only slots 0 to 21 are read, and the
        // detail rows are reloaded from the database by id.
        Object[] datas = (Object[]) source;

        // Sets the title "id - name", which the listener copies into the first tab.
        label_status.setText(Formats.STRING.formatValue(datas[0]) + " - " + Formats.STRING.formatValue(datas[1]));

        // The id is kept as a String, so a numeric key 5 becomes "5" in both id and the id field.
        id = String.valueOf(datas[0]);
        text_id.setText(id.toString());
        text_name.setText(String.valueOf(datas[1]));
        text_detail.setText(datas[2] != null ? datas[2].toString() : "");
        // Type and apply are reselected by key; the type key at index 5 also drives m_offerType
        // below.
        m_applyModel.setSelectedKey(datas[3]);
        m_typeModel.setSelectedKey(datas[5]);
        // Slots 4, 10–16 and 18 must hold Boolean values; a null there throws NullPointerException
        // when unboxed.
        check_accumulate.setSelected((Boolean) datas[4]);
        text_sdate.setText(Formats.DATE.formatValue(datas[6]));
        text_edate.setText(Formats.DATE.formatValue(datas[7]));
        text_stime.setText(Formats.TIME.formatValue(datas[8]));
        text_etime.setText(Formats.TIME.formatValue(datas[9]));

        // Slot 10 is day_7 and slots 11 to 16 are day_1 to day_6, matching createValue.
        day_7.setSelected((Boolean) datas[10]);
        day_1.setSelected((Boolean) datas[11]);
        day_2.setSelected((Boolean) datas[12]);
        day_3.setSelected((Boolean) datas[13]);
        day_4.setSelected((Boolean) datas[14]);
        day_5.setSelected((Boolean) datas[15]);
        day_6.setSelected((Boolean) datas[16]);

        personTypeModel.setSelectedKey(datas[17]);
        check_active.setSelected((Boolean) datas[18]);

        // The minimum amount is shown with the currency format that createValue parses back.
        amount.setText(Formats.CURRENCY.formatValue(datas[19]));
        associatedPayment.setSelectedKey(datas[20]);
        // A null voucher shows as an empty field, not as "null".
        resource_voucher.setText(datas[21] != null ? datas[21].toString() : "");
        // The stored type key is upper-cased to match the enum, for example "brands" gives BRANDS;
        // a key with no matching constant throws IllegalArgumentException.
        m_offerType = OffersTypeEnum.valueOf(String.valueOf(datas[5]).toUpperCase());
        // Loads the composition, payment, category and branch rows of this offer by its id.
        loadDetails(text_id.getText());
        // Cleared last, after all the setText calls, so a freshly loaded record is not flagged as
        // modified.
        m_dirty.setDirty(false);
        updateAccumulateEnabled();
    }

    /**
     * Call this method to load the detail tables based on a current offer.
     * 
     * @param id 
     */
    private void loadDetails(String id) {
        // Loads the composition rows for the id and type; an empty id gives a new offer's detail.
        m_detail.loadDetail(id, m_offerType);
        m_detail.getTable().addDirtyListener(m_dirty);
        // Selecting in the composition table can open the chooser for the offer type.
        m_detail.getTable().addListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showListData();
            }
        });

        // All three tables are rebuilt on each load, replacing the previous instances.
        loadPaymentsDetail();
        loadCategoriesDetail();
        loadBranchDetail();

    }

    /**
     * Validates field inputs.
     * 
     * @return 
     */
    public Boolean validate_input() {
        // Turns true once any day box is ticked; no day at all fails validation.
        boolean all_ok = false; // Will check if at least one day of the week is selected.

        // Checks run in order (text fields, days, composition rows, table data) and stop at the
        // first failure with a warning.
        if (!validateTexts(text_name, text_sdate, text_edate, text_stime, text_etime)) {
            return false;
        }

        for (Component c : panel_days.getComponents()) {
            if (((JCheckBox) c).isSelected()) {
                all_ok = true;
                break;
            }
        }

        if (!all_ok) {
            XPos.messageWarning(AppLocal.getIntString("must.select.one.at.least"));
            day_1.requestFocus();
            return false;
        }

        // An offer needs at least one composition row.
        if (m_detail.getTable() != null && m_detail.getTable().getRows().isEmpty()) {
            XPos.messageWarning(AppLocal.getIntString("must.add.one.offer.item.at.least"));
            return false;
        }

        // detail table internal validation.
        if (m_detail.getTable().validateData() == false) {
            // The table's own check runs last; its rules belong to the composition table.
            XPos.messageWarning(AppLocal.getIntString("message.cannot.save.offer"));
            return false;
        }

        return true;
    }

    // Field validating
    // -----------------------------------------------------------------------------------
    /**
     * Validates field texts.
     * 
     * @param texts
     * @return 
     */
    private Boolean validateTexts(JTextField... texts) {
        // Returns false at the first bad field, after a warning and focusing that field; true when
        // every field passes.
        Boolean result = true;

        for (JTextField field : texts) {

            // Visiting either date field checks both: each must parse as dd/MM/yyyy, then the pair
            // is compared.
            if (DataUtils.isInList(field, text_sdate, text_edate)) {

                if (!DataUtils.isValidDate(text_sdate.getText(), "dd/MM/yyyy")) {
                    XPos.messageWarning(AppLocal.getIntString("date.field.invalid"));
                    text_sdate.requestFocus();
                    return result = false;
                }

                if (!DataUtils.isValidDate(text_edate.getText(), "dd/MM/yyyy")) {
                    XPos.messageWarning(AppLocal.getIntString("date.field.invalid"));
                    text_edate.requestFocus();
                    return result = false;
                }

                // DataUtils.DateDiff(end, start) above zero is reported as an invalid date
                // sequence and focuses the start date.
                if (DataUtils.DateDiff(text_edate.getText(), text_sdate.getText()) > 0) {
                    XPos.messageWarning(AppLocal.getIntString("date.field.sequence.invalid"));
                    text_sdate.requestFocus();
                    return result = false;
                }

            } else if (DataUtils.isInList(field, text_stime, text_etime)) {

                // Times must match HH:mm:ss, for example "23:59:59"; "23:59" fails.
                if (!DataUtils.isValidDate(field.getText(), "HH:mm:ss")) {
                    XPos.messageWarning(AppLocal.getIntString("time.field.invalid"));
                    field.requestFocus();
                    return result = false;
                }

            } else if (DataUtils.isInList(field, text_name, text_id)) {

                // A name or id made only of spaces counts as empty.
                if (field.getText() == null || field.getText().trim().isEmpty()) {
                    XPos.messageWarning(AppLocal.getIntString("field.is.empty"));
                    field.requestFocus();
                    return result = false;
                }

                // This limit always measures text_name, even when the id field is the one visited;
                // a 21-character name is rejected.
                if (text_name.getText().length() > 20) {
                    XPos.messageWarning(label_name.getText() + ": " + AppLocal.getIntString("field.length.higher.twenty"));
                    return result = false;
                }
            }
        }
        // Fields outside the three groups are not checked and leave the result true.
        return result;
    }

    public void showListData() {
        String itemId = null;
        // The first composition row's item id preselects an entry in the category, family and
        // brand lists; it stays null for an empty table.
        if (m_detail.getTable().getModel().getRowCount() > 0) {
            itemId = ((OfferCompositionRow) m_detail.getTable().getRows().get(0)).getItemId();
        }
        // Each type opens its own chooser, and the chosen value, or null when cancelled, goes to
        // setListValue.
        switch (m_offerType) {
            case PAYMENTS:
                // The payment method dialog is built for this panel and shown modally; it ignores
                // itemId.
                setListValue(new JPaymentMethodsList(XPos.AppView(), this, true).showDialog());
                break;
            case PRODUCT:
                // The product finder is given a DataLogicSales from the injector rather than
                // m_dlsales.
                setListValue(JProductFinder.showMessage(this, InjectorHolder.getInstance(DataLogicSales.class)));
                break;
            case CATEGORIES:
                setListValue(new CategoriesList(XPos.AppView(), this, null, itemId).showDialog());
                break;
            case FAMILIES:
                setListValue(new FamiliesList(XPos.AppView(), this, null, itemId).showDialog());
                break;
            case BRANDS:
                setListValue(new BrandsList(XPos.AppView(), this, null, itemId).showDialog());
                break;
            default:
                break;
        }
    }

    public void setListValue(Object value) {
        // A cancelled chooser yields null and leaves the table unchanged.
        if (value == null) {
            return;
        }
        OfferCompositionRow oc;
        boolean newline = false;

        // With rows present, the current row is copied and replaced by the choice; only an empty
        // table gains a new row.
        if (m_detail.getTable().getModel().getRowCount() > 0) {
            oc = m_detail.getTable().getCurrentRow().copyRow();

        } else {
            oc = new OfferCompositionRow();
            newline = true;
        }

        // The row's type follows the offer type at the time of choosing.
        oc.setType(m_offerType);
        if (value instanceof PaymentMethodExt) {
            String auxId = ((PaymentMethodExt) value).getId();
            oc.setItemId(auxId);
            // A payment method fills both the item id and the payment method id with the same
            // value.
            oc.setPaymentMethodId(auxId);
            oc.setMultiply(1D);
        } else if (value instanceof ProductInfoExt) {
            ProductInfoExt pie = (ProductInfoExt) value;
            String auxId = pie.getID();
            // A product that belongs to a group is keyed by its group id, so the offer covers the
            // group; otherwise by its own id.
            oc.setItemId(pie.getGroupID() == null ? auxId : pie.getGroupID());
            oc.setReference(pie.getReference());
            oc.setProductId(auxId);
            // Fractional scale products compare with more-or-equals and a multiply of 0.01; any
            // other product uses 1.
            if (pie.getType().equalsIgnoreCase("SCALE") && pie.isFractionable()) {
                oc.setCompare(TableOfferComposition.OfferCompareEnum.MORE_OR_EQUALS_THAN.toString());
                oc.setMultiply(0.01);
            } else {
                oc.setMultiply(1D);
            }
        } else {
            // An unknown value type leaves the item id as "" with multiply 1.
            String auxId = "";
            if (value instanceof CategoryInfo) {
                auxId = ((CategoryInfo) value).getID();
                oc.setCategoryId(auxId);
            } else if (value instanceof FamilyInfo) {
                auxId = ((FamilyInfo) value).getId();
                oc.setFamilyId(auxId);
            } else if (value instanceof BrandInfo) {
                auxId = ((BrandInfo) value).getId();
                oc.setBrandId(auxId);
            }
            oc.setItemId(auxId);
            oc.setMultiply(1D);
        }

        // newline is set only when the table was empty, so a filled table always has its current
        // row replaced.
        if (newline) {
            m_detail.getTable().addRow(oc);
        } else {
            m_detail.getTable().updateRow(oc);
        }
        // Marks the record dirty, because changing table rows fires no text document event.
        m_dirty.setDirty(true);

    }
}
