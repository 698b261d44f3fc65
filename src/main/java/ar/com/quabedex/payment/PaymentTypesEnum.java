/*
 * Lists the payment type codes, each pairing a lowercase text code with a flag that says whether
 * the type runs through a payment terminal. toString returns the code, so converting a constant to
 * text gives "debt" rather than "DEBT", and the payment classes rely on this for getName.
 * PaymentMethodExt.isPaymentTerminal matches a method's subtype against getValue and then checks
 * the flag.
 */
package ar.com.quabedex.payment;

import javax.annotation.Nonnull;

public enum PaymentTypesEnum {

    /**
     * DEBT.
     */
    DEBT("debt", false),
    /**
     * CASH.
     */
    CASH("cash", false),

    /**
     * CHEQUE.
     */
    CHEQUE("cheque", false),
    /**
     * FREE.
     */
    FREE("free", false),
    /**
     * MAGCARD.
     */
    MAGCARD("magcard", false),
    /**
     * TICKET.
     */
    TICKET("ticket", false),
    /**
     * Paper in.
     */
    PAPER_IN("paperin", false),
    /**
     * ELECTRONIC.
     */
    ELECTRONIC("electronic", false),
    /**
     * MERCADOPAGO.
     */
    MERCADO_PAGO("mercadopago", false),
    /**
     * MERCADOPAGO_POINT_SMART.
     */
    MERCADO_PAGO_POINT_SMART("mercadopagopointsmart", true),
    /**
     * PLUSPAGOS.
     */
    PLUS_PAGOS("pluspagos", false),
    /**
     * PVS_CARD.
     */
    PVS_CARD("pvscard", true),
    /**
     * PVS_QR.
     */
    PVS_QR("pvsqr", true),
    /**
     * PRISMA_QR.
     */
    PRISMA_QR("prismaqr", true),
    /**
     * PRISMA_CARD.
     */
    PRISMA_CARD("prismacard", true),
    /**
     * CLISITEF_CLOVER.
     */
    CLISITEF_CLOVER("clisitefclover", true),
    /**
     * CLISITEF_PINPAD
     */
    CLISITEF_PINPAD("clisitefpinpad", true),;

    private final String type;
    /**
     * Seven constants set this flag to true; for those, a payment method whose subtype equals the
     * code counts as a payment terminal.
     */
    private final boolean isPaymentTerminal;

    PaymentTypesEnum(@Nonnull String type, boolean isPaymentTerminal) {
        this.type = type;
        this.isPaymentTerminal = isPaymentTerminal;
    }

    /**
     * Get value
     *
     * @return String value
     */
    public String getValue() {
        return type;
    }

    public boolean isPaymentTerminal() {
        return isPaymentTerminal;
    }

    @Override
    public String toString() {
        return type;
    }
}
