package com.telvozo.pos.sales;

import ar.com.quabedex.afip.webservices.data.EnableDisableCAEA;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.monitor.ChangeMonitor;
import ar.com.quabedex.payment.PlanInstallmentParser;
import ar.com.quabedex.perception.PerceptionParser;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.pos.functions.jPosFunctions;
import ar.com.quabedex.pos.maintenance.offers.OffersParser;
import ar.com.quabedex.pos.sales.RefundLinesParser;
import ar.com.quabedex.security.function.FunctionManager;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JImageViewer;
import com.telvozo.format.Formats;
import com.telvozo.pos.catalog.CatalogSelector;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.customers.JCustomerFinder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.payment.JPaymentSelect;
import com.telvozo.pos.payment.JPaymentSelectReceipt;
import com.telvozo.pos.printer.DeviceFiscalPrinter;
import com.telvozo.pos.printer.TicketParser;
import com.telvozo.pos.printer.TicketPrinterException;
import com.telvozo.pos.sales.retail.UserIO;
import com.telvozo.pos.scripting.ScriptEngine;
import com.telvozo.pos.scripting.ScriptException;
import com.telvozo.pos.scripting.ScriptFactory;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.ThirdPartyInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.ticket.type.ReceiptTypeInfo;
import com.telvozo.pos.ticket.type.ReceiptTypeSelector;
import com.telvozo.pos.util.RoundUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;

/**
 * The sales panel: the active ticket and its lines, totals and input, the bag of tickets, the
 * panel buttons and the catalog below. Ticket events ("ticket.change", "ticket.addline", ...) run
 * the scripts of the "Ticket.Buttons" configuration; a script result other than null stops the
 * action it was asked about.
 */
public abstract class JPanelTicket extends JPanel implements JPanelView, BeanFactoryApp, TicketsEditor {

    private static final Logger LOGGER = Logger.getLogger(JPanelTicket.class.getName());

    /** Names of the cards of the panel below the ticket. */
    public static final String PRODUCT_CATALOG = "catalog";
    public static final String MENU_CATALOG = "menu";

    /** A named value handed to a ticket event script. */
    public static class ScriptArg {
        private final String key;
        private final Object value;

        public ScriptArg(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }

    protected AppView m_App;
    protected DataLogicSystem dlSystem;
    protected DataLogicSales dlSales;
    protected DataLogicCustomers dlCustomers;

    protected TicketInfo m_oTicket;
    protected Object m_oTicketExt;

    protected JTicketsBag ticketsBag;
    protected JTicketLines ticketLines;
    protected TicketParser m_TTP;
    protected TaxesLogic taxeslogic;
    protected UserIO userIO;
    protected jPosFunctions posFunctions;
    protected FunctionManager m_functionManager;
    protected KeyboardManager m_keyboardManager;
    /** Modifier of the quick keys (quick.key.modifier setting), 0 for none. */
    protected int keyMask;
    protected Map<String, ThirdPartyInfo> thirdPartyInfoMap = new HashMap<>();
    protected CatalogSelector m_cat;
    protected CatalogSelector menu_cat;
    protected double ticketChange;
    protected JPanelButtons panelButtons;
    protected boolean isActivateDoubleUnits;
    /** Price list the ticket sells at when not the default one. */
    protected String alternativePriceList;
    protected boolean setCustomerWasNotFinished;
    protected RefundLinesParser refundLinesParser;
    protected boolean electronicInvoiceIsOnError;

    protected JLabel m_jTicketId;
    protected JButton m_jTicketType;
    protected JLabel m_jSalesMode;
    protected JImageViewer m_jImage;
    protected JPanel m_jButtonsExt1;
    protected JPanel m_jButtonsExt2;
    protected JButton m_jbtnScale;
    protected JComboBox<UserInfo> userCombo;
    protected JLabel m_jPrice;
    protected JLabel m_jPor;

    private JButton m_jCustomer;
    private JLabel m_jSubtotal;
    private JLabel m_jTaxes;
    private JLabel m_jTotal;
    private JPanel m_jPanelBag;
    private JPanel m_jCatalogCards;
    private JPanel m_jSouth;
    private boolean printerBypassed;
    private OffersParser offerParser;
    /** The till's CAEA, shown by the root's indicator: one for the sales and the consult screens. */
    private static final EnableDisableCAEA enableDisableCAEA = new EnableDisableCAEA();
    private boolean notificationActive;
    /** The ticket monitor of the other tills of the shop (TicketMonitorPanel). */
    private ChangeMonitor<TicketInfo> ticketMonitor;

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        // the bags and the functions read the sales panel from the injector while it is built
        InjectorHolder.bindClass(JPanelTicket.class, this);
        dlSystem = InjectorHolder.getInstance(DataLogicSystem.class);
        dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        dlCustomers = (DataLogicCustomers) app.getBean("com.telvozo.pos.customers.DataLogicCustomers");
        m_functionManager = InjectorHolder.getInstance(FunctionManager.class);
        posFunctions = InjectorHolder.getInstance(jPosFunctions.class);
        offerParser = InjectorHolder.getInstance(OffersParser.class);
        ticketMonitor = InjectorHolder.getInjector().getInstance(Key.get(new TypeLiteral<ChangeMonitor<TicketInfo>>() {}));
        userIO = new UserIO(app);
        m_TTP = new TicketParser(app.getDeviceTicket(), dlSystem);
        isActivateDoubleUnits = "true".equals(app.getProperties().getProperty("sales.doubleunits"));
        keyMask = quickKeyMask(app.getProperties().getProperty("quick.key.modifier"));
        if (m_keyboardManager == null) {
            m_keyboardManager = new KeyboardManager(getClass().getSimpleName());
        }
        initComponents();
        try {
            taxeslogic = new TaxesLogic(dlSales.getTaxList().list());
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
        ticketsBag = getJTicketsBag();
        m_jPanelBag.add(ticketsBag.getBagComponent(), BorderLayout.CENTER);
        ticketsBag.setVisiblePanelButtons(true, panelButtons);
        Component south = getSouthComponent();
        if (south != null) {
            m_jSouth.add(south, BorderLayout.CENTER);
        }
        ticketLines.addListSelectionListener(getCatalogSelectionListener());
    }

