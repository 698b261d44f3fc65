/*
 * Builds an electronic payment line. executePayment matches the selected method's subtype against
 * the injected gateways, opens that gateway's popup for the capped amount, and copies the returned
 * Order into a PaymentInfoElectronic. If no gateway matches, it shows a warning and returns null;
 * it also returns null when the popup gives back no order. getPaymentInfo gives a zero-amount line
 * for the same method.
 */
package ar.com.quabedex.payment;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.electronicpayment.ElectronicPaymentPopup;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.payment.core.api.business.PaymentMethod;
import ar.com.quabedex.payment.core.api.business.model.Item;
import ar.com.quabedex.payment.core.api.business.model.Order;
import ar.com.quabedex.payment.core.api.business.model.Payment;

import com.google.common.collect.ImmutableList;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.JPaymentNotifier;
import com.telvozo.pos.payment.PaymentInfo;

import java.math.BigDecimal;
import java.util.Set;

import javax.inject.Inject;

/**
 * Tab of an electronic payment through a gateway: the payment method's subtype names the gateway
 * (MercadoPago, Payway, PlusPagos, PVS, CliSiTef), whose popup takes the payment; the line carries
 * what the gateway reports (coupon, batch, terminal, receipts).
 */
public class JPaymentElectronic extends JPaymentSource {

    @Inject
    protected Set<PaymentMethod> paymentMethods;

    public JPaymentElectronic(JPaymentNotifier notifier) {
        super(notifier, PaymentTypesEnum.ELECTRONIC);
        // Members are injected here because the tab is created with new, not by Guice;
        // paymentMethods stays null until this line, a case findGateway handles.
        InjectorHolder.getInjector().injectMembers(this);
    }

    @Override
    public PaymentInfo executePayment() {
        PaymentMethodExt pme = m_scroller.getPaymentMethod();
        PaymentMethod gateway = findGateway(pme);
        if (gateway == null) {
            XPos.messageWarning(AppLocal.getIntString("message.electronicpayment.errorservicenotavailableornotenabled"));
            return null;
        }
        // Charges at most what is owed: with m_total 100 and m_paid 150 it charges 100. When
        // m_total is 0 or less, the entered amount is used unchanged.
        double amount = Math.min(m_paid, m_total > 0.0 ? m_total : m_paid);
        // A single item in ARS, quantity one, priced at the whole amount; the three trailing
        // arguments are passed as null.
        Order order = new ElectronicPaymentPopup(gateway, pme.getImage(), pme).pay(m_transID,
                ImmutableList.of(new Item(pme.getName(), "ARS", BigDecimal.valueOf(amount), BigDecimal.ONE)),
                null, null, null);
        if (order == null) {
            return null;
        }
        // Prefers the amount the gateway reports, falling back to the requested amount when the
        // order has none.
        PaymentInfoElectronic p = new PaymentInfoElectronic(m_paymentType.getValue(),
                order.getPaidAmount() != null ? order.getPaidAmount().doubleValue() : amount, m_transID, pme);
        // An absent or non-numeric coupon, batch or terminal becomes null instead of failing the
        // payment.
        p.setCoupon(toInteger(order.getCoupon()));
        p.setBatch(toInteger(order.getBatch()));
        p.setTerminal(toInteger(order.getTerminalId()));
        p.setOperationid(order.getId());
        // The order id is the default transaction id; when payments exist, the first payment's id
        // replaces it.
        p.setTransactionID(order.getId());
        if (order.getPayments() != null && !order.getPayments().isEmpty()) {
            Payment payment = order.getPayments().get(0);
            p.setTransactionID(payment.getId());
            p.setInstalments(payment.getInstallments());
            p.setCardBrandProduct(payment.getCardBrandProduct());
        }
        p.setClientReceiptDetail(order.getClientReceiptDetail());
        p.setMerchantReceiptDetail(order.getMerchantReceiptDetail());
        return p;
    }

    @Override
    public PaymentInfo getPaymentInfo() {
        return new PaymentInfoElectronic(m_paymentType.getValue(), 0.0, m_transID, m_scroller.getPaymentMethod());
    }

    /** The gateway whose key is the payment method's subtype. */
    private PaymentMethod findGateway(PaymentMethodExt pme) {
        if (pme == null || paymentMethods == null) {
            return null;
        }
        for (PaymentMethod gateway : paymentMethods) {
            // Exact, case-sensitive match; with several matches, the first in the set's iteration
            // order wins.
            if (gateway.getKey().equals(pme.getSubtypeId())) {
                return gateway;
            }
        }
        return null;
    }

    private static Integer toInteger(String value) {
        try {
            // Trims before parsing, so " 42 " gives 42, while "4a" gives null.
            return value != null ? Integer.valueOf(value.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
