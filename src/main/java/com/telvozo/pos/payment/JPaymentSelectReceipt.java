package com.telvozo.pos.payment;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.payment.PlanInstallmentAmount;
import ar.com.quabedex.perception.PerceptionParser;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * Payment dialog of a sale: cash, cheque, voucher, card by hand, customer account, free and
 * electronic. OK is enabled once the payments cover the total; the change is the cash handed
 * over beyond it.
 */
public class JPaymentSelectReceipt extends JPaymentSelect {

    protected JPaymentSelectReceipt(Frame parent, boolean modal, ComponentOrientation o) {
        super(parent, modal, o);
    }

    protected JPaymentSelectReceipt(Dialog parent, boolean modal, ComponentOrientation o) {
        super(parent, modal, o);
    }

    public static JPaymentSelect getDialog(Component parent) {
        Window window = getWindow(parent);
        ComponentOrientation o = parent == null ? ComponentOrientation.UNKNOWN : parent.getComponentOrientation();
        if (window instanceof Frame) {
            return new JPaymentSelectReceipt((Frame) window, true, o);
        } else {
            return new JPaymentSelectReceipt((Dialog) window, true, o);
        }
    }

    @Override
    protected void addTabs() {
        addTabPayment(new JPaymentCashCreator());
        addTabPayment(new JPaymentChequeCreator());
        addTabPayment(new JPaymentPaperCreator());
        addTabPayment(new JPaymentMagcardCreator());
        addTabPayment(new JPaymentDebtCreator());
        addTabPayment(new JPaymentFreeCreator());
        addTabPayment(new JPaymentElectronicCreator());
        setHeaderVisible(true);
    }

    @Override
    protected void setStatusPanel(boolean isPositive, boolean isComplete) {
        setAddEnabled(isPositive && !isComplete);
        setOKEnabled(isComplete);
    }

    @Override
    public boolean offersCanApply() {
        return true;
    }

    /** The sale's perceptions (PerceptionParser, worked out before the dialog) over what this payment closes; refused, the sale stays open. */
    @Override
    protected boolean perceptionsAccepted(PaymentInfo p, PlanInstallmentAmount plan) {
        double perceptions = PerceptionParser.getPerceptionsTotalAmount();
        return perceptions == 0.0 || PerceptionParser.showsPerceptionsDialog(this, XPos.getTicketView().getActiveTicket(),
                m_dTotal - m_dPaid - perceptions, p.getPaid(), plan, m_aPaymentInfo, p.printName());
    }

    @Override
    protected PaymentInfo getDefaultPayment(double total) {
        return new PaymentInfoCash(total, total);
    }
}
