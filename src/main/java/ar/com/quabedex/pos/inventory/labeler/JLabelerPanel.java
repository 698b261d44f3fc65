/*
 * Builds a working list of products to print shelf labels for, shows it in a table, stores it in
 * the products_labels table and prints it through a report or directly through the ticket printer.
 * init must run first: bindButtonActions creates the table through refresh, and the filter, date,
 * price list and print option sub-panels are built and their listeners attached. activate loads
 * the rows stored for the selected price list and this host, then registers the keyboard shortcuts
 * that deactivate later restores. Buttons, shortcuts and listeners all call the actionButton
 * methods, which add rows through loadProducts (running SQL from buildQuery for an Actions mode),
 * remove rows, or persist the table by deleting every stored label and inserting the current rows.
 * The shared changeListProduct flag marks unsaved edits, and most actions end with
 * resetFilterAndRecordCount, which clears the code and reference filter and refreshes the row
 * count on the event thread.
 */
package ar.com.quabedex.pos.inventory.labeler;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JButtonExt;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.report.JParamsPrintOfferDetails;
import ar.com.quabedex.pos.report.JPrintDate;
import ar.com.quabedex.pos.report.JReportDialog;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.beldelix.AppUtils;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JAppHelper;
import com.telvozo.data.loader.DataWriteUtils;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.panels.JProductFinder;
import com.telvozo.pos.printer.TicketPrinterException;
import com.telvozo.pos.reports.JParamsDatesInterval;
import com.telvozo.pos.reports.JParamsLabel;
import com.telvozo.pos.scripting.ScriptException;
import com.telvozo.pos.ticket.ProductFilterEx;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Acts as both the bean and the view: getBean and getComponent return this same panel.
 */
public class JLabelerPanel extends JPanel implements BeanFactoryApp, JPanelView {

    /**
     * Taken from the current dispatcher in each activate call; it stays null until the first
     * activate, and deactivate depends on it to restore the default key handling.
     */
    private KeyboardManager keyboardManager;
    /**
     * The working list of label rows; edits here are not stored until save, export or print writes
     * the whole list. refresh replaces it with a new empty table.
     */
    private TableProductsLabels table_labels;
    /**
     * Price list and report selection; createValue()[1] is the price list id used in every query,
     * and [0] and [1] both go into the print parameters.
     */
    private JParamsLabel jparamslabel;
    /**
     * Product criteria; its createValue() array is read in twenty slots, as (comparison, value)
     * pairs, in buildQuery.
     */
    private ProductFilterEx productFilter;
    /**
     * Date range for the NEW query; createValue() slot 1 is the from date and slot 3 the to date.
     */
    private JParamsDatesInterval jParamsDates;
    private JPrintDate jprintDate;
    private JParamsPrintOfferDetails printOfferDetails;
    /**
     * Holds the print date and offer detail panels side by side in a single grid row.
     */
    private JPanel jPanelPrintExtraData;
    //check if something has changed to avoid unnecessary deletion of labels
    private Boolean changeListProduct = false;
    private javax.swing.JButton button_New_From_App;
    private javax.swing.JButton button_export;
    private javax.swing.JButton button_first;
    private javax.swing.JButton button_help;
    private javax.swing.JButton button_kill;
    private javax.swing.JButton button_last;
    private javax.swing.JButton button_minus;
    private javax.swing.JButton button_next;
    private javax.swing.JButton button_plus;
    private javax.swing.JButton button_previous;
    private javax.swing.JButton button_print;
    private javax.swing.JButton button_save;
    /**
     * The four fillers are spacers 20 pixels wide that can stretch only vertically, splitting the
     * toolbar into navigation, add/remove, output and counter groups.
     */
    private javax.swing.Box.Filler filler_one;
    private javax.swing.Box.Filler filler_tree;
    private javax.swing.Box.Filler filler_tree1;
    private javax.swing.Box.Filler filler_two;
    private javax.swing.JLabel label_marked;
    private javax.swing.JLabel label_records;
    private javax.swing.JPanel panel_body;
    private javax.swing.JPanel panel_commands;
    private javax.swing.JPanel panel_filters;
    private javax.swing.JPanel panel_foot;
    private javax.swing.JPanel panel_table;
    private javax.swing.JScrollPane scroll_table;

    /**
     * Only builds the widgets; the table, sub-panels and button actions do not exist until init
     * runs.
     */
    public JLabelerPanel() {
        initComponents();
    }