    private static int quickKeyMask(String name) {
        if (name == null) {
            return 0;
        }
        switch (name.toUpperCase()) {
            case "ALT":
                return KeyEvent.ALT_MASK;
            case "CTRL":
                return KeyEvent.CTRL_MASK;
            case "SHIFT":
                return KeyEvent.SHIFT_MASK;
            default:
                return 0;
        }
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        JPanel north = new JPanel(new BorderLayout());
        JPanel ticketInfo = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        m_jTicketId = new JLabel();
        m_jTicketId.setFont(m_jTicketId.getFont().deriveFont(Font.BOLD));
        ticketInfo.add(m_jTicketId);
        m_jTicketType = new JButton();
        m_jTicketType.setFocusable(false);
        m_jTicketType.addActionListener(e -> selectTicketType());
        ticketInfo.add(m_jTicketType);
        m_jCustomer = new JButton() {
            // A long name is cut short, so the bag's buttons stay in a 1024x768 window.
            @Override
            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                return new Dimension(Math.min(d.width, 140), d.height);
            }
        };
        m_jCustomer.setFocusable(false);
        m_jCustomer.addActionListener(e -> findCustomer());
        ticketInfo.add(m_jCustomer);
        userCombo = new JComboBox<>();
        userCombo.setFocusable(false);
        userCombo.addActionListener(e -> {
            if (m_oTicket != null && userCombo.getSelectedItem() != null) {
                m_oTicket.setUser((UserInfo) userCombo.getSelectedItem());
            }
        });
        ticketInfo.add(userCombo);
        m_jSalesMode = new JLabel();
        m_jSalesMode.setVisible(false);
        ticketInfo.add(m_jSalesMode);
        north.add(ticketInfo, BorderLayout.WEST);
        m_jPanelBag = new JPanel(new BorderLayout());
        north.add(m_jPanelBag, BorderLayout.CENTER);
        JPanel ext = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 2));
        m_jButtonsExt1 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        m_jButtonsExt2 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        ext.add(m_jButtonsExt1);
        ext.add(m_jButtonsExt2);
        panelButtons = new JPanelButtons("Ticket.Buttons", this, dlSystem);
        ext.add(panelButtons);
        ext.add(posFunctions);
        north.add(ext, BorderLayout.EAST);
        add(north, BorderLayout.NORTH);

        JPanel center = new JPanel(new BorderLayout());
        ticketLines = new JTicketLines();
        center.add(ticketLines, BorderLayout.CENTER);
        JPanel totals = new JPanel(new GridLayout(1, 6, 4, 0));
        m_jSubtotal = totalLabel();
        m_jTaxes = totalLabel();
        m_jTotal = totalLabel();
        m_jTotal.setFont(m_jTotal.getFont().deriveFont(Font.BOLD, 18f));
        totals.add(new JLabel(AppLocal.getIntString("label.subtotalcash"), SwingConstants.RIGHT));
        totals.add(m_jSubtotal);
        totals.add(new JLabel(AppLocal.getIntString("label.taxcash"), SwingConstants.RIGHT));
        totals.add(m_jTaxes);
        totals.add(new JLabel(AppLocal.getIntString("label.totalcash"), SwingConstants.RIGHT));
        totals.add(m_jTotal);
        center.add(totals, BorderLayout.SOUTH);

        JPanel east = new JPanel(new BorderLayout());
        m_jImage = new JImageViewer();
        m_jImage.setPreferredSize(new Dimension(200, 150));
        east.add(m_jImage, BorderLayout.NORTH);
        JPanel input = new JPanel(new GridLayout(3, 1, 2, 2));
        m_jPrice = new JLabel("", SwingConstants.RIGHT);
        m_jPrice.setFont(m_jPrice.getFont().deriveFont(Font.BOLD, 18f));
        m_jPor = new JLabel("", SwingConstants.RIGHT);
        m_jbtnScale = new JButton(AppLocal.getIntString("button.scale"));
        m_jbtnScale.setFocusable(false);
        m_jbtnScale.addActionListener(e -> stateTransition('\u00a7'));
        input.add(m_jPor);
        input.add(m_jPrice);
        input.add(m_jbtnScale);
        east.add(input, BorderLayout.SOUTH);
        center.add(east, BorderLayout.EAST);
        add(center, BorderLayout.CENTER);

        m_jSouth = new JPanel(new BorderLayout());
        m_jCatalogCards = new JPanel(new CardLayout());
        m_jSouth.add(m_jCatalogCards, BorderLayout.NORTH);
        add(m_jSouth, BorderLayout.SOUTH);
    }

    private static JLabel totalLabel() {
        JLabel l = new JLabel("", SwingConstants.RIGHT);
        l.setOpaque(true);
        return l;
    }

    /** The bag this panel keeps its tickets in. */
    protected abstract JTicketsBag getJTicketsBag();

    /** The component below the ticket (the catalog); null for none. */
    protected abstract Component getSouthComponent();

    protected abstract void resetSouthComponent();

    /** Adds a card to the panel below the ticket, shown by selectPanel(name). */
    protected void addCatalogPanel(String name, Component c) {
        m_jCatalogCards.add(c, name);
    }

    /** Shows the card of the panel below the ticket with this name. */
    public void selectPanel(String name) {
        ((CardLayout) m_jCatalogCards.getLayout()).show(m_jCatalogCards, name);
    }

    /** What follows the selection of a ticket line (the catalog of the line's product). */
    protected ListSelectionListener getCatalogSelectionListener() {
        return e -> {
            if (!e.getValueIsAdjusting()) {
                int i = ticketLines.getSelectedIndex();
                if (i >= 0 && m_oTicket != null && i < m_oTicket.getLinesCount() && m_cat != null) {
                    m_cat.showCatalogPanel(m_oTicket.getLine(i).getProductID());
                }
            }
        };
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public void activate() throws BasicException {
        KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(m_keyboardManager);
        posFunctions.clearFunctions();
        List<UserInfo> users = getActiveUserList();
        userCombo.removeAllItems();
        for (UserInfo u : users) {
            userCombo.addItem(u);
        }
        userCombo.setVisible(!users.isEmpty());
        if (m_cat != null) {
            m_cat.loadCatalog();
        }
        resetSouthComponent();
        ticketsBag.activate();
        ticketsBag.countTicketShared();
    }

    @Override
    public boolean deactivate() {
        boolean result = ticketsBag.deactivate();
        if (result) {
            KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(m_keyboardManager);
        }
        return result;
    }

    /** The users who may sell: the visible people. */
    public List<UserInfo> getActiveUserList() {
        try {
            return new ArrayList<>(dlSales.getUserList().list());
        } catch (BasicException e) {
            LOGGER.log(Level.WARNING, null, e);
            return new ArrayList<>();
        }
    }

    public jPosFunctions getPosFunctions() {
        return posFunctions;
    }

    public OffersParser getOfferParser() {
        return offerParser;
    }

    public TicketParser getTicketParser() {
        return m_TTP;
    }

    public EnableDisableCAEA getEnableDisableCAEA() {
        return enableDisableCAEA;
    }

    /** Turns the CAEA on or off for this till. */
    public void enableDisableCAEA() {
        enableDisableCAEA.activate();
    }

    public boolean isPrinterBypassed() {
        return printerBypassed;
    }

    /** While bypassed, receipts are saved without printing. */
    public void setPrinterBypassed(boolean bypassed) {
        printerBypassed = bypassed;
        refreshTicket();
    }

    /** Shows or hides the notice of waiting tickets. */
    public void activateNotification(boolean active) {
        notificationActive = active;
        ticketsBag.countTicketShared();
    }

    public void showOpenTickets() {
    }

    // ------------------------------------------------------------------ active ticket

    @Override
    public TicketInfo getActiveTicket() {
        return m_oTicket;
    }

    @Override
    public boolean sendTicketLeft() {
        return executeEventAndRefresh("ticket.left") == null;
    }

    @Override
    public void setActiveTicket(TicketInfo oTicket, Object oTicketExt) {
        setActiveTicket(oTicket, oTicketExt, false);
    }

    @Override
    public void setActiveTicket(TicketInfo oTicket, Object oTicketExt, String ticketType) {
        setActiveTicket(oTicket, oTicketExt, false);
        setTicketType(ticketType);
    }

    /**
     * Makes this the ticket being edited, the one the fiscal printer prints. A new ticket gets the
     * user, the final consumer and the first receipt type allowed for it. reprintDocument is left
     * to subclasses that print as they sell.
     */
    public void setActiveTicket(TicketInfo oTicket, Object oTicketExt, boolean reprintDocument) {
        m_oTicket = oTicket;
        m_oTicketExt = oTicketExt;
        if (m_oTicket != null) {
            if (m_oTicket.getUser() == null) {
                setUser();
            }
            if (m_oTicket.getCustomer() == null) {
                try {
                    m_oTicket.setCustomer(dlSales.loadCustomerExt("0"));
                } catch (BasicException e) {
                    notifyError(e.getMessage(), e);
                }
            }
            if (m_oTicket.getReceiptTypeInfo() == null) {
                setReceiptTypeInfoWhenSetCustomers();
            } else {
                setFiscalInfo();
            }
            m_oTicket.setActiveCash(m_App.getActiveCashIndex());
            executeEvent(m_oTicket, m_oTicketExt, "ticket.show");
        }
        refreshTicket();
    }

    /** The ticket's user is the logged user. */
    protected void setUser() {
        m_oTicket.setUser(m_App.getAppUserView().getUser().getUserInfo());
    }

    /** Lets the user pick the seller of the ticket. */
    public void selectUser() {
        if (posFunctions.validateMode(PosFunctionsEnum.USER_SEARCH, m_oTicket)) {
            new com.telvozo.pos.ticket.JUserList(m_App, m_oTicket);
            posFunctions.release(PosFunctionsEnum.USER_SEARCH);
            refreshTicket();
        }
    }

    /** Lets the user pick the price list of the ticket. */
    public void selectPriceList() {
        if (posFunctions.validateMode(PosFunctionsEnum.PRICELIST_SEARCH, m_oTicket)) {
            new com.telvozo.pos.pricelist.JPriceList(m_App, m_oTicket);
            posFunctions.release(PosFunctionsEnum.PRICELIST_SEARCH);
            refreshTicket();
        }
    }

    /** Shows the name of the screen mode (delivery, ...). */
    public void setTicketType(String ticketType) {
        if (ticketType != null) {
            m_jSalesMode.setText(ticketType);
        }
    }

    /** Puts the first receipt type allowed for the ticket's customer. */
    public void setReceiptTypeInfoWhenSetCustomers() {
        List<ReceiptTypeInfo> types = new ReceiptTypeSelector(m_App).getAvailableTypes(m_oTicket.getCustomer());
        if (types != null && !types.isEmpty()) {
            m_oTicket.setReceiptTypeInfo(types.get(0));
            m_jTicketType.setText(types.get(0).getName());
        }
        setFiscalInfo();
    }

    /** Hands the ticket to the fiscal printer when its receipt type prints there. */
    public void setFiscalInfo() {
        if (m_oTicket != null && m_oTicket.getReceiptTypeInfo() != null && m_oTicket.getReceiptTypeInfo().isFiscalPrinter()
                && m_App.getDeviceTicket() != null) {
            m_App.getDeviceTicket().getFiscalPrinter().setTicketInfo(m_oTicket);
        }
    }

    /** Gives the ticket a new reference while it has no lines yet. */
    public void setNewReferenceTicket() {
        if (m_oTicket != null && m_oTicket.getLinesCount() == 0 && m_oTicket.getTicketRef() == 0) {
            try {
                m_oTicket.setTicketRef(dlSales.getNextTicketReference());
            } catch (BasicException e) {
                LOGGER.log(Level.WARNING, null, e);
            }
        }
    }

    public void refreshTicket() {
        refreshTicket(false);
    }

    public void refreshTicket(Boolean keepSelection) {
        int selected = ticketLines.getSelectedIndex();
        ticketLines.clearTicketLines();
        if (m_oTicket == null) {
            m_jTicketId.setText(null);
            m_jTicketType.setText(null);
            m_jCustomer.setText(null);
            m_jSubtotal.setText(null);
            m_jTaxes.setText(null);
            m_jTotal.setText(null);
            stateToZero();
            return;
        }
        m_jTicketId.setText(m_oTicket.getName(m_oTicketExt));
        m_jTicketType.setText(m_oTicket.getReceiptTypeInfo() == null ? null : m_oTicket.getReceiptTypeInfo().getName());
        m_jCustomer.setText(m_oTicket.getCustomer() == null ? AppLocal.getIntString("label.customer") : m_oTicket.getCustomer().getName());
        if (m_oTicket.getUser() != null) {
            for (int i = 0; i < userCombo.getItemCount(); i++) {
                if (userCombo.getItemAt(i).getId().equals(m_oTicket.getUser().getId())) {
                    userCombo.setSelectedIndex(i);
                }
            }
        }
        for (TicketLineInfo l : m_oTicket.getLines()) {
            ticketLines.addTicketLine(l);
        }
        if (keepSelection != null && keepSelection && selected >= 0) {
            ticketLines.setSelectedIndex(Math.min(selected, m_oTicket.getLinesCount() - 1));
        }
        printPartialTotals();
        stateToZero();
        executeEventAndRefresh("ticket.change");
    }

    /** Shows subtotal, taxes and total of the active ticket, and sends the ticket to the monitor. */
    public void printPartialTotals() {
        if (m_oTicket == null || m_oTicket.getLinesCount() == 0) {
            m_jSubtotal.setText(null);
            m_jTaxes.setText(null);
            m_jTotal.setText(null);
        } else {
            m_jSubtotal.setText(Formats.CURRENCY.formatValue(m_oTicket.getSubTotal()));
            m_jTaxes.setText(Formats.CURRENCY.formatValue(m_oTicket.getTax()));
            m_jTotal.setText(Formats.CURRENCY.formatValue(m_oTicket.getTotal()));
        }
        if (m_oTicket != null) {
            ticketMonitor.notifyChange(m_oTicket);
        }
    }

    /** Shows the line on the customer display. */
    public void visorTicketLine(TicketLineInfo oLine) {
        if (oLine != null && m_App.getDeviceTicket() != null) {
            try {
                m_App.getDeviceTicket().getDeviceDisplay().writeVisor(0, oLine.printName(), oLine.printValue());
            } catch (RuntimeException e) {
                LOGGER.log(Level.FINE, null, e);
            }
        }
    }

    // ------------------------------------------------------------------ input

    public void stateToZero() {
        stateToZero(false);
    }

    /** Clears the typed input; with releaseFunctions the function mode goes back to sale. */
    public void stateToZero(boolean releaseFunctions) {
        userIO.clearBuffers();
        m_jPrice.setText(null);
        m_jPor.setText(null);
        if (releaseFunctions) {
            posFunctions.clearFunctions();
        }
    }

    /** Typed amount, 0 when none. */
    public double getInputValue() {
        try {
            return Double.parseDouble(userIO.getBuffer());
        } catch (RuntimeException e) {
            return 0.0;
        }
    }

    /** Typed quantity (the part before *), 1 when none. */
    public double getPorValue() {
        try {
            String q = userIO.getBufferQty();
            return q == null || q.isEmpty() ? 1.0 : Double.parseDouble(q);
        } catch (RuntimeException e) {
            return 1.0;
        }
    }

    /** A key typed on the panel: digits build the input, ENTER adds, = or SPACE closes. */
    public void stateTransition(char cTrans) {
        if (cTrans == '\n' || cTrans == '+') {
            addByCode();
        } else if (cTrans == '=' || cTrans == ' ') {
            if (ticketCanBeClosed() && closeTicket(m_oTicket, m_oTicketExt)) {
                ticketsBag.deleteTicket();
            }
            refreshTicket();
        } else if (cTrans == '\u007f') {
            stateToZero(true);
        } else if (userIO.parseInput(cTrans)) {
            m_jPrice.setText(userIO.getBuffer());
            m_jPor.setText(userIO.getBufferQty());
        }
    }

    private void addByCode() {
        String code = userIO.getPlu();
        try {
            if (code == null || code.isEmpty()) {
                XPos.messageWarning(AppLocal.getIntString("message.inputcode"));
                return;
            }
            ProductInfoExt p = dlSales.getProductInfoByCriteria(code, userIO.searchSequence(), getSelectedPriceListId());
            if (p == null) {
                XPos.messageWarning(AppLocal.getIntString("message.noproduct"), code);
            } else {
                addAndSaveTicketLine(buildLineInfo(p, userIO.getUnits() * p.getQuantity(), p.getPriceSell()));
            }
        } catch (BasicException e) {
            notifyError(e.getMessage(), e);
        }
        stateToZero();
    }

    /** A product picked in the catalog. */
    protected void buttonTransition(ProductInfoExt prod) {
        try {
            addAndSaveTicketLine(buildLineInfo(prod, 1.0, prod.getPriceSell()));
        } catch (BasicException e) {
            notifyError(e.getMessage(), e);
        }
    }

    protected void addLogger(char key) {
        XPos.addKeyTypedLog(getClass(), String.valueOf(key));
    }

    protected void addLogger(KeyEvent keyEvent) {
        XPos.addKeyTypedLog(getClass(), KeyEvent.getKeyText(keyEvent.getKeyCode()));
    }

    public void selectionUp() {
        ticketLines.selectionUp();
    }

    public void selectionDown() {
        ticketLines.selectionDown();
    }

    // ------------------------------------------------------------------ lines

    public String getSelectedPriceListId() {
        if (alternativePriceList != null) {
            return alternativePriceList;
        }
        if (m_oTicket != null && m_oTicket.getPriceList() != null) {
            return m_oTicket.getPriceList().getId();
        }
        if (m_oTicket != null && m_oTicket.getCustomer() != null && m_oTicket.getCustomer().getPriceList() != null) {
            return m_oTicket.getCustomer().getPriceList();
        }
        return null;
    }

    /** Price list the lines are sold at (its id). */
    public String getSelectedPriceList() {
        return getSelectedPriceListId();
    }

    /** A line of the product: units, net unit price and the product's taxes. */
    public TicketLineInfo buildLineInfo(ProductInfoExt product, double units, double price) {
        return buildLineInfo(product, units, price, 0.0);
    }

    public TicketLineInfo buildLineInfo(ProductInfoExt product, Double units, double price) {
        return buildLineInfo(product, units == null ? 1.0 : units, price, 0.0);
    }

    public TicketLineInfo buildLineInfo(ProductInfoExt product, Double units, double price, double units2) {
        List<TaxInfo> taxes = taxeslogic.getProdTaxes(product.getID());
        TicketLineInfo l = new TicketLineInfo(product, units == null ? 1.0 : units, price,
                taxes == null ? new ArrayList<>() : taxes, product.getProperties());
        l.setUnits2(units2);
        return l;
    }

    /**
     * Like buildLineInfo, for the customers whose tax category sells with the product's
     * alternative tax (the product's extra field names its government id).
     */
    public TicketLineInfo buildLineInfoCA(ProductInfoExt product, Double units, double price, double units2) {
        List<TaxInfo> taxes = taxeslogic.getProdTaxes(product.getID(), product.getExtraField());
        if (taxes == null || taxes.isEmpty()) {
            return buildLineInfo(product, units, price, units2);
        }
        TicketLineInfo l = new TicketLineInfo(product, units == null ? 1.0 : units, price, taxes, product.getProperties());
        l.setUnits2(units2);
        return l;
    }

    /** True when the product is a menu's content rather than something sold alone. */
    public boolean belongsToMenu(ProductInfoExt product, Object unused) {
        return "MENU_ITEM".equals(product.getType());
    }

    /** Whether a product may be added now: a ticket is open and the mode allows selling. */
    public boolean productCanBeAdded() {
        return m_oTicket != null && m_oTicket.getReceiptTypeInfo() != null;
    }

    /** Transactions need an active company and an open cash. */
    public boolean canGenerateTransactions() {
        if (!XPos.companyIsActive()) {
            XPos.messageWarning(AppLocal.getIntString("message.error.noactivecompany.restartbeforecontinue"));
            return false;
        }
        return m_App.getActiveCashIndex() != null;
    }

    public TicketLineInfo getTicketLineInfo(String lineId) {
        if (m_oTicket != null && lineId != null) {
            for (TicketLineInfo l : m_oTicket.getLines()) {
                if (lineId.equals(l.getLineId()) || lineId.equals(l.getProperty("line.id"))) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Adds the line unless the "ticket.addline" script refuses it. */
    public void addTicketLine(TicketLineInfo oLine) {
        if (executeEventAndRefresh("ticket.addline", new ScriptArg("line", oLine)) == null) {
            m_oTicket.addLine(oLine);
            ticketLines.addTicketLine(oLine);
            visorTicketLine(oLine);
            printPartialTotals();
            stateToZero();
            executeEventAndRefresh("ticket.change");
        }
    }

    /** Adds the line and keeps the ticket in its bag. */
    public void addAndSaveTicketLine(TicketLineInfo oLine) throws BasicException {
        addTicketLine(oLine);
        saveTicketLine(oLine);
    }

    public void saveTicketLine(TicketLineInfo oLine) throws BasicException {
        ticketsBag.saveTicketLine(oLine);
    }

    public void removeTicketLine(int i) {
        if (i >= 0 && i < m_oTicket.getLinesCount()) {
            m_oTicket.removeLine(i);
            ticketLines.removeTicketLine(i);
            printPartialTotals();
            stateToZero();
            executeEventAndRefresh("ticket.change");
        }
    }

    /** Removes the selected line. */
    public void deleteCurrentTicketLine() {
        int i = ticketLines.getSelectedIndex();
        if (i >= 0) {
            removeTicketLine(i);
        }
    }

    /** Re-reads the taxes of every product line (after the customer's tax category changed). */
    public void reCalculateTicket(TicketInfo ticket) throws TaxesException {
        for (TicketLineInfo l : ticket.getLines()) {
            if (l.getProductID() != null && !l.isOffer() && !l.isPerception()) {
                String alt = l.getProperty("product.extrafield", "");
                List<TaxInfo> taxes = alt.isEmpty() ? taxeslogic.getProdTaxes(l.getProductID())
                        : taxeslogic.getProdTaxes(l.getProductID(), alt);
                if (taxes == null) {
                    throw new TaxesException(AppLocal.getIntString("message.cannotcalculatetaxes"));
                }
                l.setTaxes(taxes);
            }
        }
        taxeslogic.calculateTaxes(ticket);
        refreshTicket(true);
    }

    public void showProductAttributes() {
    }

    // ------------------------------------------------------------------ customer and type

    /** Opens the customer finder and sets the customer picked. */
    public void findCustomer() {
        if (posFunctions.validateMode(PosFunctionsEnum.CUSTOMER_SEARCH, m_oTicket)) {
            JCustomerFinder finder = JCustomerFinder.getCustomerFinder(this, dlCustomers);
            finder.search(m_oTicket.getCustomer());
            finder.setVisible(true);
            if (finder.getSelectedCustomer() != null) {
                setCustomer(finder.getSelectedCustomer().getId());
            }
            posFunctions.release(PosFunctionsEnum.CUSTOMER_SEARCH);
        }
    }

    /**
     * Sets the customer of the ticket with its perceptions, and the first receipt type allowed
     * for it when the present one is not. A customer that cannot be loaded leaves the ticket as
     * it was (setCustomerWasNotFinished).
     */
    public void setCustomer(String id) {
        setCustomerWasNotFinished = true;
        try {
            CustomerInfoExt c = dlSales.loadCustomerExt(id);
            if (c == null) {
                XPos.messageWarning(AppLocal.getIntString("message.nocustomer"));
                return;
            }
            if (!"0".equals(c.getId())) {
                c.setPerceptionList(dlSales.getAssociatedPerceptionsList(c.getId()));
            }
            m_oTicket.setCustomer(c);
            List<ReceiptTypeInfo> types = new ReceiptTypeSelector(m_App).getAvailableTypes(c);
            if (m_oTicket.getLinesCount() == 0 && types != null && !types.isEmpty() && !types.contains(m_oTicket.getReceiptTypeInfo())) {
                m_oTicket.setReceiptTypeInfo(types.get(0));
            }
            setFiscalInfo();
            setCustomerWasNotFinished = false;
            refreshTicket(true);
        } catch (BasicException e) {
            notifyError(e.getMessage(), e);
        }
    }

    /** Lets the user change the receipt type of the ticket. */
    public void selectTicketType() {
        if (posFunctions.validateMode(PosFunctionsEnum.TICKET_TYPE_CHANGE, m_oTicket)) {
            JSelectorTicketTypeList();
            posFunctions.release(PosFunctionsEnum.TICKET_TYPE_CHANGE);
            setFiscalInfo();
            refreshTicket(true);
        }
    }

    protected void JSelectorTicketTypeList() {
        new com.telvozo.pos.ticket.type.JTicketTypeList(m_App, m_oTicket);
    }

    /** Manual receipts are loaded only when their function is active. */
    public boolean validateManualReceiptLoadActivated() {
        return !XPos.functionIsActive(PosFunctionsEnum.MANUAL_RECEIPT_LOAD) || m_oTicket.getLinesCount() == 0;
    }

    /** True when the ticket's electronic authorization failed and must be asked again. */
    public boolean validateWSSolicitar(TicketInfo ticket) {
        return ticket != null && "true".equals(ticket.getProperty("ws.error"));
    }

    /** Asks again the authorization of the receipts whose electronic request failed. */
    public void retrieveReceiptsWithErrorWsError() {
        electronicInvoiceIsOnError = validateWSSolicitar(m_oTicket);
    }

    public void disablePanelScriptsPlus() {
        panelButtons.setVisible(false);
    }

    public void enableExtraComponents(boolean enabled) {
        m_jButtonsExt1.setVisible(enabled);
        m_jButtonsExt2.setVisible(enabled);
    }

    /** The place of the ticket was left: the script runs and the bag moves on. */
    public void closedPlace(String script) {
        evalScriptAndRefresh(script);
        ticketsBag.closedPlace(true);
    }

    // ------------------------------------------------------------------ fiscal printer

    /** False (with a message when asked) while the fiscal printer reports a bad state. */
    public boolean validateFiscalPrinterState(boolean showMessage, boolean checkPaper) {
        DeviceFiscalPrinter fp = m_App.getDeviceTicket() == null ? null : m_App.getDeviceTicket().getFiscalPrinter();
        if (fp == null || fp.getFiscalModel() == null) {
            return true;
        }
        boolean ok = fp.getStatusOK();
        if (!ok && showMessage) {
            XPos.messageWarning(AppLocal.getIntString("message.fiscalprinter.badstate"));
        }
        return ok;
    }

    /** True, with the message, when the fiscal journal must be closed (a Z) before going on. */
    public boolean mustCloseFiscalJournal(boolean executeZ, boolean showMessage, String message) {
        DeviceFiscalPrinter fp = m_App.getDeviceTicket() == null ? null : m_App.getDeviceTicket().getFiscalPrinter();
        if (fp == null || fp.getFiscalModel() == null || !fp.mustCloseFiscalJournal()) {
            return false;
        }
        if (showMessage) {
            XPos.messageWarning(message);
        }
        if (executeZ) {
            XPos.executeReportXZ(PosFunctionsEnum.CASH_CLOSE);
        }
        return true;
    }

    // ------------------------------------------------------------------ closing

    /** A ticket can be closed when it has something to charge; a credit note, something to give back. */
    public boolean ticketCanBeClosed() {
        return m_oTicket != null && m_oTicket.getLinesCount() > 0
                && (m_oTicket.getReceiptTypeInfo().isCredit() || posFunctions.validateMode(PosFunctionsEnum.TICKET_CLOSE, m_oTicket));
    }

    /**
     * Charges and saves the ticket: taxes, the payment dialog, then the ticket is saved with its
     * payments in the active cash and printed. False when the payment was cancelled or the save
     * failed; the ticket stays open then.
     */
    public boolean closeTicket(TicketInfo ticket, Object ticketext) {
        boolean resultok = false;
        try {
            taxeslogic.calculateTaxes(ticket);
            // the customer's perceptions on this ticket (the offers parser cleared of the last dialog's offers), charged by the
            // payment dialog and made lines of the ticket once it is accepted
            offerParser.reset();
            PerceptionParser.parsePerceptions(ticket, new ArrayList<>(), offerParser);
            if (executeEvent(ticket, ticketext, "ticket.total") == null) {
                if (XPos.functionIsActive(PosFunctionsEnum.MANUAL_RECEIPT_LOAD) && !JPanelReceiptManual.showMessage(this, ticket, ticket.getEmitter())) {
                    return false;
                }
                JPaymentSelect paymentdialog = JPaymentSelectReceipt.getDialog(this);
                paymentdialog.init(null, ticket.getId());
                // what is charged: the ticket's total with its perceptions, in cents (half up) as the screen and the printout show it
                if (paymentdialog.showDialog(RoundUtils.round(ticket.getTotal() + PerceptionParser.getPerceptionsTotalAmount()), ticket.getCustomer())) {
                    // the offers the dialog charged for become lines of the ticket
                    if (offerParser.addOffers(ticket, offerParser.isDetailed())) {
                        taxeslogic.calculateTaxes(ticket);
                    }
                    // the surcharges of the plans the payments were charged in become lines of the ticket, with their taxes
                    PlanInstallmentParser planParser = InjectorHolder.getInstance(PlanInstallmentParser.class);
                    planParser.parsePlanInstallments(ticket, paymentdialog.getPlanInstallmentAmounts());
                    planParser.prepare(ticket);
                    PerceptionParser.generatePerceptionsLinesForTicket(ticket);
                    ticket.setPayments(paymentdialog.getSelectedPayments());
                    if (ticket.getUser() == null) {
                        ticket.setUser(m_App.getAppUserView().getUser().getUserInfo());
                    }
                    ticket.setActiveCash(m_App.getActiveCashIndex());
                    ticket.setDate(new Date());
                    if (enableDisableCAEA.isCaeaActive() && ticket.getReceiptTypeInfo().admitElectronic()) {
                        // with the CAEA on, an electronic receipt is issued under it at the CAEA point of sale
                        ticket.setCaea(enableDisableCAEA.getCaea().getCaea());
                        ticket.setEmitter(Integer.parseInt(XPos.getWebServicesCAEA().getPosCaea()));
                    }
                    if (executeEvent(ticket, ticketext, "ticket.save") == null) {
                        dlSales.saveTicket(ticket, m_App.getInventoryLocation());
                        executeEvent(ticket, ticketext, "ticket.close", new ScriptArg("print", paymentdialog.isPrintSelected()));
                        if (XPos.functionIsActive(PosFunctionsEnum.TRANSMIT_SALES_TO_SERVER)) {
                            XPos.transmitSales();
                        }
                        if (paymentdialog.isPrintSelected() && !printerBypassed) {
                            printLinesAddedAtClose(ticket);
                            printTicket(closingResource(ticket.getReceiptTypeInfo()), ticket, ticketext);
                            if (ticket.getReceiptTypeInfo() != null && ticket.getReceiptTypeInfo().isFiscalPrinter()) {
                                // printed after it was saved: the number and emitter the fiscal printer gave it
                                try {
                                    dlSales.updateTicketNumber(ticket);
                                } catch (BasicException e) {
                                    notifyError(e.getMessage(), e);
                                }
                            }
                        }
                        resultok = true;
                    }
                }
            }
        } catch (TaxesException e) {
            notifyError(AppLocal.getIntString("message.cannotcalculatetaxes"), e);
        } catch (BasicException e) {
            notifyError(AppLocal.getIntString("message.nosaveticket"), e);
        } catch (ScriptException | TicketPrinterException e) {
            notifyError(AppLocal.getIntString("message.cannotprintticket"), e);
            resultok = true;
        }
        return resultok;
    }

    /**
     * Receipts printed while selling print here, before their closing part, the lines the close
     * added (offers, plan surcharges, perceptions); the others are printed whole by the closing template.
     */
    protected void printLinesAddedAtClose(TicketInfo ticket) {
    }

    /**
     * Template a closed ticket is printed with: the receipt type's own, else the ticket (or fiscal
     * ticket) template; receipts printed while selling get the closing part of theirs.
     */
    private static String closingResource(ReceiptTypeInfo rti) {
        String base;
        if (rti == null) {
            return "Printer.Ticket";
        }
        if (rti.getResource() != null && !ReceiptTypeInfo.PrintType.PDF.getName().equalsIgnoreCase(rti.getResource())) {
            base = rti.getResource().trim();
        } else if (rti.isRetail()) {
            base = rti.isFiscalPrinter() ? "Printer.Fiscal" : "Printer.Ticket";
        } else {
            return rti.isFiscalPrinter() ? "Printer.TicketFiscal" : "Printer.Ticket";
        }
        return rti.isRetail() ? base + "_Close" : base;
    }

    /**
     * Prints a ticket with the named template (a velocity script that writes the printer's
     * document), with the ticket, its taxes and the extra object as "ticket", "taxes" and "place".
     */
    public void printTicket(String sresourcename, TicketInfo ticket, Object ticketext) throws ScriptException, TicketPrinterException {
        String sresource = dlSystem.getResourceAsXML(sresourcename);
        if (sresource == null) {
            XPos.messageWarning(AppLocal.getIntString("message.cannotprintticket"), sresourcename);
            return;
        }
        ScriptEngine script = ScriptFactory.getScriptEngine("velocity");
        script.put("taxes", ticket.getTaxLines());
        script.put("taxeslogic", taxeslogic);
        script.put("ticket", ticket);
        script.put("place", ticketext);
        script.put("tparties", thirdPartyInfoMap);
        m_TTP.printTicket(script.eval(sresource).toString());
    }

    // ------------------------------------------------------------------ scripts

    /** Runs the script of the event, if the panel buttons name one; its result, else null. */
    public Object executeEvent(TicketInfo ticket, Object ticketext, String eventkey, ScriptArg... args) {
        String code = panelButtons.getProperty(eventkey);
        if (code == null || code.isEmpty()) {
            return null;
        }
        return evalScript(code, ticket, ticketext, args);
    }

    public Object executeEventAndRefresh(String eventkey, ScriptArg... args) {
        String code = panelButtons.getProperty(eventkey);
        if (code == null || code.isEmpty()) {
            return null;
        }
        Object result = evalScript(code, m_oTicket, m_oTicketExt, args);
        refreshTicketView();
        return result;
    }

    /** Runs the named script resource on the active ticket and shows the result. */
    public Object evalScriptAndRefresh(String resource, ScriptArg... args) {
        if (resource == null || resource.isEmpty()) {
            return null;
        }
        Object result = evalScript(resource, m_oTicket, m_oTicketExt, args);
        refreshTicketView();
        return result;
    }

    private void refreshTicketView() {
        if (m_oTicket != null) {
            int selected = ticketLines.getSelectedIndex();
            ticketLines.clearTicketLines();
            for (TicketLineInfo l : m_oTicket.getLines()) {
                ticketLines.addTicketLine(l);
            }
            ticketLines.setSelectedIndex(Math.min(selected, m_oTicket.getLinesCount() - 1));
            printPartialTotals();
        }
    }

    private Object evalScript(String resource, TicketInfo ticket, Object ticketext, ScriptArg... args) {
        String code = dlSystem.getResourceAsXML(resource);
        if (code == null) {
            return null;
        }
        try {
            ScriptEngine script = ScriptFactory.getScriptEngine("beanshell");
            script.put("ticket", ticket);
            script.put("place", ticketext);
            script.put("taxes", taxeslogic);
            script.put("taxeslogic", taxeslogic);
            script.put("user", m_App.getAppUserView().getUser());
            script.put("sales", this);
            for (ScriptArg arg : args) {
                script.put(arg.getKey(), arg.getValue());
            }
            return script.eval(code);
        } catch (ScriptException e) {
            notifyError(AppLocal.getIntString("message.cannotexecute"), e);
            return null;
        }
    }

    // ------------------------------------------------------------------ errors

    public void notifyError(String message, Exception e) {
        XPos.messageError(message, e);
    }

    /** The ticket could not be printed: it is cancelled and the bag moves on. */
    public void deleteCurrentTicketOnError() {
        m_oTicket.setMustCancelTicket(false);
        ticketsBag.deleteTicket();
        stateToZero(true);
    }

    /** Cancels the active ticket after asking. */
    public void deleteCurrentTicket() {
        if (m_oTicket != null && m_oTicket.getLinesCount() > 0
                && XPos.messageNoYes(AppLocal.getIntString("message.wannadelete")) != JUserDialog.ANSWER_YES) {
            return;
        }
        ticketsBag.deleteTicket();
        stateToZero(true);
    }

    /** Starts a new ticket, the active one waiting in the bag. */
    public void newTicket() {
        ticketsBag.newTicket();
    }
}
