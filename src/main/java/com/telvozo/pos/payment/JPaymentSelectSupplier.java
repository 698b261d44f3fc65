/*
 * Payment dialog for paying a supplier, with cash, cheque, paper and magcard-selector tabs, plus
 * an electronic tab when hasElectronicPayments holds. Switching tabs or sub-payments reactivates
 * the selected tab with the amount still owed. printState always moves back to the first tab,
 * which repeats that reactivation.
 */
package com.telvozo.pos.payment;

import ar.com.quabedex.payment.JPaymentSource;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.ComponentOrientation;
import java.awt.Window;

/**
 * Supplier Payment Class
 */
public class JPaymentSelectSupplier extends JPaymentSelect {

    /**
     * Creates a new instance of JPaymentSelectSupplier
     */
    public JPaymentSelectSupplier(java.awt.Frame parent, boolean modal, ComponentOrientation o) {
        super(parent, modal, o);
    }

    public JPaymentSelectSupplier(java.awt.Dialog parent, boolean modal, ComponentOrientation o) {
        super(parent, modal, o);
    }

    public static JPaymentSelect getDialog(java.awt.Component parent) {

        Window window = getWindow(parent);
        if (window instanceof java.awt.Frame) {
            return new JPaymentSelectSupplier((java.awt.Frame) window, true, parent.getComponentOrientation());
        } else {
            return new JPaymentSelectSupplier((java.awt.Dialog) window, true, parent.getComponentOrientation());
        }
    }

    @Override
    protected void addTabs() {
        addTabPayment(new JPaymentSelect.JPaymentCashCreator());
        addTabPayment(new JPaymentSelect.JPaymentChequeCreator());
        addTabPayment(new JPaymentSelect.JPaymentPaperCreator());
        // Card payments use the magcard selector creator here instead of the plain magcard tab.
        addTabPayment(new JPaymentMagcardSelectorCreator());
        if (hasElectronicPayments()) {
            addTabPayment(new JPaymentSelect.JPaymentElectronicCreator());
        }
        setHeaderVisible(true);
    }

    @Override
    protected void activatePaymentTab(int index) {
        m_jTabPayment.setSelectedIndex(index);
        applyOffers();
    }

    @Override
    protected void activateSubPayment() {
        applyOffers();
    }

    /**
     * The remaining amount is the total minus listed payments, so 500 with 200 listed activates
     * the tab with 300; any failure is rethrown as BeanFactoryException.
     */
    @Override
    protected void applyOffers() {
        try {
            JPaymentSource jps = (JPaymentSource) m_jTabPayment.getSelectedComponent();
            double v = m_dTotal;
            m_jTotalEuros.setText(Formats.CURRENCY.formatValue(m_dTotal));
            v -= m_aPaymentInfo.getTotal();
            m_jRemaininglEuros.setText(Formats.CURRENCY.formatValue(v));
            jps.activate(customerExt, v, m_sTransactionID);
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    @Override
    public void printState() {

        // Asigno valor al boton ADD.
        m_jButtonAdd.setEnabled(m_dTotal - m_dPaid > 0.0);
        // Forces the first tab each time, which also reactivates it with the current remaining
        // amount.
        this.activatePaymentTab(0);

        m_jRemaininglEuros.setText(Formats.CURRENCY.formatValue(m_dTotal - m_aPaymentInfo.getTotal()));
        // OK is enabled when the m_okButtonActive flag is set or any payment is listed.
        m_jButtonOK.setEnabled(m_okButtonActive || !m_aPaymentInfo.isEmpty());
        m_jButtonRemove.setEnabled(!m_aPaymentInfo.isEmpty());
        m_jPaymentList.getTable().updateUI();
    }

    @Override
    protected void setStatusPanel(boolean isPositive, boolean isComplete) {
        // Add is allowed only while the amount is positive and not yet complete; OK is allowed
        // only when it is complete.
        setAddEnabled(isPositive && !isComplete);
        setOKEnabled(isComplete);
    }

    @Override
    protected PaymentInfo getDefaultPayment(double total) {
        return new PaymentInfoCash(total, total);
    }
}
