/*
 * Answer to a payment confirmation; Gson reads the payment data from its "payment_data" key.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class PaymentsConfirmationsResponse {

    @SerializedName("payment_data")
    private PaymentData paymentData;

    public PaymentData getPaymentData() {
        return paymentData;
    }
}
