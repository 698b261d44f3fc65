/*
 * Request body for a payment, wrapping the payment data under "payment_request_data"; the setter
 * returns this object for chaining.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class PaymentsRequest {

    @SerializedName("payment_request_data")
    private PaymentRequestData paymentRequestData;

    public PaymentsRequest paymentRequestData(PaymentRequestData paymentRequestData) {
        this.paymentRequestData = paymentRequestData;
        return this;
    }
}
