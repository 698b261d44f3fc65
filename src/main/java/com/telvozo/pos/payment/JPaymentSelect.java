package com.telvozo.pos.payment;

import ar.com.quabedex.payment.JPaymentElectronic;
import ar.com.quabedex.cash.CashMovementTypesEnum;
import ar.com.quabedex.cash.PaymentViewModesEnum;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.payment.JPaymentAmount;
import ar.com.quabedex.payment.JPaymentCashPos;
import ar.com.quabedex.payment.JPaymentCheque;
import ar.com.quabedex.payment.JPaymentDebt;
import ar.com.quabedex.payment.JPaymentDebtEx;
import ar.com.quabedex.payment.JPaymentFree;
import ar.com.quabedex.payment.JPaymentSource;
import ar.com.quabedex.payment.PaymentTypesEnum;
import ar.com.quabedex.payment.PlanInstallmentAmount;
import ar.com.quabedex.payment.selector.JPlanSelector;
import ar.com.quabedex.perception.PerceptionParser;
import ar.com.quabedex.pos.maintenance.offers.OffersParser;
import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.RoundUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The payment dialog: one tab per payment type (the subclass says which), the list of payments
 * added, what is still to pay. Accepting keeps the payments (getSelectedPayments); a tab's amount
 * not added yet is added on accepting.
 */
public abstract class JPaymentSelect extends JDialog implements JPaymentNotifier {

    protected JTabbedPane m_jTabPayment;
    protected PaymentInfoList m_aPaymentInfo;
    protected JPaymentLines m_jPaymentList;
    protected JButton m_jButtonOK;
    protected JButton m_jButtonAdd;
    protected JButton m_jButtonRemove;
    protected JButton m_jButtonCancel;
    protected JLabel m_jTotalEuros;
    protected JLabel m_jTotalOffers;
    protected JLabel m_jLblTotalOffers;
    protected JLabel m_jRemaininglEuros;
    protected double m_dTotal;
    /** The total the dialog was given (a sale's: the ticket's, in cents); the offers of the tab shown are taken off it. */
    private double m_dTicketTotal;
    protected double m_dPaid;
    protected String m_title;
    protected String m_sTransactionID;
    protected boolean m_okButtonActive;
    protected CashMovementTypesEnum m_movType;
    protected CustomerInfoExt customerExt;
    protected boolean accepted;
    protected PlanInstallmentAmount planInstallmentAmount;
    /** The plan each payment added was charged in, its surcharge to become lines of the ticket. */
    private final Map<PaymentInfo, PlanInstallmentAmount> planInstallmentAmounts = new LinkedHashMap<>();
    protected KeyboardManager keyboardManager;
    protected AppView m_App;

    private PaymentViewModesEnum viewMode = PaymentViewModesEnum.StandarMode;
    private JCheckBox m_jPrint;
    private JPanel m_jHeader;
    private boolean automaticClose = true;
    private final List<JPaymentSource> tabs = new ArrayList<>();

    protected JPaymentSelect(Frame parent, boolean modal, ComponentOrientation o) {
        super(parent, modal);
        initComponents();
        applyComponentOrientation(o);
    }

    protected JPaymentSelect(Dialog parent, boolean modal, ComponentOrientation o) {
        super(parent, modal);
        initComponents();
        applyComponentOrientation(o);
    }

