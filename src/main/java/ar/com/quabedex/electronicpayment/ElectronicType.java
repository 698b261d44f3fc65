package ar.com.quabedex.electronicpayment;

import com.google.common.base.Strings;

/**
 * Kinds of payment terminal. The constant name is stored in payment_terminals.type and is the id
 * of the parent row in paymenttype.
 */
public enum ElectronicType {
    PRISMA("Payway"),
    PVS("PVS"),
    CLOVER("Clover"),
    PINPAD("PinPad"),
    MP_POINT_SMART("Mercado Pago Point Smart");

    private final String name;

    ElectronicType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Null or empty text gives null; otherwise the text must be a constant name.
     */
    public static ElectronicType getElectronicType(String type) {
        return Strings.isNullOrEmpty(type) ? null : valueOf(type);
    }
}
