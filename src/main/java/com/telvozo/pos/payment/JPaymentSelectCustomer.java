/*
 * Payment dialog for settling a customer's account, built on JPaymentSelect with cash, cheque,
 * paper and magcard tabs and with offers turned off. A payment taken from the selected tab can be
 * split by an installment plan into a main line and an offsetting surcharge line. It is negated
 * when refund mode is on and then appended to the shared m_aPaymentInfo list and the visible
 * m_jPaymentList. Confirm adds any pending tab amount, and in refund mode asks for PAYMENT_VOID
 * authorization and checks the debt limit before accepting and closing. init creates the pair map
 * and rewires OK and Enter, so it must run before add or remove.
 */
package com.telvozo.pos.payment;

import ar.com.quabedex.cash.CashMovementTypesEnum;
import ar.com.quabedex.context.XParams;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.payment.JPaymentSource;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;

import com.telvozo.format.DoubleUtils;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.util.RoundUtils;

import java.awt.ComponentOrientation;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class JPaymentSelectCustomer extends JPaymentSelect {

    /**
     * Static, so a value set by getDialog(parent, exceed) stays in force for later dialogs until
     * that overload is called again; when true, printState uses its own button rules.
     */
    private static boolean exceededPayments = false;

    /**
     * Refund mode, flipped by activateRefund; while true, added amounts are negated and confirm
     * runs the void authorization and debt-limit checks.
     */
    private Boolean m_funActive = false;

    /**
     * Links a plan payment's main line and its surcharge line under the keys "<uuid>/0" and
     * "<uuid>/1", so remove can find both lines starting from either one.
     */
    private Map<String, PaymentInfo> mapRemovePaymentPlan;

    /**
     * Creates a new instance of JPaymentSelectCustomer
     */
    protected JPaymentSelectCustomer(java.awt.Frame parent, boolean modal, ComponentOrientation o) {
        super(parent, modal, o);
    }

    protected JPaymentSelectCustomer(java.awt.Dialog parent, boolean modal, ComponentOrientation o) {
        super(parent, modal, o);
    }

    /**
     * Reselects the current tab and recomputes totals; called when plan selection is cancelled or
     * when the validation script rejects a payment.
     */
    private void refreshCurrentPayment() {
        XPos.addMethodLog(this.getClass());
        activatePaymentTab(m_jTabPayment.getSelectedIndex());
        updateTotals();
    }

    private void registerEnterKeyHandler() {
        // Enter runs the selected tab's payment and passes it to the "Validate.Customers.Payments"
        // beanshell script; only a result whose text parses as true confirms, and anything else
        // refreshes the tab.
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, keyEvent -> {
            XPos.addKeyTypedLog(this.getClass(), "ENTER");
            if (m_jButtonOK.isEnabled()) {
                var returnPayment = ((JPaymentInterface) m_jTabPayment.getSelectedComponent()).executePayment();

                var ret = Boolean.parseBoolean(String.valueOf(XPos.evalScript("beanshell", "Validate.Customers.Payments", new XParams().put("paymentinfo", returnPayment))));
                if (!ret) {
                    refreshCurrentPayment();
                } else {
                    confirm();
                }
            }
        });
    }

    @Override
    public void init(CashMovementTypesEnum cashMovementType) {
        super.init(cashMovementType);

        registerEnterKeyHandler();

        setLocationRelativeTo(XPos.getRootApp());

        // Clicking a tab header recomputes the remaining amount and resets the entry field.
        m_jTabPayment.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                updateTotals();
            }
        });

        mapRemovePaymentPlan = new HashMap<>();

        // Drops every listener already attached to OK, so the button only ever calls this class's
        // confirm.
        for (var actionlistener : m_jButtonOK.getActionListeners()) {
            m_jButtonOK.removeActionListener(actionlistener);
        }

        m_jButtonOK.addActionListener(e -> confirm());
    }

    public static JPaymentSelect getDialog(java.awt.Component parent) {
        Window window = getWindow(parent);
        // The modal dialog is owned by the parent's window; any owner that is not a Frame is cast
        // to Dialog.
        if (window instanceof java.awt.Frame) {
            return new JPaymentSelectCustomer((java.awt.Frame) window, true, parent.getComponentOrientation());
        } else {
            return new JPaymentSelectCustomer((java.awt.Dialog) window, true, parent.getComponentOrientation());
        }
    }

    public static JPaymentSelect getDialog(java.awt.Component parent, boolean exceed) {
        // Stores the flag before building the dialog, so printState of this and any later instance
        // follows it.
        exceededPayments = exceed;
        return getDialog(parent);
    }

    @Override
    protected void activatePaymentTab(int index) {
        m_jTabPayment.setSelectedIndex(index);
    }

    @Override
    protected void activateSubPayment() {
        updateTotals();
    }

    @Override
    protected void addTabs() {
        addTabPayment(new JPaymentSelect.JPaymentCashCreator());
        addTabPayment(new JPaymentSelect.JPaymentChequeCreator());
        addTabPayment(new JPaymentSelect.JPaymentPaperCreator());
        addTabPayment(new JPaymentSelect.JPaymentMagcardCreator());
        setHeaderVisible(true);
    }

    @Override
    public void setStatus(boolean positive, boolean isComplete) {
        // Reads the selected tab's tendered amount; unless it rounds to at least 0.01, both Add
        // and OK are disabled whatever positive and isComplete say.
        JPaymentSource jpms = (JPaymentSource) m_jTabPayment.getComponent(m_jTabPayment.getSelectedIndex());
        boolean status = (DoubleUtils.fixDecimals(jpms.m_jTendered.getDoubleValue()) >= 0.01);

        setStatusPanel(status && positive, status && isComplete);
    }

    @Override
    protected void setStatusPanel(boolean add, boolean ok) {
        setAddEnabled(add);
        setOKEnabled(ok);
    }

    @Override
    protected PaymentInfo getDefaultPayment(double totalPendiente) {
        // The default is a cash payment with paid and total both equal to the outstanding amount.
        return new PaymentInfoCash(totalPendiente, totalPendiente);
    }

    @Override
    public void printState() {
        // In exceeded mode Add, Remove and OK are each enabled exactly when at least one payment
        // is listed, and totals are recomputed.
        if (!exceededPayments) {
            super.printState();
        } else {
            activatePaymentTab(m_jTabPayment.getSelectedIndex());
            m_jButtonAdd.setEnabled(!m_aPaymentInfo.isEmpty());
            m_jButtonRemove.setEnabled(!m_aPaymentInfo.isEmpty());
            m_jButtonOK.setEnabled(!m_aPaymentInfo.isEmpty());
            m_jPaymentList.getTable().updateUI();
            updateTotals();
        }
    }

    /**
     * The remaining amount is the total minus listed payments minus change, so a total of 100 with
     * 30 listed and no change shows 70. The tab's entry is then reset to zero, Add is disabled,
     * and OK is enabled only if lines exist. An ArrayIndexOutOfBoundsException while reading the
     * tab's payment method becomes a "no active payment" warning.
     */
    private void updateTotals() {
        JPaymentSource jps = (JPaymentSource) m_jTabPayment.getSelectedComponent();
        double s = m_dTotal - m_aPaymentInfo.getTotal() - m_aPaymentInfo.getChange();
        m_jTotalEuros.setText(Formats.CURRENCY.formatValue(s));
        m_jTotalOffers.setText(Formats.CURRENCY.formatValue(m_dPaid));
        jps.reset();
        jps.m_jMoneyEuros.setText(Formats.CURRENCY.formatValue(0.0));
        this.setStatusPanel(false, !m_aPaymentInfo.isEmpty());
        try {
            jps.setPaymentMethodSelected(jps.executePayment().getPaymentMethod().getName());
        } catch (ArrayIndexOutOfBoundsException ex) {
            XPos.messageWarning(AppLocal.getIntString("message.noactivepayment"));
        }
    }

    @Override
    public void selectPaymentUp() {
        super.selectPaymentUp();
        updateTotals();
    }

    @Override
    public void selectPaymentDown() {
        super.selectPaymentDown();
        updateTotals();
    }

    /**
     * Offers are not applied to customer payments
     */
    @Override
    protected void applyOffers(Double amount) {}

    /**
     * Adds the current payment to the list
     */
    @Override
    public void add() {
        if (m_jButtonAdd.isEnabled()) {
            var returnPayment = ((JPaymentInterface) m_jTabPayment.getSelectedComponent()).executePayment();
            PaymentInfo paymentSurchargeInfo = null;

            if (returnPayment != null) {
                // An exact zero warns the user; printState still runs afterwards.
                if (returnPayment.getTotal() == 0.0) {
                    XPos.messageWarning(AppLocal.getIntString("message.amount.must.not.be.zero"));
                } else {
                    // Nonzero amounts that round below 0.01, which includes every negative amount,
                    // return silently without refreshing state.
                    if (DoubleUtils.fixDecimals(returnPayment.getTotal()) < 0.01) {
                        return;
                    }

                    // For a payment with plan installments, the user picks a plan, and cancelling
                    // aborts. The plan amount is added to paid and total, so 100 with a 15
                    // surcharge becomes 115, and a separate -15 surcharge line is built from it.
                    if (this.containsPlanInstallment(returnPayment)) {
                        if (!planSelector(returnPayment)) {
                            refreshCurrentPayment();
                            return;
                        }

                        returnPayment.setPaid(returnPayment.getPaid() + planInstallmentAmount.getAmount());
                        returnPayment.setTotal(returnPayment.getTotal() + planInstallmentAmount.getAmount());
                        paymentSurchargeInfo = this.createSurchargePayment(returnPayment);
                    }

                    // Negation comes after the plan adjustment, so in refund mode 115 becomes
                    // -115.
                    if (m_funActive) {
                        returnPayment.setPaid(-returnPayment.getPaid());
                        returnPayment.setTotal(-returnPayment.getTotal());
                    }

                    // completeDataPaymentMethod can veto the payment before anything is added to
                    // the lists.
                    if (!completeDataPaymentMethod((JPaymentSource) m_jTabPayment.getSelectedComponent())) {
                        return;
                    }

                    m_aPaymentInfo.add(returnPayment);
                    m_jPaymentList.addPaymentLine(returnPayment);

                    // The surcharge line is added only when its rounded amount lies outside ±0.01.
                    // In refund mode it is negated too, so it still offsets the main line (-115
                    // and +15). Both lines are paired in the map under one random key, and the
                    // chosen plan is cleared.
                    if (paymentSurchargeInfo != null && (DoubleUtils.fixDecimals(paymentSurchargeInfo.getPaid()) > 0.01 ||
                        DoubleUtils.fixDecimals(paymentSurchargeInfo.getPaid()) < -0.01)) {
                        if (m_funActive) {
                            paymentSurchargeInfo.setPaid(-paymentSurchargeInfo.getPaid());
                            paymentSurchargeInfo.setTotal(-paymentSurchargeInfo.getTotal());
                        }

                        var keymap = UUID.randomUUID().toString();

                        m_aPaymentInfo.add(paymentSurchargeInfo);
                        m_jPaymentList.addPaymentLine(paymentSurchargeInfo);

                        this.mapRemovePaymentPlan.put(keymap + "/0", returnPayment);
                        this.mapRemovePaymentPlan.put(keymap + "/1", paymentSurchargeInfo);

                        planInstallmentAmount = null;
                    }

                    // Change is zeroed on the added line, and m_dPaid is recomputed from the whole
                    // list rather than incremented.
                    returnPayment.setChange(0.0);
                    m_dPaid = m_aPaymentInfo.getTotal();

                    ((JPaymentSource) m_jTabPayment.getSelectedComponent()).getPaymentDetail().fillData(returnPayment);
                }
                this.printState();
            }
        }
    }

    @Override
    public void remove() {
        // Requires at least one listed payment; the selected row index addresses m_aPaymentInfo
        // and m_jPaymentList alike.
        if (m_jButtonRemove.isEnabled() && !m_aPaymentInfo.isEmpty()) {
            String keyRemove = null;
            List<Integer> listRemove = new ArrayList<>();

            var index = m_jPaymentList.getSelectedIndex();
            var paymentInfo = m_aPaymentInfo.getPayments().get(index);

            // A line belonging to a plan pair can only be removed together with its partner, after
            // the user confirms.
            if (this.mapRemovePaymentPlan.containsValue(paymentInfo)) {
                if (!XPos.confirmDialog("message.delete.payment.type.lines")) {
                    return;
                }

                // Recovers the UUID prefix from the key of the map entry whose value equals the
                // selected line.
                for (var entry: this.mapRemovePaymentPlan.entrySet()) {
                    if (entry.getValue().equals(paymentInfo)) {
                        keyRemove = entry.getKey().substring(0, entry.getKey().indexOf("/"));
                    }
                }

                var p1 = this.mapRemovePaymentPlan.get(keyRemove + "/0");
                var p2 = this.mapRemovePaymentPlan.get(keyRemove + "/1");

                // Collects the list positions of both paired lines in ascending order.
                for (int i = 0; i < m_aPaymentInfo.getPayments().size(); i++) {
                    var removePaymentInfo = m_aPaymentInfo.getPayments().get(i);

                    if (removePaymentInfo.equals(p1) || removePaymentInfo.equals(p2)) {
                        listRemove.add(i);
                    }
                }

                if (!listRemove.isEmpty()) {
                    // The larger index is removed first so that removing it does not shift the
                    // smaller one; for positions 2 and 3, index 3 goes before index 2.
                    if (listRemove.get(0) > listRemove.get(1)) {
                        m_aPaymentInfo.remove(listRemove.get(0).intValue());
                        m_aPaymentInfo.remove(listRemove.get(1).intValue());

                        m_jPaymentList.removePaymentLine(listRemove.get(0).intValue());
                        m_jPaymentList.removePaymentLine(listRemove.get(1).intValue());
                    } else {
                        m_aPaymentInfo.remove(listRemove.get(1).intValue());
                        m_aPaymentInfo.remove(listRemove.get(0).intValue());

                        m_jPaymentList.removePaymentLine(listRemove.get(1).intValue());
                        m_jPaymentList.removePaymentLine(listRemove.get(0).intValue());
                    }
                }
            } else {
                // An unpaired line is removed by its index alone.
                m_aPaymentInfo.remove(index);
                m_jPaymentList.removePaymentLine(index);
            }

            this.applyOffers();
            // The paid figure is recomputed from the lines that remain.
            m_dPaid = m_aPaymentInfo.getTotal();

            this.printState();
        }
    }

    /**
     * Copies the main payment and sets paid and total to minus the plan amount, tagging the copy
     * with the plan ID, installment count and plan name. It reads planInstallmentAmount, so
     * planSelector must have succeeded first.
     */
    private PaymentInfo createSurchargePayment(PaymentInfo returnPayment) {
        var paymentSurchargeInfo = returnPayment.copyPayment();

        paymentSurchargeInfo.setPaid(-planInstallmentAmount.getAmount());
        paymentSurchargeInfo.setTotal(-planInstallmentAmount.getAmount());
        paymentSurchargeInfo.setPlanId(planInstallmentAmount.getPlanInstallment().getPlanId());
        paymentSurchargeInfo.setInstalments(planInstallmentAmount.getPlanInstallment().getInstallment());
        paymentSurchargeInfo.setPlanName(planInstallmentAmount.getPaymentPlan());

        return paymentSurchargeInfo;
    }

    @Override
    public boolean offersCanApply() {
        // Customer account payments never take offers.
        return false;
    }

    public PaymentInfoList getPaymentInfoList() {
        // Returns the live list that the dialog edits, not a snapshot.
        return m_aPaymentInfo;
    }

    /**
     * If confirmed set accepted
     */
    @Override
    public void confirm() {
        // Both the OK button and the Enter handler lead here.
        XPos.addMethodLog(this.getClass());

        // Guard needed because the Enter path can arrive without a button click.
        if (!m_jButtonOK.isEnabled()) return;

        JPaymentSource jpms = (JPaymentSource) m_jTabPayment.getComponent(m_jTabPayment.getSelectedIndex());

        var returnPayment = ((JPaymentInterface) m_jTabPayment.getSelectedComponent()).executePayment();
        PaymentInfo paymentSurchargeInfo = null;

        // With no listed payments and no positive pending amount, confirm warns, reactivates the
        // entry field and returns without accepting.
        if (m_aPaymentInfo.isEmpty() &
                (returnPayment == null || returnPayment.getPaid() <= 0.0)) {
            XPos.messageWarning(AppLocal.getIntString("warning.no.media.captured"));
            jpms.m_jTendered.activate();
            reselectCurrentPayment(true);
            return;
        }

        if (returnPayment != null) {
            // A pending nonzero tab amount is added with the same plan, refund and surcharge steps
            // as add, but without the 0.01 rounding check.
            if (returnPayment.getTotal() != 0.0) {
                if (this.containsPlanInstallment(returnPayment)) {
                    if (!planSelector(returnPayment)) {
                        refreshCurrentPayment();
                        return;
                    }

                    returnPayment.setPaid(returnPayment.getPaid() + planInstallmentAmount.getAmount());
                    returnPayment.setTotal(returnPayment.getTotal() + planInstallmentAmount.getAmount());
                    paymentSurchargeInfo = this.createSurchargePayment(returnPayment);
                }

                if (m_funActive) {
                    returnPayment.setPaid(-returnPayment.getPaid());
                    returnPayment.setTotal(-returnPayment.getTotal());
                }

                if (!completeDataPaymentMethod((JPaymentSource) m_jTabPayment.getSelectedComponent())) {
                    return;
                }

                m_aPaymentInfo.add(returnPayment);
                m_jPaymentList.addPaymentLine(returnPayment);

                if (paymentSurchargeInfo != null && (DoubleUtils.fixDecimals(paymentSurchargeInfo.getPaid()) > 0.01 ||
                    DoubleUtils.fixDecimals(paymentSurchargeInfo.getPaid()) < -0.01)) {
                    if (m_funActive) {
                        paymentSurchargeInfo.setPaid(-paymentSurchargeInfo.getPaid());
                        paymentSurchargeInfo.setTotal(-paymentSurchargeInfo.getTotal());
                    }

                    var keymap = UUID.randomUUID().toString();

                    m_aPaymentInfo.add(paymentSurchargeInfo);
                    m_jPaymentList.addPaymentLine(paymentSurchargeInfo);

                    this.mapRemovePaymentPlan.put(keymap + "/0", returnPayment);
                    this.mapRemovePaymentPlan.put(keymap + "/1", paymentSurchargeInfo);

                    planInstallmentAmount = null;
                }

                returnPayment.setChange(0.0);
                m_dPaid = m_aPaymentInfo.getTotal();
            }

            // The authorization message lists each method with its nonzero paid amount, one per
            // line, and the sum of the totals is used for the debt check.
            if (m_funActive) {
                StringBuilder msg = new StringBuilder();
                Double totalpaid = 0.0;

                for (PaymentInfo p : m_aPaymentInfo.getPayments()) {
                    if (p.getPaid() != -0.0 && p.getPaid() != 0.0)
                        msg.append(p.getPaymentMethod().getName()).append(": ").append(p.getPaid()).append("\n");
                    totalpaid += p.getTotal();
                }

                // If PAYMENT_VOID is refused for this customer, the dialog stays open and accepted
                // stays false.
                if (!XPos.getFunctionManager().checkFunction(null, PosFunctionsEnum.PAYMENT_VOID,
                        customerExt.getName(), msg.toString())) {
                    accepted = false;
                    this.printState();
                    return;
                }

                // The debt after the refund is the current debt minus the negative refund total.
                // For example, a debt of 50 with refunds totalling -30 gives 80, and with a
                // maximum of 70 every line is cleared and the dialog stays open.
                if (RoundUtils.round(customerExt.getCurdebt(), 2) - RoundUtils.round(totalpaid, 2) > customerExt.getMaxdebt()) {
                    XPos.messageError(AppLocal.getIntString("message.payment.refund.exceeds.maximum.debt"));
                    accepted = false;
                    m_jPaymentList.clearPaymentLines();
                    m_aPaymentInfo.removeAll();
                    m_dPaid = m_aPaymentInfo.getTotal();
                    this.printState();
                    return;
                }
            }
        }

        // Also reached when the tab yields no payment but lines are already listed.
        accepted = true;
        closeForm();
    }

    public boolean isPaymentVoid() {
        // True while the dialog is in refund mode.
        return m_funActive;
    }

    /**
     * Activates a refund or cancels the refund
     */
    @Override
    public void activateRefund() {
        // Entering refund mode sets the refund title, and leaving it keeps the text before " ** ",
        // so the title must contain that marker. Any exception here is rethrown as
        // BeanFactoryException.
        try {
            m_title = m_funActive ? m_title.substring(0, m_title.indexOf(" ** ")) :
                    AppLocal.getIntString("title.currentaccountrefund");
            m_funActive = !m_funActive;
            m_jLblTotalOffers.setText(AppLocal.getIntString("label.paymentrefund"));
            setTitle(m_title);
            Double value = customerExt.getCurdebt();
            // Only each line's paid amount changes sign, not its total. The shown figure is the
            // current debt minus the sum of totals, so a debt of 200 with one line totalling 50
            // shows 150.
            for (PaymentInfo pi : m_aPaymentInfo.getPayments()) {
                pi.setPaid(-pi.getPaid());
                value = value - pi.getTotal();
            }
            m_jPaymentList.refresh();
            m_jTotalEuros.setText(Formats.CURRENCY.formatValue(value));
        } catch (Exception e) {
            throw new BeanFactoryException(e.getMessage());
        }
    }
}
