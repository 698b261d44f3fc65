/*
 * Holds only four public string constants naming notification types; the class declares no fields
 * or methods beyond them.
 */
package ar.com.quabedex.mercadopago.service.dto;

import java.io.Serializable;

public class NotificationDto implements Serializable {
    public final static String PAYMENT = "payment";
    public final static String POINT_INTEGRATION_WH = "point_integration_wh";
    public final static String CHARGEBACKS = "chargebacks";
    public final static String MERCHANT_ORDER = "merchant_order";
}
