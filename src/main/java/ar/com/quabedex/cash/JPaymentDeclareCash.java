/*
 * Payment dialog used to declare cash. It fixes which payment tabs are offered and keeps the total
 * label and the OK button in step with the payments collected so far. printState recomputes the
 * total and reactivates the current tab, then calls refresh, which enables OK only while at least
 * one payment exists and resets the selected tab's input.
 */
package ar.com.quabedex.cash;

import ar.com.quabedex.payment.JPaymentSource;

import com.telvozo.format.Formats;
import com.telvozo.pos.payment.JPaymentSelect;

import java.awt.ComponentOrientation;

public class JPaymentDeclareCash extends JPaymentSelectCash {

    /**
     * Creates new form JPaymentDeclareCash
     * @param parent
     * @param modal
     * @param o
     */
    public JPaymentDeclareCash(java.awt.Frame parent, boolean modal, ComponentOrientation o) {
        super(parent, modal, o);
    }

    public JPaymentDeclareCash(java.awt.Dialog parent, boolean modal, ComponentOrientation o) {
        super(parent, modal, o);
    }
    
    @Override
    protected void addTabs() {
        addTabPayment(new JPaymentSelect.JPaymentCashCreator());
        addTabPayment(new JPaymentSelect.JPaymentMagcardSelectorCreator());
        addTabPayment(new JPaymentSelect.JPaymentChequeCreator());
        addTabPayment(new JPaymentSelect.JPaymentPaperCreator());
        addTabPayment(new JPaymentSelect.JPaymentDebtDeclarator());
        addTabPayment(new JPaymentSelect.JPaymentFreeCreator());
        // The electronic tab is added last and only when hasElectronicPayments is true, so the
        // indices of the other tabs do not depend on it.
        if (hasElectronicPayments()) {
            addTabPayment(new JPaymentSelect.JPaymentElectronicCreator());
        }
        setHeaderVisible(true);
    }
    
    @Override
    public void printState() {

        m_dTotal = m_aPaymentInfo.getTotal();
        m_jTotalEuros.setText(Formats.CURRENCY.formatValue(new Double(m_dTotal)));
        activatePaymentTab(m_jTabPayment.getSelectedIndex());
        // OK stays disabled until a payment has been added, and refresh applies the same rule
        // again.
        m_jButtonOK.setEnabled(!m_aPaymentInfo.isEmpty());  //using function isEmpty 
        refresh();   
    }
    
    @Override
    public void refresh(){
        
        // Casts the selected tab, so every tab component must be a JPaymentSource.
        JPaymentSource paymentSource = (JPaymentSource) m_jTabPayment.getSelectedComponent();        
        m_jTotalEuros.setText(Formats.CURRENCY.formatValue(m_aPaymentInfo.getTotal()));
        setAddEnabled(true);
        setOKEnabled(!m_aPaymentInfo.isEmpty());
        paymentSource.reset();
        paymentSource.m_jTendered.activate();        
    }
}
