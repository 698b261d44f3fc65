/*
 * Represents a magnetic card payment tagged with the MAGCARD type, whose text "magcard" is what
 * getName and getPaymentType return. The constructors store total, transaction ID and payment
 * method and call loadConfig, and the five-argument form also sets paid. newPayment uses that form
 * with a copied payment method. Besides the total, it prints a masked card number from getIdcode,
 * the expiry from getEndDate, the value of getInstalments and the transaction ID.
 */
package ar.com.quabedex.payment;

import com.google.common.base.Strings;
import com.telvozo.format.Formats;
import com.telvozo.pos.payment.PaymentInfo;

/**
 * Represents a payment in magnetic card
 *
 */
public class PaymentInfoMagcard extends PaymentInfo {

    private String m_name;
    private String m_transactionID;

    public PaymentInfoMagcard(String m_name, double total, String transactionID, PaymentMethodExt paymentMethod) {
        super();
        this.m_name = m_name;
        m_dTotal = total;
        this.m_transactionID = transactionID;
        setPaymentMethod(paymentMethod);
        m_paymentTypeEnum = PaymentTypesEnum.MAGCARD;
        loadConfig();

    }

    public PaymentInfoMagcard(String m_name, double total, double paid, String transactionID,
            PaymentMethodExt paymentMethod) {
        this(m_name, total, transactionID, paymentMethod);
        m_dPaid = paid;
    }

    @Override
    public String getName() {
        return m_paymentTypeEnum.toString();
    }

    @Override
    public double getTotal() {

        return m_dTotal;
    }

    @Override
    public String getTransactionID() {

        return m_transactionID;
    }

    @Override
    protected PaymentInfo newPayment() {
        return new PaymentInfoMagcard(m_name, m_dTotal, m_dPaid, m_transactionID,
                getPaymentMethod().copyPaymentMethod());
    }

    @Override
    public String getPaymentType() {
        return m_paymentTypeEnum.toString();
    }

    @Override
    public String printName() {
        return getPaymentMethod().getName();
    }

    @Override
    public String printValue() {
        return Formats.CURRENCY.formatValue(new Double(m_dTotal));
    }

    @Override
    public double getChange() {
        // A negative adjustment is added to the total before change is computed, and a positive
        // one is ignored. For example, total 100 with adjustment -10 and paid 120 gives a base of
        // 110 and change 10.
        double compTotal = m_dTotal + (getAdjustment() >= 0 ? 0 : -getAdjustment());
        if (m_dPaid > compTotal) {
            return m_dPaid - compTotal;
        } else {
            return 0.0;
        }
    }

    /**
     * Returns the card number with every character but the last four masked by '*'
     *
     * @return masked card number, or "****" for short or missing numbers
     */
    public String printCardNumber() {
        String numCard = getIdcode();
        if (numCard != null && numCard.length() > 4) {
            // Every character before the last four is masked, so 123456789 becomes *****6789.
            return numCard.substring(0, numCard.length() - 4).replaceAll(".", "*") + numCard.substring(numCard.length() - 4);
        } else {
            // A null number, or one of four or fewer characters, prints as a fixed four-star mask.
            return "****";
        }
    }

    public String printExpirationDate() {
        return Formats.TIMESTAMP.formatValue(getEndDate());
    }

    public String printAuthorization() {
        return Formats.STRING.formatValue(getInstalments());
    }

    public String printTransactionID() {

        return Formats.STRING.formatValue(m_transactionID);
    }

    @Override
    public void setTransactionID(String transId) {
        // Null or empty IDs keep the current transaction ID.
        if (!Strings.isNullOrEmpty(transId)) {
            m_transactionID = transId;
        }
    }

}
