/*
 * Drives the cash-movement payment dialog: it picks which payment tabs appear for the movement
 * type, adds captured payments to the running list, and on confirm may run a cash-out check. For a
 * MEDIA_OUT movement, init loads per-method totals when the VALIDATE_CASHOUT function is active.
 * validCashOut then sums the captured payments by method and compares each sum with that method's
 * total. Methods that go over are listed in a message and need user confirmation and a function
 * check before the dialog closes as accepted. Every UI refresh goes through refresh, which shows
 * the total net of change and resets the selected tab.
 */
package ar.com.quabedex.cash;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.payment.JPaymentSource;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.security.function.FunctionInfo;

import com.telvozo.basic.BasicException;
import com.telvozo.format.DoubleUtils;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.payment.JPaymentInterface;
import com.telvozo.pos.payment.JPaymentSelect;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.PaymentInfoCash;
import com.telvozo.pos.payment.PaymentInfoInCash;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JPaymentSelectCash extends JPaymentSelect {

    /**
     * Per-method totals used as cash-out limits; filled only for MEDIA_OUT and empty when the
     * function is off or loading fails.
     */
    private List<PaymentInfoInCash> listPayments;
    private FunctionInfo functionInfo;
    private String receiptId;
    private StringBuilder messageFunctions;
    /**
     * Payment method id mapped to the summed paid amount; entries within their limit are removed,
     * so what remains are the methods over their limit.
     */
    private Map<String, Double> mapPaymentAmounts;
    /**
     * Payment method id mapped to its name, used to build the over-limit message.
     */
    private Map<String, String> mapPaymentDetails;

    public JPaymentSelectCash(java.awt.Frame parent, boolean modal, ComponentOrientation o) {
        super(parent, modal, o);
    }

    public JPaymentSelectCash(java.awt.Dialog parent, boolean modal, ComponentOrientation o) {
        super(parent, modal, o);
    }

    /**
     * Chooses the constructor by the owning window's type; any window that is not a Frame is cast
     * to Dialog.
     */
    public static JPaymentSelect getDialog(Component parent) {
        Window window = getWindow(parent);
        if (window instanceof Frame) {
            return new JPaymentSelectCash((Frame) window, true, parent.getComponentOrientation());
        } else {
            return new JPaymentSelectCash((Dialog) window, true, parent.getComponentOrientation());
        }
    }

    @Override
    protected void addTabs() {
        addTabPayment(new JPaymentSelect.JPaymentCashCreator());
        addTabPayment(new JPaymentSelect.JPaymentChequeCreator());
        addTabPayment(new JPaymentSelect.JPaymentPaperCreator());
        addTabPayment(new JPaymentSelect.JPaymentMagcardSelectorCreator());
        addTabPayment(new JPaymentSelect.JPaymentFreeCreator());
        addTabPayment(new JPaymentSelect.JPaymentDebtCreator());
        if (hasElectronicPayments()) {
            addTabPayment(new JPaymentSelect.JPaymentElectronicCreator());
        }
        setHeaderVisible(true);
    }

    @Override
    protected boolean hasElectronicPayments() {
        return CashMovementTypesEnum.MEDIA_MANIFEST.equals(m_movType) || CashMovementTypesEnum.MEDIA_OUT.equals(m_movType);
    }

    @Override
    protected void setStatusPanel(boolean isPositive, boolean isComplete) {
        // SimpleMode always enables both buttons; other modes allow adding only while the amount
        // is positive and not complete, and allow OK only once complete.
        if (getViewMode().equals(PaymentViewModesEnum.SimpleMode)) {
            setAddEnabled(true);
            setOKEnabled(true);
        } else {
            setAddEnabled(isPositive && !isComplete);
            setOKEnabled(isComplete);
        }
    }

    @Override
    protected PaymentInfo getDefaultPayment(double total) {
        // The default is a cash payment whose paid and tendered amounts both equal the total.
        return new PaymentInfoCash(total, total);
    }

    @Override
    public void printState() {
        refresh();
    }

    public void refresh() {
        JPaymentSource jps = (JPaymentSource) m_jTabPayment.getSelectedComponent();
        // Shows total minus change, e.g. a total of 100 with change of 20 displays 80.
        double s = m_aPaymentInfo.getTotal() - m_aPaymentInfo.getChange();
        m_jTotalEuros.setText(Formats.CURRENCY.formatValue(s));
        jps.reset();
        jps.m_jTendered.activate();
    }

    @Override
    protected void activateSubPayment() {
        refresh();
    }

    @Override
    protected void activatePaymentTab(int index) {
        // The tab is read before the index switch, so the detail reset below applies to the tab
        // being left, not the newly selected one.
        JPaymentSource jps = (JPaymentSource) m_jTabPayment.getSelectedComponent();
        m_jTabPayment.setSelectedIndex(index);
        if (jps.getPaymentDetail() != null) {
            jps.getPaymentDetail().reset();
        }
        refresh();
    }

    @Override
    public void add() {
        if (m_jButtonAdd.isEnabled()) {
            // A null result means the tab produced nothing, so neither the list nor the display
            // changes.
            PaymentInfo returnPayment = ((JPaymentInterface) m_jTabPayment.getSelectedComponent()).executePayment();
            if (returnPayment != null) {
                // A zero amount is rejected with a warning, but the display is still refreshed
                // below.
                if (returnPayment.getTotal() == 0.0) {
                    XPos.messageWarning(AppLocal.getIntString("message.amount.must.not.be.zero"));
                } else {
                    m_aPaymentInfo.add(returnPayment);
                    m_jPaymentList.addPaymentLine(returnPayment);
                    // Change is cleared after the line is added, so the listed line keeps its
                    // original change while the stored payment no longer adds to it.
                    returnPayment.setChange(0.0);
                    m_dPaid = m_aPaymentInfo.getTotal();
                    planInstallmentAmount = null;
                }
                printState();
            }
        }
    }

    @Override
    public void init(CashMovementTypesEnum mode, String receiptId) {
        super.init(mode);
        // Only MEDIA_OUT sets up the check state; in other modes the maps stay null, and
        // validCashOut never reads them because it checks the mode first.
        if (CashMovementTypesEnum.MEDIA_OUT.equals(m_movType)) {
            functionInfo = XPos.getFunctionManager().getFunctionInfo(PosFunctionsEnum.VALIDATE_CASHOUT);
            loadPaymentMethods();
            this.receiptId = receiptId;
            mapPaymentAmounts = new HashMap<>();
            mapPaymentDetails = new HashMap<>();
            messageFunctions = new StringBuilder();
        }
    }

    private void loadPaymentMethods() {
        // With the function missing or inactive, or after a database error, the list is empty.
        // After a database error the function is still active, so every captured method is
        // reported as over its limit.
        if(functionInfo != null && functionInfo.isActive())
        try {
            listPayments = InjectorHolder.getInstance(DataLogicSales.class).getPaymentMethodsExt();
        } catch (BasicException ex) {
            XPos.messageError("Error Base de datos ...", ex);
            listPayments = new ArrayList<>();
        } else {
            listPayments = new ArrayList<>();
        }
    }

    public boolean validCashOut(PaymentInfo returnPayment) {
        boolean result = true;
        if (CashMovementTypesEnum.MEDIA_OUT.equals(m_movType)
                && functionInfo != null && functionInfo.isActive()) {

            // Adds up paid amounts per method id. For example, two payments of 30 and 20 with the
            // same method give 50.
            for (PaymentInfo pi : m_aPaymentInfo.getPayments()) {
                if (mapPaymentAmounts.containsKey(pi.getPaymentMethod().getId())) {
                    mapPaymentAmounts.put(pi.getPaymentMethod().getId(), mapPaymentAmounts.get(pi.getPaymentMethod().getId()) + pi.getPaid());
                    mapPaymentDetails.put(pi.getPaymentMethod().getId(), pi.getPaymentMethod().getName());
                } else {
                    mapPaymentAmounts.put(pi.getPaymentMethod().getId(), pi.getPaid());
                    mapPaymentDetails.put(pi.getPaymentMethod().getId(), pi.getPaymentMethod().getName());
                }
            }

            for (PaymentInfoInCash piCash : listPayments) {
                // Both sides are rounded to two decimals before comparing. Continuing the example,
                // a limit of 60 drops the method, while a limit of 45 keeps it as over the limit.
                if (mapPaymentAmounts.containsKey(piCash.getPaymentMethodId())
                        && DoubleUtils.round(mapPaymentAmounts.get(piCash.getPaymentMethodId()), 2)
                        <= DoubleUtils.round(piCash.getTotal(), 2)) {
                    mapPaymentAmounts.remove(piCash.getPaymentMethodId());
                }
            }

            for (Map.Entry<String, Double> entry : mapPaymentAmounts.entrySet()) {
                appendPaymentDetail(mapPaymentDetails.get(entry.getKey()), entry.getValue());
            }

            if (!mapPaymentAmounts.isEmpty()) {
                String functionEnabledStr = XPos.getActiveUser().getFunctions().getProperty(PosFunctionsEnum.VALIDATE_CASHOUT.name());
                // The user's function property counts as granted only when it equals "true",
                // ignoring case; otherwise the prompt adds an authorization-needed note.
                boolean functionEnabled = functionEnabledStr != null && functionEnabledStr.equalsIgnoreCase("true");
                String additionalMsg = "";
                if (!functionEnabled) {
                    additionalMsg = AppLocal.getIntString("message.authorization.needed");
                }
                boolean cancelProcess = false;
                // Declining the prompt, or failing the function check for this receipt with the
                // over-limit text, cancels the cash-out.
                if (XPos.confirmDialog("message.confirm.cash.out", additionalMsg)) {
                    if (!XPos.getFunctionManager().checkFunction(receiptId, PosFunctionsEnum.VALIDATE_CASHOUT, getMessage())) {
                        cancelProcess = true;
                    }
                } else {
                    cancelProcess = true;
                }
                if (cancelProcess) {
                    // On cancel, the sums and message are reset so the next confirm attempt starts
                    // from empty state.
                    mapPaymentAmounts.clear();
                    messageFunctions = new StringBuilder();
                    return false;
                }
            }
        }
        return result;
    }

    private void appendPaymentDetail(String paymentMethod, Double amount) {
        messageFunctions.append(paymentMethod).append("<br>");
    }

    public String getMessage() {
        // Returns an empty string outside MEDIA_OUT, where the builder was never created.
        return messageFunctions != null ? messageFunctions.toString() : "";
    }

    @Override
    public void confirm() {
        if (!m_jButtonOK.isEnabled()) {
            return;
        }

        JPaymentSource jps = (JPaymentSource) m_jTabPayment.getSelectedComponent();
        JPaymentSource jpms = (JPaymentSource) m_jTabPayment.getComponent(m_jTabPayment.getSelectedIndex());

        PaymentInfo returnPayment = ((JPaymentInterface) m_jTabPayment.getSelectedComponent()).executePayment();

        // Stops when nothing is stored yet and the current tab gives no positive paid amount, then
        // puts focus back on the tendered field.
        if (m_aPaymentInfo.isEmpty() & (returnPayment == null || returnPayment.getPaid() <= 0)) {
            XPos.messageWarning(AppLocal.getIntString("warning.no.media.captured"));
            jpms.m_jTendered.activate();
            reselectCurrentPayment(true);
            return;
        }

        // The cash declaration subclass asks for confirmation first. ANSWER_CLOSE returns to the input, ANSWER_NO
        // closes the form as not accepted, and any other code continues.
        if (this instanceof JPaymentDeclareCash) {
            // result codes of XPos.messageYesNo
            switch (XPos.messageYesNo(AppLocal.getIntString("wanna.confirm.cash.declaration"))) {
                case JUserDialog.ANSWER_CLOSE:
                    jps.m_jTendered.activate();
                    return;
                case JUserDialog.ANSWER_NO:
                    accepted = false;
                    closeForm();
                    return;
            }
        }

        // The current tab's amount is added only if non-zero, and the same condition below decides
        // whether to take it back out.
        if (returnPayment != null && returnPayment.getTotal() != 0.0) {
            m_aPaymentInfo.add(returnPayment);
        }

        if (this instanceof JPaymentSelectCash && !validCashOut(returnPayment)) {
            accepted = false;
            if (returnPayment != null && returnPayment.getTotal() != 0.0) {
                // Removes the payment added just above, so a refused cash-out leaves the list as
                // it was before confirm.
                m_aPaymentInfo.removeLast();
            }
            printState();
            return;
        }

        accepted = true;
        closeForm();
    }
}