    /** The window of the component, to own the dialog. */
    public static Window getWindow(Component parent) {
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            Window w = SwingUtilities.getWindowAncestor(parent);
            return w == null ? new JFrame() : w;
        }
    }

    private static class JFrame extends Frame {
    }

    private void initComponents() {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());

        m_jHeader = new JPanel(new GridLayout(1, 6, 6, 0));
        m_jHeader.add(new JLabel(AppLocal.getIntString("label.totalcash"), SwingConstants.RIGHT));
        m_jTotalEuros = new JLabel("", SwingConstants.RIGHT);
        m_jHeader.add(m_jTotalEuros);
        m_jLblTotalOffers = new JLabel(AppLocal.getIntString("label.paid"), SwingConstants.RIGHT);
        m_jHeader.add(m_jLblTotalOffers);
        m_jTotalOffers = new JLabel("", SwingConstants.RIGHT);
        m_jHeader.add(m_jTotalOffers);
        m_jHeader.add(new JLabel(AppLocal.getIntString("label.remainingcash"), SwingConstants.RIGHT));
        m_jRemaininglEuros = new JLabel("", SwingConstants.RIGHT);
        m_jHeader.add(m_jRemaininglEuros);
        getContentPane().add(m_jHeader, BorderLayout.NORTH);

        m_jTabPayment = new JTabbedPane();
        m_jTabPayment.setFocusable(false);
        m_jTabPayment.addChangeListener(e -> {
            if (m_jTabPayment.getSelectedComponent() != null) {
                activateTab();
                activateSubPayment();
            }
        });
        getContentPane().add(m_jTabPayment, BorderLayout.CENTER);

        JPanel east = new JPanel(new BorderLayout());
        m_jPaymentList = new JPaymentLines();
        east.add(m_jPaymentList, BorderLayout.CENTER);
        JPanel listButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        m_jButtonAdd = new JButton(AppLocal.getIntString("button.add"));
        m_jButtonAdd.setFocusable(false);
        m_jButtonAdd.addActionListener(e -> add());
        m_jButtonRemove = new JButton(AppLocal.getIntString("button.remove"));
        m_jButtonRemove.setFocusable(false);
        m_jButtonRemove.addActionListener(e -> remove());
        listButtons.add(m_jButtonAdd);
        listButtons.add(m_jButtonRemove);
        east.add(listButtons, BorderLayout.SOUTH);
        getContentPane().add(east, BorderLayout.EAST);

        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        m_jPrint = new JCheckBox(AppLocal.getIntString("button.print"), true);
        m_jPrint.setFocusable(false);
        south.add(m_jPrint);
        m_jButtonOK = new JButton(AppLocal.getIntString("button.OK"));
        m_jButtonOK.setFocusable(false);
        m_jButtonOK.addActionListener(e -> confirm());
        m_jButtonCancel = new JButton(AppLocal.getIntString("button.cancel"));
        m_jButtonCancel.setFocusable(false);
        m_jButtonCancel.addActionListener(e -> closeForm());
        south.add(m_jButtonOK);
        south.add(m_jButtonCancel);
        getContentPane().add(south, BorderLayout.SOUTH);

        keyboardManager = new KeyboardManager(getClass().getSimpleName());
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, keyEvent -> closeForm());
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, keyEvent -> confirm());
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ADD, keyEvent -> add());
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_UP, keyEvent -> selectPaymentUp());
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_DOWN, keyEvent -> selectPaymentDown());
        setSize(900, 560);
    }

    /** A sale's payment dialog. */
    public void init(AppView app) {
        m_App = app;
        init((CashMovementTypesEnum) null);
    }

    public void init(AppView app, CashMovementTypesEnum movType) {
        m_App = app;
        init(movType);
    }

    /** A cash movement's payment dialog: the tabs of the movement type. */
    public void init(CashMovementTypesEnum movType) {
        m_movType = movType;
        m_aPaymentInfo = new PaymentInfoList();
        m_jTabPayment.removeAll();
        tabs.clear();
        addTabs();
        if (m_jTabPayment.getTabCount() == 0) {
            addTabPayment(new JPaymentFreeCreator());
        }
    }

    public void init(CashMovementTypesEnum movType, String receiptId) {
        m_sTransactionID = receiptId;
        init(movType);
    }

    /** Adds the tabs of the payment types this dialog takes. */
    protected abstract void addTabs();

    /** Tells the OK and Add buttons what the tab reports. */
    protected abstract void setStatusPanel(boolean isPositive, boolean isComplete);

    /** The payment taken when the dialog closes automatically on a zero amount. */
    protected abstract PaymentInfo getDefaultPayment(double total);

    /** Adds the tab the creator makes, when its payment type has some payment method. */
    protected void addTabPayment(JPaymentCreator creator) {
        JPaymentInterface jpay = creator.createJPayment();
        if (jpay instanceof JPaymentSource) {
            JPaymentSource src = (JPaymentSource) jpay;
            if (!src.hasPaymentMethods()) {
                return;
            }
            src.setViewMode(viewMode);
            tabs.add(src);
        }
        m_jTabPayment.addTab(AppLocal.getIntString(creator.getLabelKey()), jpay.getComponent());
    }

    protected boolean hasElectronicPayments() {
        return false;
    }

    public PaymentViewModesEnum getViewMode() {
        return viewMode;
    }

    public void setViewMode(PaymentViewModesEnum viewMode) {
        this.viewMode = viewMode;
        for (JPaymentSource src : tabs) {
            src.setViewMode(viewMode);
        }
    }

    protected void setHeaderVisible(boolean visible) {
        m_jHeader.setVisible(visible);
    }

    protected void setAddEnabled(boolean enabled) {
        m_jButtonAdd.setEnabled(enabled);
    }

    protected void setOKEnabled(boolean enabled) {
        m_jButtonOK.setEnabled(enabled);
    }

    public void setAutomaticClose(boolean automaticClose) {
        this.automaticClose = automaticClose;
    }

    public boolean isPrintSelected() {
        return m_jPrint.isSelected();
    }

    public List<PaymentInfo> getSelectedPayments() {
        return new ArrayList<>(m_aPaymentInfo.getPayments());
    }

    public List<PlanInstallmentAmount> getPlanInstallmentAmounts() {
        return new ArrayList<>(planInstallmentAmounts.values());
    }

    /**
     * Shows the dialog to pay total. A zero total closes at once with the default payment when
     * the dialog closes automatically. True when accepted.
     */
    public boolean showDialog(double total, CustomerInfoExt customer) {
        m_dTotal = total;
        m_dTicketTotal = total;
        m_dPaid = 0.0;
        customerExt = customer;
        accepted = false;
        m_aPaymentInfo.removeAll();
        planInstallmentAmounts.clear();
        m_jPaymentList.clearPaymentLines();
        m_title = getTitle() == null || getTitle().isEmpty() ? AppLocal.getIntString("payment.title") : getTitle();
        setTitle(m_title);
        m_jTotalEuros.setText(Formats.CURRENCY.formatValue(m_dTotal));
        if (automaticClose && total == 0.0 && viewMode != PaymentViewModesEnum.SimpleMode) {
            m_aPaymentInfo.add(getDefaultPayment(total));
            return true;
        }
        if (m_jTabPayment.getTabCount() > 0) {
            m_jTabPayment.setSelectedIndex(0);
        }
        printState();
        setLocationRelativeTo(getOwner());
        KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
        try {
            setVisible(true);
        } finally {
            KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);
        }
        return accepted;
    }

    /** A customer account payment (or refund, the amounts negated) of the given debt. */
    public boolean showDialogCustomersPayment(Double total, CustomerInfoExt customer, boolean refund) {
        if (refund) {
            customerExt = customer;
            activateRefund();
        }
        return showDialog(total == null ? 0.0 : total, customer);
    }

    /** A tab reports whether its amount can be added and whether it pays everything. */
    @Override
    public void setStatus(boolean isPositive, boolean isComplete) {
        setStatusPanel(isPositive, isComplete);
    }

    /** Shows what is paid and left and starts the tab on what is left. */
    public void printState() {
        applyOffers();
        m_jTotalOffers.setText(Formats.CURRENCY.formatValue(m_dPaid));
        m_jRemaininglEuros.setText(Formats.CURRENCY.formatValue(m_dTotal - m_dPaid));
        m_jButtonRemove.setEnabled(!m_aPaymentInfo.isEmpty());
        m_jPaymentList.refresh();
        activateTab();
        activateSubPayment();
    }

    /** The tab shown starts on what is left to pay. */
    private void activateTab() {
        JPaymentInterface jpay = (JPaymentInterface) m_jTabPayment.getSelectedComponent();
        if (jpay != null) {
            jpay.activate(customerExt, RoundUtils.round(m_dTotal - m_dPaid), m_sTransactionID);
        }
    }

    /** The tab shown was changed or started: what the dialog shows besides it. */
    protected void activateSubPayment() {
    }

    protected void activatePaymentTab(int index) {
        m_jTabPayment.setSelectedIndex(index);
        activateTab();
        activateSubPayment();
    }

    public void selectPaymentUp() {
        int i = m_jTabPayment.getSelectedIndex();
        if (i > 0) {
            activatePaymentTab(i - 1);
        }
    }

    public void selectPaymentDown() {
        int i = m_jTabPayment.getSelectedIndex();
        if (i >= 0 && i < m_jTabPayment.getTabCount() - 1) {
            activatePaymentTab(i + 1);
        }
    }

    /** Applies the offers of the payments to the total. */
    protected void applyOffers() {
        applyOffers(m_dTicketTotal);
    }

    protected void applyOffers(Double amount) {
        if (!offersCanApply()) {
            return;
        }
        // the ticket's offers as the tab's payment method takes them, parsed afresh each time, taken off the total the
        // dialog was given (the ticket's with its perceptions): the parser's own sum of the lines is not the ticket's total
        double perceptions = PerceptionParser.getPerceptionsTotalAmount();
        OffersParser parser = XPos.getTicketView().getOfferParser();
        parser.reset();
        parser.prepare(XPos.getTicketView().getActiveTicket());
        m_dTotal = RoundUtils.round(amount + parser.parseOffers(((JPaymentSource) m_jTabPayment.getSelectedComponent()).getPaymentMethod(), 0, 0, amount - perceptions,
                null, XPos.getTicketView().getSelectedPriceListId(), new LinkedList<>(m_aPaymentInfo.getPayments())) - parser.getTotalReceipt());
        m_jTotalEuros.setText(Formats.CURRENCY.formatValue(m_dTotal));
    }

    public boolean offersCanApply() {
        return false;
    }

    /** Turns the dialog into a refund (negated amounts). */
    public void activateRefund() {
    }

    /** Selects again the tab shown, cleared. */
    protected void reselectCurrentPayment(boolean reset) {
        JPaymentSource jps = (JPaymentSource) m_jTabPayment.getSelectedComponent();
        if (jps != null && reset) {
            jps.reset();
        }
        activateTab();
        activateSubPayment();
    }

    /** True when the payment's method sells in installment plans. */
    protected boolean containsPlanInstallment(PaymentInfo payment) {
        if (payment == null || payment.getPaymentMethod() == null) {
            return false;
        }
        try {
            return !ar.com.quabedex.context.XPos.getDataLogicSales().getPaymentPlans(payment.getPaymentMethod().getId()).isEmpty();
        } catch (BasicException e) {
            return false;
        }
    }

    /** Lets the user pick the plan of the payment; its surcharge is kept in planInstallmentAmount. */
    protected boolean planSelector(PaymentInfo payment) {
        if (JPlanSelector.showDialog(this, payment)) {
            planInstallmentAmount = JPlanSelector.getResult();
            return planInstallmentAmount != null;
        }
        return false;
    }

    /**
     * Asks the plan of a payment whose method sells in plans and keeps it on the payment, charged
     * with the plan's surcharge as its adjustment (what is paid of the total stays the amount
     * typed); false when none is picked. A refund's payment takes no plan: it gives back the plan lines of the ticket refunded.
     */
    protected boolean planSelected(PaymentInfo payment) {
        if (payment.getTotal() < 0 || !containsPlanInstallment(payment)) {
            return true;
        }
        if (!planSelector(payment)) {
            return false;
        }
        payment.setPlanId(planInstallmentAmount.getPlanInstallment().getPlanId());
        payment.setInstalments(planInstallmentAmount.getPlanInstallment().getInstallment());
        payment.setPlanName(planInstallmentAmount.getPaymentPlan());
        payment.setPaid(RoundUtils.round(payment.getPaid() + planInstallmentAmount.getAmount()));
        payment.setTotal(RoundUtils.round(payment.getTotal() + planInstallmentAmount.getAmount()));
        payment.setAdjustment(planInstallmentAmount.getAmount());
        planInstallmentAmounts.put(payment, planInstallmentAmount);
        return true;
    }

    /** Asks the data of the payment its method needs (bank, card...); false when missing. */
    protected boolean completeDataPaymentMethod(JPaymentSource source) {
        return source.getPaymentDetail() == null || !source.getPaymentDetail().mustInputData();
    }

    /** Adds the amount of the tab shown to the payments. */
    public void add() {
        if (!m_jButtonAdd.isEnabled()) {
            return;
        }
        PaymentInfo p = ((JPaymentInterface) m_jTabPayment.getSelectedComponent()).executePayment();
        if (p != null && p.getTotal() != 0.0 && planSelected(p)) {
            m_aPaymentInfo.add(p);
            m_jPaymentList.addPaymentLine(p);
            m_dPaid = m_aPaymentInfo.getTotal();
            printState();
        }
    }

    /** Removes the payment selected in the list. */
    public void remove() {
        int i = m_jPaymentList.getSelectedIndex();
        if (i >= 0 && i < m_aPaymentInfo.getPayments().size()) {
            planInstallmentAmounts.remove(m_aPaymentInfo.getPayments().get(i));
            m_aPaymentInfo.remove(i);
            m_jPaymentList.removePaymentLine(i);
            m_dPaid = m_aPaymentInfo.getTotal();
            printState();
        }
    }

    /** Accepts: the tab's amount is added and the dialog closes. */
    public void confirm() {
        if (!m_jButtonOK.isEnabled()) {
            return;
        }
        PaymentInfo p = ((JPaymentInterface) m_jTabPayment.getSelectedComponent()).executePayment();
        if (p == null) {
            return; // not paid (declined, cancelled): the dialog stays
        }
        if (p.getTotal() != 0.0 && !planSelected(p)) {
            return;
        }
        accepted = perceptionsAccepted(p, planInstallmentAmounts.get(p));
        if (accepted && p.getTotal() != 0.0) {
            m_aPaymentInfo.add(p);
        }
        closeForm();
    }

    /** The perceptions this payment closes the sale with, shown to accept (none but in a sale's dialog); false when refused. */
    protected boolean perceptionsAccepted(PaymentInfo p, PlanInstallmentAmount plan) {
        return true;
    }

    protected void closeForm() {
        setVisible(false);
        dispose();
    }

    // ------------------------------------------------------------------ tabs

    /** Makes the tab of one payment type. */
    public interface JPaymentCreator {
        public JPaymentInterface createJPayment();

        public String getKey();

        public String getLabelKey();
    }

    public class JPaymentCashCreator implements JPaymentCreator {
        @Override
        public JPaymentInterface createJPayment() {
            return new JPaymentCashPos(JPaymentSelect.this);
        }

        @Override
        public String getKey() {
            return "payment.cash";
        }

        @Override
        public String getLabelKey() {
            return "tab.cash";
        }
    }

    public class JPaymentChequeCreator implements JPaymentCreator {
        @Override
        public JPaymentInterface createJPayment() {
            return new JPaymentCheque(JPaymentSelect.this);
        }

        @Override
        public String getKey() {
            return "payment.cheque";
        }

        @Override
        public String getLabelKey() {
            return "tab.cheque";
        }
    }

    public class JPaymentPaperCreator implements JPaymentCreator {
        @Override
        public JPaymentInterface createJPayment() {
            return new JPaymentAmount(JPaymentSelect.this, PaymentTypesEnum.PAPER_IN);
        }

        @Override
        public String getKey() {
            return "payment.paper";
        }

        @Override
        public String getLabelKey() {
            return "tab.paperin";
        }
    }

    /** Card entered by hand. */
    public class JPaymentMagcardCreator implements JPaymentCreator {
        @Override
        public JPaymentInterface createJPayment() {
            return new JPaymentAmount(JPaymentSelect.this, PaymentTypesEnum.MAGCARD);
        }

        @Override
        public String getKey() {
            return "payment.magcard";
        }

        @Override
        public String getLabelKey() {
            return "tab.magcard";
        }
    }

    /** Card entered by hand, its card picked among the card payment methods. */
    public class JPaymentMagcardSelectorCreator extends JPaymentMagcardCreator {
    }

    /** Electronic payment through the gateway of the payment method (JPaymentElectronic). */
    public class JPaymentElectronicCreator implements JPaymentCreator {
        @Override
        public JPaymentInterface createJPayment() {
            return new JPaymentElectronic(JPaymentSelect.this);
        }

        @Override
        public String getKey() {
            return "payment.electronic";
        }

        @Override
        public String getLabelKey() {
            return "tab.electronic";
        }
    }

    public class JPaymentFreeCreator implements JPaymentCreator {
        @Override
        public JPaymentInterface createJPayment() {
            return new JPaymentFree(JPaymentSelect.this);
        }

        @Override
        public String getKey() {
            return "payment.free";
        }

        @Override
        public String getLabelKey() {
            return "tab.free";
        }
    }

    /** The customer's account. */
    public class JPaymentDebtCreator implements JPaymentCreator {
        @Override
        public JPaymentInterface createJPayment() {
            return new JPaymentDebt(JPaymentSelect.this);
        }

        @Override
        public String getKey() {
            return "payment.debt";
        }

        @Override
        public String getLabelKey() {
            return "tab.debt";
        }
    }

    /** Account payments declared in a cash declaration, with no customer. */
    public class JPaymentDebtDeclarator implements JPaymentCreator {
        @Override
        public JPaymentInterface createJPayment() {
            return new JPaymentDebtEx(JPaymentSelect.this);
        }

        @Override
        public String getKey() {
            return "payment.debt";
        }

        @Override
        public String getLabelKey() {
            return "tab.debt";
        }
    }

    // ------------------------------------------------------------------ payment list

    /** The payments added, as a table of method and amount. */
    public static class JPaymentLines extends JPanel {

        private final List<PaymentInfo> lines = new ArrayList<>();
        private final AbstractTableModel model = new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return lines.size();
            }

            @Override
            public int getColumnCount() {
                return 2;
            }

            @Override
            public String getColumnName(int column) {
                return AppLocal.getIntString(column == 0 ? "label.paymentmethod" : "label.amount");
            }

            @Override
            public Object getValueAt(int row, int column) {
                PaymentInfo p = lines.get(row);
                return column == 0 ? p.printName() : Formats.CURRENCY.formatValue(p.getTotal());
            }
        };
        private final JTable table = new JTable(model);

        public JPaymentLines() {
            super(new BorderLayout());
            table.setFocusable(false);
            add(new JScrollPane(table), BorderLayout.CENTER);
            setPreferredSize(new java.awt.Dimension(260, 0));
        }

        public void addPaymentLine(PaymentInfo p) {
            lines.add(p);
            model.fireTableDataChanged();
        }

        public void removePaymentLine(int i) {
            lines.remove(i);
            model.fireTableDataChanged();
        }

        public void clearPaymentLines() {
            lines.clear();
            model.fireTableDataChanged();
        }

        public void refresh() {
            model.fireTableDataChanged();
        }

        public JTable getTable() {
            return table;
        }

        public int getSelectedIndex() {
            return table.getSelectedRow();
        }
    }
}