    /**
     * Every JButton added to panel_commands here later gets a UIAction in bindButtonActions, so a
     * button placed in another panel would do nothing when clicked.
     */
    private void initComponents() {
        panel_filters = new javax.swing.JPanel();
        panel_body = new javax.swing.JPanel();
        panel_commands = new javax.swing.JPanel();
        button_first = new javax.swing.JButton();
        button_previous = new javax.swing.JButton();
        button_next = new javax.swing.JButton();
        button_last = new javax.swing.JButton();
        button_kill = new javax.swing.JButton();
        button_New_From_App = new javax.swing.JButton();
        // Minimum and preferred size are 20 by 0 and the maximum is 20 by 32767, so the gap keeps
        // a fixed width.
        filler_one = new javax.swing.Box.Filler(new java.awt.Dimension(20, 0), new java.awt.Dimension(20, 0), new java.awt.Dimension(20, 32767));
        button_plus = new javax.swing.JButton();
        button_minus = new javax.swing.JButton();
        filler_two = new javax.swing.Box.Filler(new java.awt.Dimension(20, 0), new java.awt.Dimension(20, 0), new java.awt.Dimension(20, 32767));
        button_export = new javax.swing.JButton();
        button_save = new javax.swing.JButton();
        button_print = new javax.swing.JButton();
        filler_tree = new javax.swing.Box.Filler(new java.awt.Dimension(20, 0), new java.awt.Dimension(20, 0), new java.awt.Dimension(20, 32767));
        label_marked = new javax.swing.JLabel();
        label_records = new javax.swing.JLabel();
        filler_tree1 = new javax.swing.Box.Filler(new java.awt.Dimension(20, 0), new java.awt.Dimension(20, 0), new java.awt.Dimension(20, 32767));
        button_help = new javax.swing.JButton();
        panel_table = new javax.swing.JPanel();
        scroll_table = new javax.swing.JScrollPane();
        panel_foot = new javax.swing.JPanel();

        // A small preferred size of 400 by 48; the surrounding view gives the panel its real size.
        setPreferredSize(new java.awt.Dimension(400, 48));
        setLayout(new java.awt.BorderLayout());

        panel_filters.setLayout(new java.awt.BorderLayout());
        add(panel_filters, java.awt.BorderLayout.NORTH);

        panel_body.setLayout(new java.awt.BorderLayout());

        panel_commands.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        panel_commands.setPreferredSize(new java.awt.Dimension(500, 42));
        panel_commands.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 2, 2));

        button_first.setIcon(ResourceHelper.getIcon("2uparrow.png"));
        button_first.setPreferredSize(new java.awt.Dimension(40, 35));
        panel_commands.add(button_first);

        button_previous.setIcon(ResourceHelper.getIcon("1uparrow.png"));
        button_previous.setPreferredSize(new java.awt.Dimension(40, 35));
        panel_commands.add(button_previous);

        button_next.setIcon(ResourceHelper.getIcon("1downarrow.png"));
        button_next.setPreferredSize(new java.awt.Dimension(40, 35));
        panel_commands.add(button_next);

        button_last.setIcon(ResourceHelper.getIcon("2downarrow.png"));
        button_last.setPreferredSize(new java.awt.Dimension(40, 35));
        panel_commands.add(button_last);

        button_kill.setIcon(ResourceHelper.getIcon("cancel.png"));
        // Resolved from the classpath at construction time; a missing key makes getString throw
        // MissingResourceException before the panel exists.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages");
        button_kill.setToolTipText(bundle.getString("button.deleteall")); // NOI18N
        button_kill.setPreferredSize(new java.awt.Dimension(40, 35));
        panel_commands.add(button_kill);

        button_New_From_App.setIcon(ResourceHelper.getIcon("reload.png"));
        button_New_From_App.setText(bundle.getString("button.newfromapp")); // NOI18N
        button_New_From_App.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button_New_From_App.setPreferredSize(new java.awt.Dimension(150, 35));
        panel_commands.add(button_New_From_App);
        panel_commands.add(filler_one);

        button_plus.setIcon(ResourceHelper.getIcon("btnplus.png"));
        button_plus.setPreferredSize(new java.awt.Dimension(40, 35));
        panel_commands.add(button_plus);

        button_minus.setIcon(ResourceHelper.getIcon("btnminus.png"));
        button_minus.setPreferredSize(new java.awt.Dimension(40, 35));
        panel_commands.add(button_minus);
        panel_commands.add(filler_two);

        button_export.setIcon(ResourceHelper.getIcon("ark216.png"));
        button_export.setToolTipText(bundle.getString("Button.Export")); // NOI18N
        button_export.setPreferredSize(new java.awt.Dimension(40, 35));
        panel_commands.add(button_export);

        button_save.setIcon(ResourceHelper.getIcon("filesave.png"));
        button_save.setToolTipText(bundle.getString("Button.Save")); // NOI18N
        button_save.setPreferredSize(new java.awt.Dimension(40, 35));
        panel_commands.add(button_save);

        button_print.setIcon(ResourceHelper.getIcon("fileprint.png"));
        button_print.setText(bundle.getString("button.printlabels")); // NOI18N
        button_print.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button_print.setPreferredSize(new java.awt.Dimension(150, 35));
        panel_commands.add(button_print);
        panel_commands.add(filler_tree);

        label_marked.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label_marked.setText(bundle.getString("label.numberofrecords")); // NOI18N
        label_marked.setPreferredSize(new java.awt.Dimension(125, 35));
        panel_commands.add(label_marked);

        label_records.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        label_records.setForeground(new java.awt.Color(51, 153, 255));
        label_records.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // This text is overwritten with the table's row count by the first
        // resetFilterAndRecordCount call.
        label_records.setText("records marked no.");
        label_records.setPreferredSize(new java.awt.Dimension(40, 35));
        panel_commands.add(label_records);
        panel_commands.add(filler_tree1);

        button_help.setIcon(ResourceHelper.getIcon("help.png"));
        button_help.setPreferredSize(new java.awt.Dimension(40, 35));
        panel_commands.add(button_help);

        panel_body.add(panel_commands, java.awt.BorderLayout.NORTH);

        panel_table.setLayout(new java.awt.BorderLayout());

        // The scroll pane starts empty; refresh puts the table into its viewport.
        scroll_table.setBorder(null);
        panel_table.add(scroll_table, java.awt.BorderLayout.CENTER);

        panel_body.add(panel_table, java.awt.BorderLayout.CENTER);

        add(panel_body, java.awt.BorderLayout.CENTER);

        // Right-aligned footer docked at the bottom edge of the panel.
        panel_foot.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 3, 3));
        add(panel_foot, java.awt.BorderLayout.PAGE_END);
    }

    @Override
    public String getTitle() {
        // The title is read from the localized strings under labeler.title.
        return AppLocal.getIntString("labeler.title");
    }

    @Override
    public void activate() throws BasicException {
        table_labels.load_labels(buildQuery(Actions.INIT));
        registerKeyboardShortcuts();
        resetFilterAndRecordCount();
    }

    @Override
    public boolean deactivate() {
        try {
            // Unsaved rows present: on confirmation they are saved, otherwise the stored labels
            // and the table are both cleared.
            if (changeListProduct && !table_labels.isEmpty()) {
                if (XPos.confirmDialog("wanna.abort.labels.job")) {
                    actionButtonSave();
                } else {
                    XPos.getDataLogicSales().deleteProductsLabels();
                    table_labels.deleteAll();
                }
            } else if (changeListProduct && table_labels.isEmpty()) {
                if (XPos.confirmDialog("message.wannasave")) {
                    actionButtonSave();
                }
            }
            // Undoes registerKeyboardShortcuts so the bindings do not stay active in other views;
            // the flag is cleared so the next visit starts clean.
            keyboardManager.restoreKeyboardEventDefintions();
            changeListProduct = false;
            return true;
        } catch (Exception e) {
            // Any failure, including from the save, is rethrown unchecked so the caller sees it.
            throw new BeanFactoryException(e);
        }
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        bindButtonActions();

        // * initialize our extra panels and render
        this.jparamslabel = new JParamsLabel();
        this.productFilter = new ProductFilterEx(false);
        this.jParamsDates = new JParamsDatesInterval();
        this.jprintDate = new JPrintDate();
        this.printOfferDetails = new JParamsPrintOfferDetails();
        this.jPanelPrintExtraData = new JPanel();

        // Each sub-panel is given the app view before it is activated; an activation failure is
        // logged and init goes on with that panel as it stands.
        this.jparamslabel.init(app);
        this.productFilter.init(app);
        this.jParamsDates.init(app);
        this.jprintDate.init(app);
        this.printOfferDetails.init(app);

        try {
            this.jparamslabel.activate();
            this.productFilter.activate();
            this.jParamsDates.activate();
            this.jprintDate.activate();
            this.printOfferDetails.activate();
        } catch (BasicException ex) {
            Logger.getLogger(JLabelerPanel.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The filter's own key listeners are removed; Enter in its code and reference fields is
        // handled by the ENTER shortcut from registerKeyboardShortcuts.
        this.productFilter.removeKeylisteners();
        // The list button opens the product finder filtered by the selected price list; a chosen
        // product's code goes into the filter and is added as with the plus button, and cancelling
        // just clears the filter.
        this.productFilter.getButton_list().addActionListener((evt) -> {
            ProductInfoExt prod = JProductFinder.showMessage(XPos.getTicketView(), XPos.getDataLogicSales(),
                    1, 0, this.jparamslabel.getPriceList());
            if (prod != null) {
                productFilter.setCode(prod.getCode());
                actionButtonPlus();
            } else {
                resetFilterAndRecordCount();
            }
        });

        // * finally setup filters panel
        panel_filters.setLayout(new BoxLayout(panel_filters, BoxLayout.Y_AXIS));
        panel_filters.add(this.productFilter);

        // * jParamDates and button getnews
        JPanel dateAndNewsButtonPanel = new JPanel(new BorderLayout());
        JPanel getNewsPanel = new JPanel();
        getNewsPanel.setBorder(BorderFactory.createEmptyBorder(0, 50, 0, 0));
        getNewsPanel.setLayout(new BoxLayout(getNewsPanel, BoxLayout.LINE_AXIS));
        JButtonExt getNewsButton = new JButtonExt("f2f1", "button.getnew");
        getNewsButton.setPreferredSize(new Dimension(250, 35));
        getNewsPanel.add(getNewsButton);
        dateAndNewsButtonPanel.add(this.jParamsDates, BorderLayout.WEST);
        dateAndNewsButtonPanel.add(getNewsPanel, BorderLayout.CENTER);
        panel_filters.add(dateAndNewsButtonPanel);

        // * pricelists for filter
        panel_filters.add(this.jparamslabel);

        // * reload labels when the price list changes
        this.jparamslabel.Getm_jCboPriceList().addActionListener(e -> {
            if (changeListProduct && !table_labels.isEmpty()) {
                if (XPos.confirmDialog("wanna.abort.labels.job")) {
                    try {
                        actionButtonSave();
                    } catch (BasicException ex) {
                        Logger.getLogger(JLabelerPanel.class.getName()).log(Level.SEVERE, null, ex);
                        XPos.messageWarning(String.valueOf(ex.getMessage()));
                        return;
                    }
                } else {
                    // Declining drops the edits: the reload below shows only what was stored for
                    // the new price list.
                    changeListProduct = false;// set false for not allow to delete rows labels
                }
            }
            table_labels.load_labels(buildQuery(Actions.INIT));
            resetFilterAndRecordCount();
        });

        // * print date and offer details
        this.jPanelPrintExtraData.setLayout(new GridLayout(1, 0));
        this.jprintDate.setPreferredSize(new Dimension(400, 60));
        this.printOfferDetails.setPreferredSize(new Dimension(400, 60));
        this.jPanelPrintExtraData.add(this.jprintDate);
        this.jPanelPrintExtraData.add(this.printOfferDetails);
        panel_filters.add(this.jPanelPrintExtraData);

        // * load products on trigger getnew button
        getNewsButton.addActionListener(evt -> {
            if (!table_labels.isEmpty()) {
                if (XPos.confirmDialog("message.deleteexistingrecords")) {
                    table_labels.deleteAll();
                }
                loadProducts(Actions.NEW);
            } else {
                loadProducts(Actions.NEW);
            }
            // The flag is set even when the query returns nothing, so leaving the view will still
            // ask about saving.
            changeListProduct = true;
            resetFilterAndRecordCount();
        });

        //set visible button
        Boolean resourceButtonNewFromApp = (Boolean) XPos.getDataLogicSystem().getResourceByDataType(
                "show.button.newFromApp.in.labelsPanel");
        button_New_From_App.setVisible((resourceButtonNewFromApp == null) ? false : resourceButtonNewFromApp);
    }

    @Override
    public Object getBean() {
        return this;
    }

    private void bindButtonActions() {
        // Creates the table and then attaches one UIAction to each JButton currently in
        // panel_commands; labels and fillers are skipped.
        try {
            refresh();
            for (Component c : panel_commands.getComponents()) {
                if (c instanceof JButton) {
                    JButton jc = (JButton) c;
                    jc.addActionListener(new UIAction(jc));
                }
            }
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Replaces the table with a new empty one and shows it; rows held by the old table are
     * dropped, not saved.
     */
    public void refresh() {
        table_labels = new TableProductsLabels();
        scroll_table.setViewportView(table_labels);
    }

    private void registerKeyboardShortcuts() {
        // initKeyboardEventDefintion is called before loading definitions, and the definitions
        // live until deactivate restores the defaults.
        keyboardManager = KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher();
        keyboardManager.initKeyboardEventDefintion();

        keyboardManager.loadKED(KeyEvent.VK_F1, keyEvent -> button_help.doClick());

        keyboardManager.loadKED(KeyEvent.VK_ENTER, keyEvent -> {
            // Enter adds a product only while the reference or barcode field has focus; elsewhere
            // Enter is left alone.
            if (productFilter.referenceTextField.isFocusOwner() || productFilter.barcodeTextField.isFocusOwner()) {
                actionButtonPlus();
            }
        });

        //Ctrl+A opens the product finder
        keyboardManager.loadKED(KeyEvent.VK_A, KeyEvent.CTRL_MASK, keyEvent -> {
            // Shortcuts with this check do nothing when the focused component's grandparent is the
            // offer details panel, so keys typed there reach that panel and not the label list.
            if (!(FocusManager.getCurrentManager().getFocusOwner().getParent().getParent() instanceof JParamsPrintOfferDetails)) {
                productFilter.getButton_list().doClick();
            }
        });

        keyboardManager.loadKED(KeyEvent.VK_DELETE, keyEvent -> {
            // Delete is also ignored in any text field, so it still erases characters while the
            // user types.
            if (!(FocusManager.getCurrentManager().getFocusOwner().getParent().getParent() instanceof JParamsPrintOfferDetails)
                    && !(FocusManager.getCurrentManager().getFocusOwner() instanceof JTextField)) {
                actionButtonKill();
            }
        });

        // Keypad minus removes the selected row and keypad plus adds; both go through the same
        // methods as the buttons.
        keyboardManager.loadKED(KeyEvent.VK_SUBTRACT, keyEvent -> {
            if (!(FocusManager.getCurrentManager().getFocusOwner().getParent().getParent() instanceof JParamsPrintOfferDetails)) {
                actionButtonMinus();
            }
        });

        keyboardManager.loadKED(KeyEvent.VK_ADD, keyEvent -> {
            if (!(FocusManager.getCurrentManager().getFocusOwner().getParent().getParent() instanceof JParamsPrintOfferDetails)) {
                actionButtonPlus();
            }
        });

        // Up and down arrows move the table selection by clicking the navigation buttons, so
        // UIAction also resets the filter afterwards.
        keyboardManager.loadKED(KeyEvent.VK_UP, keyEvent -> button_previous.doClick());

        keyboardManager.loadKED(KeyEvent.VK_DOWN, keyEvent -> button_next.doClick());

        // Ctrl+G saves; a failure is only logged and the user is not told.
        keyboardManager.loadKED(KeyEvent.VK_G, KeyEvent.CTRL_MASK, keyEvent -> {
            if (!(FocusManager.getCurrentManager().getFocusOwner().getParent().getParent() instanceof JParamsPrintOfferDetails)) {
                try {
                    actionButtonSave();
                } catch (BasicException ex) {
                    Logger.getLogger(JLabelerPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        // Ctrl+E saves and then sends the stored labels through a synchronous transmit; success
        // shows an info message and a failure shows the error text. The filter reset runs whether
        // or not the user confirmed.
        keyboardManager.loadKED(KeyEvent.VK_E, KeyEvent.CTRL_MASK, keyEvent -> {
            if (!(FocusManager.getCurrentManager().getFocusOwner().getParent().getParent() instanceof JParamsPrintOfferDetails)) {
                if (XPos.confirmDialog("wanna.transmit.labels")) {
                    try {
                        actionButtonSave();
                        XPos.transmitPosToControlSynchronic("productslabels", "", "", "");
                        XPos.messageInfo(AppLocal.getIntString("label.transmitted"));
                    } catch (BasicException ex) {
                        Logger.getLogger(JLabelerPanel.class.getName()).log(Level.SEVERE, null, ex);
                        XPos.messageWarning(String.valueOf(ex.getMessage()));
                    }
                }
                resetFilterAndRecordCount();
            }
        });

        keyboardManager.loadKED(KeyEvent.VK_P, KeyEvent.CTRL_MASK, keyEvent -> {
            if (!(FocusManager.getCurrentManager().getFocusOwner().getParent().getParent() instanceof JParamsPrintOfferDetails)) {
                try {
                    actionButtonPrint();
                } catch (BasicException ex) {
                    Logger.getLogger(JLabelerPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        keyboardManager.loadKED(KeyEvent.VK_I, KeyEvent.CTRL_MASK, keyEvent -> {
            if (!(FocusManager.getCurrentManager().getFocusOwner().getParent().getParent() instanceof JParamsPrintOfferDetails)) {
                try {
                    actionButtonSave();
                    // cant repeats the total count of stored label rows on every result row. For
                    // each labelled product the inner query finds the smallest order_by_quantity
                    // (null counted as 0) among its price lists, and only prices from lists with
                    // that value are kept; a product in lists ranked 0 and 10 prints only its rank
                    // 0 price. The query does not filter by host or by the selected price list.
                    String query = " SELECT  (SELECT COUNT(*) FROM products_labels) AS cant, "
                            + " p.name, "
                            + " p.code, "
                            + " round(CAST((vpp.finalprice) AS numeric), 2) AS finalprice, "
                            + " vpp.referencedescription, "
                            + " COALESCE(vpp.referenceprice, 0.0) AS referenceprice, "
                            + " vpp.lastmodification "
                            + " FROM v_products_prices vpp "
                            + " INNER JOIN products_labels pl ON pl.product = vpp.product "
                            + " INNER JOIN products p ON p.id = pl.product "
                            + " INNER JOIN pricelist ON pricelist.id = vpp.pricelist "
                            + " INNER JOIN ( "
                            + " SELECT "
                            + " pl.product, "
                            + " MIN(COALESCE(pricelist.order_by_quantity, 0)) AS min_order "
                            + " FROM v_products_prices vpp "
                            + " INNER JOIN products_labels pl ON pl.product = vpp.product "
                            + " INNER JOIN pricelist ON pricelist.id = vpp.pricelist "
                            + " GROUP BY pl.product "
                            + " ) AS min_order_sub "
                            + " ON pl.product = min_order_sub.product "
                            + " AND COALESCE(pricelist.order_by_quantity, 0) = min_order_sub.min_order "
                            + " ORDER BY pricelist.order_by_quantity, p.name ";
                    List<PrinterLabelInfo> labels = new PreparedSentence(XPos.getAppSession(), query, null,
                            PrinterLabelInfo.getSerializerRead()).list();
                    // With no rows nothing is printed; otherwise the rows are wrapped in one
                    // PrinterLabelInfo for the label print resource, with an empty TicketInfo.
                    if (!labels.isEmpty()) {
                        XPos.getTicketView().printTicket(PrinterLabelInfo.LABELS_TO_PRINT_RESOURCE, new TicketInfo(),
                                new PrinterLabelInfo(labels));
                    }
                } catch (ScriptException | TicketPrinterException | BasicException ex) {
                    Logger.getLogger(JLabelerPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    /**
     * Only a newline character triggers anything: it adds a product with the ADD query and clears
     * the filter.
     */
    public void stateTransition(char key) {
        //Enter
        if (key == '\n') {
            loadProducts(Actions.ADD);
            resetFilterAndRecordCount();
        }

    }

    /**
     * Shows a wait cursor during the query. ADD with no match warns with the code typed, or the
     * reference when no code was given. NEW_APP rows keep their stored ids when the table starts
     * empty. Every other case gets a random UUID per row so repeated products stay distinct.
     * Failures are rethrown unchecked.
     */
    private void loadProducts(Actions actions) {
        try {
            // The wait cursor is set on the root app window for the length of the query.
            XPos.getRootApp().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            List<ProductLabel> p = XPos.getDataLogicSales().getProductsLabels(buildQuery(actions));
            if (actions == Actions.ADD && p.isEmpty()) {
                // The warning shows the code if one was typed, otherwise the reference.
                XPos.messageWarning(AppLocal.getIntString("message.noproduct"), ((!productFilter.getCode().isEmpty())
                        ? productFilter.getCode() : productFilter.getReference()));
            } else {
                // Only NEW_APP into an empty table keeps the stored ids; a NEW_APP load appended
                // to kept rows takes the random id branch, so stored rows cannot clash with ids
                // already in the table.
                if (actions == Actions.NEW_APP && table_labels.isEmpty()) {
                    for (ProductLabel pl : p) {
                        table_labels.addRow(pl);
                    }
                } else {
                    for (ProductLabel pl : p) {
                        pl.setId(UUID.randomUUID().toString());
                        table_labels.addRow(pl);
                    }
                }
            }
            XPos.getRootApp().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Maps a source component to its action by comparing it with each button field by identity.
     */
    private class UIAction implements ActionListener {

        Component component;

        public UIAction(Component source) {
            // Text fields get an Enter handler that adds a product, the same as the ENTER
            // shortcut, and start empty; buttons are only stored.
            if (source instanceof JTextField) {
                final JTextField tf = (JTextField) source;
                tf.addKeyListener(new KeyAdapter() {

                    @Override
                    public void keyTyped(KeyEvent e) {
                        char key = e.getKeyChar();
                        //Enter
                        if (key == '\n') {
                            loadProducts(Actions.ADD);
                            resetFilterAndRecordCount();
                        }
                    }

                });
                tf.setText("");
            }
            component = source;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                if (component == button_save) {
                    actionButtonSave();
                } else if (component == button_kill) {
                    actionButtonKill();
                } else if (component == button_minus) {
                    actionButtonMinus();
                } else if (component == button_print) {
                    actionButtonPrint();
                } else if (component == button_plus) {
                    actionButtonPlus();
                } else if (component == button_New_From_App) {
                    actionButtonNewFromApp();
                } else if (component == button_help) {
                    JAppHelper.showMessage(JLabelerPanel.this);
                } else if (component == button_first) {
                    table_labels.moveFirst();
                } else if (component == button_previous) {
                    table_labels.movePrevious();
                } else if (component == button_next) {
                    table_labels.moveNext();
                } else if (component == button_last) {
                    table_labels.moveLast();
                } else if (component == button_export) {
                    actionButtonExport();
                }
                resetFilterAndRecordCount();
            } catch (Exception ex) {
                throw new BeanFactoryException(ex);
            }
        }
    }

    /**
     * With an empty filter, the selected row's code is copied into the filter and added again,
     * giving a second row for the same product under a new random id; an empty table with an empty
     * filter only clears the filter.
     */
    public void actionButtonPlus() {
        if (productFilter.getReference().isEmpty() && productFilter.getCode().isEmpty()) {
            if (!table_labels.isEmpty()) {
                ProductLabel pl = table_labels.getRows().get(table_labels.getSelectedIndex());
                productFilter.setCode(pl.getCode());
                loadProducts(Actions.ADD);
                changeListProduct = true;
            }
        } else {
            loadProducts(Actions.ADD);
            // The flag is set even when no product matched.
            changeListProduct = true;
        }
        resetFilterAndRecordCount();
    }

    /**
     * Removes only the selected row; the store is untouched until the next save.
     */
    public void actionButtonMinus() {
        if (!table_labels.isEmpty()) {
            table_labels.deleteRow(table_labels.getSelectedIndex());
            changeListProduct = true;
        }
        resetFilterAndRecordCount();
    }

    /**
     * Any answer other than yes returns before the filter reset, leaving the table and the filter
     * as they were.
     */
    public void actionButtonKill() {
        if (!table_labels.isEmpty()) {
            if (XPos.messageNoYes(AppLocal.getIntString("wanna.delete.labels.entry")) != JUserDialog.ANSWER_YES) {
                return;
            }
            table_labels.deleteAll();
            changeListProduct = true;
        }
        resetFilterAndRecordCount();
    }

    /**
     * Writes the whole table: every stored label row is deleted and the current rows are saved, so
     * the store ends up matching the table exactly.
     */
    public void actionButtonSave() throws BasicException {
        XPos.getDataLogicSales().deleteProductsLabels();
        XPos.getDataLogicSales().saveProductsLabels(this.table_labels.getRows());
        resetFilterAndRecordCount();
    }

    /**
     * Loads the stored rows whose host is null through the NEW_APP query; if the user keeps the
     * existing rows, the loaded ones are appended with new ids.
     */
    public void actionButtonNewFromApp() {
        try {
            if (!table_labels.isEmpty()) {
                if (XPos.confirmDialog("message.deleteexistingrecords")) {
                    table_labels.deleteAll();
                }
                loadProducts(Actions.NEW_APP);
            } else {
                loadProducts(Actions.NEW_APP);
            }
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Persists the table before the CSV export so the store matches the file; an empty table only
     * resets the filter.
     */
    public void actionButtonExport() throws BasicException {
        if (!table_labels.isEmpty()) {
            XPos.getDataLogicSales().deleteProductsLabels();
            XPos.getDataLogicSales().saveProductsLabels(this.table_labels.getRows());
            AppUtils.exportToCSV(table_labels);
        }
        resetFilterAndRecordCount();
    }

    /**
     * Persists the table first so the report reads the current rows from the labels table.
     */
    public void actionButtonPrint() throws BasicException {
        if (!table_labels.isEmpty()) {
            XPos.getRootApp().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            XPos.getDataLogicSales().deleteProductsLabels();
            XPos.getDataLogicSales().saveProductsLabels(this.table_labels.getRows());
            // Shows a working message in the code field; the queued resetFilterAndRecordCount
            // clears it later.
            productFilter.setCode(AppLocal.getIntString("building.labels"));
            // With no report chosen the user is warned and the method returns before the cursor
            // and filter lines at its end.
            if (jparamslabel.getReportId() == null || jparamslabel.getReportId().isEmpty()) {
                XPos.messageWarning(AppLocal.getIntString("message.warning.noreportselected"));
                return;
            }
            // A report id found in the panel's report map is launched from the report data it
            // supplies; any other id is launched by its name.
            if (jparamslabel.getMapReports().containsKey(jparamslabel.getReportId())) {
                JReportDialog.launchReport(XPos.getMainParent(), jparamslabel.getReportBs(), buildPrintParams(), true, jparamslabel.getReportReport());
            } else {
                JReportDialog.launchReport(XPos.getMainParent(), jparamslabel.getReportId(), buildPrintParams(), true);
            }
        }
        XPos.getRootApp().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        resetFilterAndRecordCount();
    }

    private void resetFilterAndRecordCount() {
        // Queued with invokeLater, so it runs after the current event finishes and overwrites
        // whatever the action just put in the code field.
        SwingUtilities.invokeLater(()
                -> {
            productFilter.setCode("");
            productFilter.setReference("");
            productFilter.requestFocusCode();
            label_records.setText(String.valueOf(table_labels.getRowCount()));
        });
    }

    /**
     * Builds one SQL string per mode. s_where and the date fragments are built on every call but
     * only the NEW query uses them; INIT and NEW_APP use the price list and host, ADD uses the
     * code or reference. Any failure while reading the panels becomes a BeanFactoryException.
     */
    private String buildQuery(Actions actions) {
        String s_where = " where products.active = true ";
        StringBuilder sb_whereLastModificationProductsPrices = new StringBuilder(),
                sb_whereLastModificationProducts = new StringBuilder(),
                sb_wherePricesOffer = new StringBuilder(),
                sb_wherePricesOffersActive = new StringBuilder(),
                sb_whereCaseOfferFuture = new StringBuilder();
        // Only offers marked active take part in the NEW query's offer join.
        sb_wherePricesOffersActive.append(" AND products_prices_offers.active = true ");

        // This machine's host name, used by INIT to select rows saved on this host or with no
        // host.
        String hostName = InjectorHolder.getInstance(AppView.class).getProperties().getProperty("machine.hostname");
        String pList, productCode, productReference;
        try {
            Object[] oPList = (Object[]) jparamslabel.createValue();
            pList = (String) oPList[1];

            Object[] oDates = (Object[]) jParamsDates.createValue();

            // An empty from date becomes the epoch, so the lower bound matches every modification
            // time.
            Date dfrom = ((Date) oDates[1]);
            Date dto = ((Date) oDates[3]);
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (dfrom == null) {
                dfrom = new Date(0);
            }

            // These fragments open a parenthesis that is closed later; with a to date, the price
            // fragment becomes (products_prices.lastmodification >= 'from' AND
            // products_prices.lastmodification <= 'to').
            sb_whereLastModificationProductsPrices.append(" (products_prices.lastmodification >='").append(dt.format(dfrom)).append("' ");
            sb_whereLastModificationProducts.append(" (products.lastmodification >='").append(dt.format(dfrom)).append("' ");

            sb_wherePricesOffer.append(" (products_prices_offers.datebegins = '").append(dt.format(dfrom)).append("' ");

            if (dto != null) {
                sb_whereLastModificationProductsPrices.append(" AND products_prices.lastmodification <='").append(dt.format(dto)).append("') ");
                sb_whereLastModificationProducts.append(" AND products.lastmodification <='").append(dt.format(dto)).append("') ");

                // With both dates, an offer qualifies if it begins on either date, ends the day
                // before either date, or was modified between them by calendar day.
                sb_wherePricesOffer.append(" OR products_prices_offers.datebegins = '").append(dt.format(dto)).append("' ) ");
                sb_wherePricesOffer.append(" OR products_prices_offers.dateends = CAST('").append(dt.format(dfrom)).append("' AS DATE) - CAST('1 days' AS INTERVAL)");
                sb_wherePricesOffer.append(" OR products_prices_offers.dateends = CAST('").append(dt.format(dto)).append("' AS DATE) - CAST('1 days' AS INTERVAL)");
                sb_wherePricesOffer.append(" OR (DATE(products_prices_offers.lastmodification) >= DATE('").append(dt.format(dfrom)).append("') ");
                sb_wherePricesOffer.append(" AND DATE(products_prices_offers.lastmodification) <= DATE('").append(dt.format(dto)).append("')) ");
            } else {
                // Without a to date the ranges have no upper bound, and an offer qualifies only if
                // it begins on the from date or ends the day before it.
                sb_whereLastModificationProductsPrices.append(" ) ");
                sb_whereLastModificationProducts.append(" ) ");
                sb_wherePricesOffer.append(" ) ");

                sb_wherePricesOffer.append(" OR (products_prices_offers.dateends = CAST('").append(dt.format(dfrom)).append("' AS DATE) - CAST('1 days' AS INTERVAL)");
                sb_wherePricesOffer.append(" ) ");
                //default the end date to today
                Calendar fecha = new GregorianCalendar();
                int year = fecha.get(Calendar.YEAR);
                int month = fecha.get(Calendar.MONTH);
                int day_of_month = fecha.get(Calendar.DAY_OF_MONTH);
                try {
                    dto = (Date) Formats.DATE.parseValue(day_of_month + "/" + (month + 1) + "/" + year);
                } catch (BasicException e) {
                }
            }
            //Validation for insert future offer.
            sb_whereCaseOfferFuture.append(" AND (case when products_prices_offers.lastmodification is not null ");
            sb_whereCaseOfferFuture.append(" then products_prices_offers.datebegins <= '").append(dt.format(dto)).append("' "); //when product with offer is in the filter, this condition need this line
            sb_whereCaseOfferFuture.append(" else true end) ");

            Object[] oProd = (Object[]) productFilter.createValue();
            QBFCompareEnum qe;
            String condition;
            // Each filter slot pair adds an AND condition only when the comparison yields an
            // expression; for example, a code set with everything else empty gives where
            // products.active = true AND (code condition).
            qe = (QBFCompareEnum) oProd[0];
            condition = qe.getExpression("products.name", DataWriteUtils.getSQLValue(oProd[1]));
            s_where += (condition == null) ? ""
                    : " AND " + condition;

            qe = (QBFCompareEnum) oProd[2];
            condition = qe.getExpression("products.pricebuy", DataWriteUtils.getSQLValue(oProd[3]));
            s_where += (condition == null) ? ""
                    : " AND " + condition;

            qe = (QBFCompareEnum) oProd[4];
            condition = qe.getExpression("products.pricesell", DataWriteUtils.getSQLValue(oProd[5]));
            s_where += (condition == null) ? ""
                    : " AND " + condition;

            qe = (QBFCompareEnum) oProd[6];
            condition = qe.getExpression("products.category", DataWriteUtils.getSQLValue(oProd[7]));
            s_where += (condition == null) ? ""
                    : " AND " + condition;

            qe = (QBFCompareEnum) oProd[8];
            // The code and reference SQL values are kept for the ADD query, which selects on them
            // directly.
            productCode = DataWriteUtils.getSQLValue(oProd[9]);
            condition = qe.getExpression("products.code", productCode);
            s_where += (condition == null) ? ""
                    : " AND " + condition;

            qe = (QBFCompareEnum) oProd[10];
            productReference = DataWriteUtils.getSQLValue(oProd[11]);
            condition = qe.getExpression("products.reference", productReference);
            s_where += (condition == null) ? ""
                    : " AND " + condition;

            qe = (QBFCompareEnum) oProd[12];
            condition = qe.getExpression("products.type", DataWriteUtils.getSQLValue(oProd[13]));
            s_where += (condition == null) ? ""
                    : " AND " + condition;

            qe = (QBFCompareEnum) oProd[14];
            condition = qe.getExpression("products.family", DataWriteUtils.getSQLValue(oProd[15]));
            s_where += (condition == null) ? ""
                    : " AND " + condition;

            qe = (QBFCompareEnum) oProd[16];
            condition = qe.getExpression("products.brand", DataWriteUtils.getSQLValue(oProd[17]));
            s_where += (condition == null) ? ""
                    : " AND " + condition;

            qe = (QBFCompareEnum) oProd[18];
            // This condition needs the PRODUCTS_SUPPLIERS join, which the NEW query has but the
            // ADD query does not.
            condition = qe.getExpression("products_suppliers.supplier", DataWriteUtils.getSQLValue(oProd[19]));
            s_where += (condition == null) ? ""
                    : " AND " + condition;

            // Appends AND ( followed by the price date range; the NEW query closes that
            // parenthesis after OR-ing in the product and offer ranges, so a product matches if
            // any of the three changed.
            s_where += ((sb_whereLastModificationProductsPrices.length() > 0)
                    ? " AND (" + sb_whereLastModificationProductsPrices : " ");
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }
        // A null price list id becomes the text null before it is turned into an SQL value.
        String sqlPriceList = DataWriteUtils.getSQLValue((pList == null) ? "null" : pList);
        String sqlHostName = DataWriteUtils.getSQLValue(Objects.toString(hostName));
        String sql = "";

        switch (actions) {
            // Reads the stored label rows for the selected price list, keeping each row's stored
            // id and added time; GROUP BY collapses the duplicates that the offer and supplier
            // joins would add.
            case INIT ->
                sql = "SELECT prodl.id, "
                        + "products.id as idProduct, "
                        + "products.reference, "
                        + "products.code, "
                        + "products.name,  "
                        + "pt.name as type, "
                        + "products.lastmodification,  "
                        + "products_prices.lastmodification lastmodificationpl,  "
                        + "product_finalprice(products.id,products_prices.pricelist) finalprice,  "
                        + "prodl.added, "
                        + "pl.id || ' - ' || pl.name as pricelist "
                        + " FROM products "
                        + "inner join products_types pt on products.type = pt.id "
                        + " INNER JOIN products_labels prodl on products.id = prodl.product "
                        + " INNER JOIN products_prices ON products.id=products_prices.product "
                        + " LEFT JOIN products_prices_offers ON products_prices_offers.product = products.id "
                        + " AND products_prices_offers.pricelist = products_prices.pricelist "
                        + " LEFT OUTER JOIN PRODUCTS_SUPPLIERS ON PRODUCTS.ID = PRODUCTS_SUPPLIERS.PRODUCT "
                        + " LEFT OUTER JOIN pricelist pl ON pl.id = products_prices.pricelist "
                        + " WHERE products.active = true "
                        + " AND products_prices.pricelist = " + sqlPriceList + " "
                        + " AND (prodl.host = " + sqlHostName + " or prodl.host is null) "
                        + " GROUP BY products.id, products.reference, products.code, products.name,  "
                        + "pt.name, products.lastmodification,  products_prices.lastmodification, finalprice, prodl.id, prodl.added, pl.id, pl.name "
                        + " ORDER BY products.reference ";
            // Selects the constant 1 as id and now() as added; loadProducts replaces the id with a
            // UUID. The WHERE clause is s_where plus the OR-ed date ranges, then the price list
            // and the future-offer check.
            case NEW ->
                sql = "SELECT 1, "
                        + "products.id as idProduct, "
                        + "products.reference, "
                        + "products.code, "
                        + "products.name,  "
                        + "pt.name as type, "
                        + "products.lastmodification,  "
                        + "products_prices.lastmodification lastmodificationpl,  "
                        + "product_finalprice(products.id,products_prices.pricelist) finalprice,  "
                        + "now(), "
                        + "pl.id || ' - ' || pl.name as pricelist "
                        + " FROM products "
                        + " inner join products_types pt on products.type = pt.id "
                        + " INNER JOIN products_prices ON products.id=products_prices.product "
                        + " LEFT JOIN products_prices_offers ON products_prices_offers.product = products.id "
                        + " AND products_prices_offers.pricelist = products_prices.pricelist "
                        + sb_wherePricesOffersActive
                        + " LEFT OUTER JOIN PRODUCTS_SUPPLIERS ON PRODUCTS.ID = PRODUCTS_SUPPLIERS.PRODUCT "
                        + " LEFT OUTER JOIN pricelist pl ON pl.id = products_prices.pricelist "
                        + s_where
                        + " OR " + sb_whereLastModificationProducts + " OR  " + sb_wherePricesOffer + ")  "
                        + " AND products_prices.pricelist = " + sqlPriceList + " "
                        + sb_whereCaseOfferFuture
                        + " GROUP BY products.id, products.reference, products.code, products.name,  "
                        + "pt.name, products.lastmodification,  products_prices.lastmodification, finalprice, pl.id, pl.name "
                        + " ORDER BY products.reference ";
            // Same shape as INIT, but only for stored rows with no host, so rows tied to any
            // particular host are left out.
            case NEW_APP -> {
                sql = "SELECT prodl.id, "
                        + "products.id as idProduct, "
                        + "products.reference, "
                        + "products.code, "
                        + "products.name,  "
                        + "pt.name as type, "
                        + "products.lastmodification,  "
                        + "products_prices.lastmodification lastmodificationpl,  "
                        + "product_finalprice(products.id,products_prices.pricelist) finalprice,  "
                        + "prodl.added, "
                        + "pl.id || ' - ' || pl.name as pricelist "
                        + " FROM products "
                        + "inner join products_types pt on products.type = pt.id "
                        + " INNER JOIN products_labels prodl on products.id = prodl.product "
                        + " INNER JOIN products_prices ON products.id=products_prices.product "
                        + " LEFT JOIN products_prices_offers ON products_prices_offers.product = products.id "
                        + " AND products_prices_offers.pricelist = products_prices.pricelist "
                        + " LEFT OUTER JOIN PRODUCTS_SUPPLIERS ON PRODUCTS.ID = PRODUCTS_SUPPLIERS.PRODUCT "
                        + " LEFT OUTER JOIN pricelist pl ON pl.id = products_prices.pricelist "
                        + " WHERE products.active = true "
                        + " AND products_prices.pricelist = " + sqlPriceList + " "
                        + " AND prodl.host is null "
                        + " GROUP BY products.id, products.reference, products.code, products.name,  "
                        + "pt.name, products.lastmodification,  products_prices.lastmodification, finalprice, prodl.id, prodl.added, pl.id, pl.name "
                        + " ORDER BY products.reference ";
            }
            // When no code was given (its SQL value is the literal NULL) the product is matched by
            // reference; otherwise the code may match the main code or any alternate code in
            // products_codes.
            case ADD ->
                sql = "SELECT 1, "
                        + "products.id as idProduct, "
                        + "products.reference, "
                        + "products.code, "
                        + "products.name,  "
                        + "pt.name as type, "
                        + "products.lastmodification,  "
                        + "products_prices.lastmodification lastmodificationpl,  "
                        + "product_finalprice(products.id,products_prices.pricelist) finalprice, "
                        + "now(), "
                        + " pl.id || ' - ' || pl.name as pricelist "
                        + " FROM products "
                        + "inner join products_types pt on products.type = pt.id "
                        + " INNER JOIN products_prices ON products.id=products_prices.product "
                        + " LEFT JOIN products_prices_offers ON products_prices_offers.product = products.id "
                        + " AND products_prices_offers.pricelist = products_prices.pricelist "
                        + " LEFT OUTER JOIN pricelist pl ON pl.id = products_prices.pricelist "
                        + " LEFT OUTER JOIN products_codes pc ON products.id = pc.product "
                        + " WHERE products.active = true "
                        + " AND products_prices.pricelist = " + sqlPriceList + " "
                        + " AND "
                        + (Objects.equals(productCode, "NULL")
                        ? " products.reference = " + productReference
                        : " (products.code = " + productCode + " or pc.code = " + productCode + ")")
                        + " GROUP BY products.id, products.reference, products.code, products.name,  "
                        + "pt.name, products.lastmodification,  products_prices.lastmodification, finalprice, pl.id, pl.name "
                        + " ORDER BY products.reference ";
        }
        return sql;
    }

    /**
     * Chooses the query in buildQuery and how loadProducts assigns row ids.
     */
    public enum Actions {

        NEW,
        NEW_APP,
        INIT,
        ADD;
    }

    /**
     * A writer for eight values that alternate object and string types.
     */
    public SerializerWrite getSerializerWrite() {
        return new SerializerWriteBasic(new Datas[]{Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING,
            Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING});
    }

    /**
     * Packs eight values: slots 0 and 1 from the offer details panel, 2 to 5 from the print date
     * panel, and 6 and 7 from the label params (the price list id in slot 7). They are returned
     * inside a one-element array.
     */
    private Object buildPrintParams() throws BasicException {
        Object[] value = new Object[8];
        //num detail size offer
        Object[] od = (Object[]) printOfferDetails.createValue();
        value[0] = od[0];
        value[1] = od[1];
        //format date and str price
        Object[] pd = (Object[]) jprintDate.createValue();
        value[2] = pd[0];
        value[3] = pd[1];
        value[4] = pd[2];
        value[5] = pd[3];
        //qty and pricelist for label print
        Object[] pl = (Object[]) jparamslabel.createValue();
        value[6] = pl[0];
        value[7] = pl[1];
        return new Object[]{value};
    }
}
