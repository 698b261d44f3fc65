/*
 * Configuration keys for payments, each pairing a string key with a flag that says whether it
 * names an electronic payment subtype. The first nineteen constants use literal keys with the flag
 * false. The remaining eight take their key from the matching PaymentTypesEnum constant's getValue
 * and set the flag true, so those keys follow whatever that enum defines.
 */
package com.telvozo.pos.payment.configpayment;

import ar.com.quabedex.payment.PaymentTypesEnum;

public enum ConfigPaymentKeysEnum
{
    BANK_ID("bank_id", false),
    START_DATE("startdate", false),
    END_DATE("enddate", false),
    CARD_EXPIRATION("card_expiration", false),
    CCV("ccv", false),
    PERSON_NAME("person_name", false),
    PERSON_DIR("person_dir", false),
    PERSON_PHONE("person_phone", false),
    PERSON_ID("person_id", false),
    TERMINAL("terminal", false),
    ID_CODE("idcode", false),
    /**
     * The key is the literal instalments, so code matching on getValue must use that exact
     * spelling.
     */
    INSTALLMENTS("instalments", false),
    TRANS_ID("trans_id", false),
    BATCH("batch", false),
    COUPON("coupon", false),
    JOIN_ROWS("join_rows", false),
    OPEN_DRAWER("open_drawer", false),
    PERMITS_CHANGE("permits_change", false),
    TAKE_FULL_AMOUNT("take_full_amount", false),

    PRISMA_CARD(PaymentTypesEnum.PRISMA_CARD.getValue(), true),
    MERCADO_PAGO(PaymentTypesEnum.MERCADO_PAGO.getValue(), true),
    PLUS_PAGOS(PaymentTypesEnum.PLUS_PAGOS.getValue(), true),

    PVS_CARD(PaymentTypesEnum.PVS_CARD.getValue(), true),
    PVS_QR(PaymentTypesEnum.PVS_QR.getValue(),true),

    PRISMA_QR(PaymentTypesEnum.PRISMA_QR.getValue(), true),
    CLISITEF_CLOVER(PaymentTypesEnum.CLISITEF_CLOVER.getValue(), true),
    CLISITEF_PINPAD(PaymentTypesEnum.CLISITEF_PINPAD.getValue(), true);
    
    private final String value;
    /**
     * True only for the eight constants built from PaymentTypesEnum values.
     */
    private final boolean isElectronicSubType;
    
    ConfigPaymentKeysEnum(String value, boolean isElectronicSubType)
    {
        this.value = value;
        this.isElectronicSubType = isElectronicSubType;
    }

    public String getValue()
    {
        return this.value;
    }
    
    public boolean isElectronicSubType()
    {
        return this.isElectronicSubType;
    }
}
