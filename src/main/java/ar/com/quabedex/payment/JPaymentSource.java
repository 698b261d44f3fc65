/*
 * Builds one payment tab: a grid of method, tendered and paid rows sits above a free panel and the
 * payment detail, with the keypad on the right. activate stores the customer, total and
 * transaction, then clears the tendered field. Every edit of that field runs printState.
 * printState turns the typed value into m_paid, shows it, and reports two flags to the notifier.
 * Subclasses build their PaymentInfo from m_paid and the method picked in the scroller.
 */
package ar.com.quabedex.payment;

import ar.com.quabedex.cash.PaymentViewModesEnum;
import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.editor.JEditorCurrency;
import com.telvozo.editor.JEditorKeys;
import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.JPaymentInterface;
import com.telvozo.pos.payment.JPaymentNotifier;
import com.telvozo.pos.util.RoundUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A tab of the payment dialog for one payment type: the payment methods of that type, the amount
 * tendered (typed or keyed) and what it pays. What is left unpaid is told to the notifier.
 */
public abstract class JPaymentSource extends JPanel implements JPaymentInterface {

    protected final JPaymentNotifier m_notifier;
    protected final PaymentTypesEnum m_paymentType;
    /**
     * Set by printState from the tendered value and set to zero by reset; subclasses build their
     * payment from it.
     */
    protected double m_paid;
    /**
     * The amount still to pay, given by activate; printState falls back to it and compares against
     * it.
     */
    protected double m_total;
    protected CustomerInfoExt m_custex;
    protected String m_transID;
    protected PaymentViewModesEnum m_viewMode = PaymentViewModesEnum.StandarMode;
    protected final PaymentMethodScroller m_scroller;
    public final JEditorCurrency m_jTendered;
    protected final JEditorKeys m_jKeys;
    public final JLabel m_jMoneyEuros;
    protected final JPanel panel_view;
    private final JPaymentDetail paymentDetail;

    protected JPaymentSource(JPaymentNotifier notifier, PaymentTypesEnum paymentType) {
        super(new BorderLayout());
        m_notifier = notifier;
        m_paymentType = paymentType;
        m_scroller = new PaymentMethodScroller(paymentType);
        m_jKeys = new JEditorKeys();
        m_jTendered = new JEditorCurrency();
        // Keys pressed on the keypad go into the tendered editor.
        m_jTendered.addEditorKeys(m_jKeys);
        // Each edit recomputes the paid amount and the notifier flags at once.
        m_jTendered.addPropertyChangeListener("Edition", evt -> printState());
        m_jMoneyEuros = new JLabel("", SwingConstants.RIGHT);
        panel_view = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // The detail panel gets the same keypad, so both take input from one set of keys.
        paymentDetail = new JPaymentDetail(m_jKeys, paymentType);

        JPanel amounts = new JPanel(new GridLayout(3, 2, 4, 4));
        amounts.add(new JLabel(AppLocal.getIntString("label.paymentmethod")));
        amounts.add(m_scroller);
        amounts.add(new JLabel(AppLocal.getIntString("label.inputcash")));
        amounts.add(m_jTendered);
        amounts.add(new JLabel(AppLocal.getIntString("label.paid")));
        amounts.add(m_jMoneyEuros);
        JPanel center = new JPanel(new BorderLayout());
        center.add(amounts, BorderLayout.NORTH);
        center.add(panel_view, BorderLayout.CENTER);
        center.add(paymentDetail, BorderLayout.SOUTH);
        add(center, BorderLayout.CENTER);
        add(m_jKeys, BorderLayout.EAST);
    }

    /** Starts the tab on the amount still to pay. */
    @Override
    public void activate(CustomerInfoExt customerext, double dTotal, String transID) {
        // These must be stored before printState below, which reads m_total.
        m_custex = customerext;
        m_total = dTotal;
        m_transID = transID;
        // Clearing the field first makes the following printState pay the whole total, for example
        // 250.00 of 250.00.
        m_jTendered.setDoubleValue(null);
        m_jTendered.activate();
        printState();
    }

    /** Pays what was tendered, the amount still to pay when nothing was typed. */
    public void printState() {
        Double value = m_jTendered.getDoubleValue();
        // Null and zero both mean the whole total: with 80 to pay, an empty field gives 80 and
        // typing 50 gives 50.
        m_paid = value == null || value == 0.0 ? m_total : value;
        m_jMoneyEuros.setText(Formats.CURRENCY.formatValue(m_paid));
        int cmp = RoundUtils.compare(m_paid, m_total);
        // The first flag is whether something positive is paid; the second is whether
        // RoundUtils.compare puts paid at or above total. Paying 50 of 80 gives true, false;
        // paying 80 or 100 of 80 gives true, true.
        m_notifier.setStatus(m_paid > 0.0, cmp >= 0);
    }

    /** Clears what was typed. */
    public void reset() {
        m_jTendered.setDoubleValue(null);
        // Zero here, while printState puts the total back in when the field is empty.
        m_paid = 0.0;
        paymentDetail.reset();
    }

    @Override
    public Component getComponent() {
        return this;
    }

    public PaymentViewModesEnum getViewMode() {
        return m_viewMode;
    }

    public void setViewMode(PaymentViewModesEnum viewMode) {
        m_viewMode = viewMode;
    }

    public PaymentTypesEnum getPaymentType() {
        return m_paymentType;
    }

    /** The payment method picked in the tab. */
    public PaymentMethodExt getPaymentMethod() {
        return m_scroller.getPaymentMethod();
    }

    /** Card, bank and document data of the payment. */
    public JPaymentDetail getPaymentDetail() {
        return paymentDetail;
    }

    /** True when there is some payment method of this tab's type. */
    public boolean hasPaymentMethods() {
        return m_scroller.getItemCount() > 0;
    }

    /** Picks the payment method with this name. */
    public void setPaymentMethodSelected(String name) {
        // The first method whose name equals the given one is chosen; with no match the selection
        // stays as it was.
        for (int i = 0; i < m_scroller.getItemCount(); i++) {
            if (m_scroller.getItemAt(i).getName().equals(name)) {
                m_scroller.setSelectedIndex(i);
                return;
            }
        }
    }

    /** The active payment methods of one payment type. */
    public static class PaymentMethodScroller extends JComboBox<PaymentMethodExt> {

        public PaymentMethodScroller(PaymentTypesEnum type) {
            setFocusable(false);
            List<PaymentMethodExt> methods = new ArrayList<>();
            try {
                // On a load failure the error is shown and the empty list is kept, so the combo
                // box ends up with no items.
                methods = XPos.getDataLogicSales().getPaymentMethodsActive();
            } catch (BasicException e) {
                XPos.messageError(e.getMessage(), e);
            }
            for (PaymentMethodExt m : methods) {
                // Only methods whose payment type equals this type's value are added, in the order
                // the data layer returns them.
                if (type.getValue().equals(m.getPaymentType())) {
                    addItem(m);
                }
            }
        }

        public PaymentMethodExt getPaymentMethod() {
            // Null when the combo box has no items.
            return (PaymentMethodExt) getSelectedItem();
        }
    }
}
