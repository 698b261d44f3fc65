/*
 * Request body that wraps one confirmation under the "payment_request_confirmation" key; the
 * setter returns this object so the body builds in one chained expression.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class PaymentsConfirmationsRequest {

    @SerializedName("payment_request_confirmation")
    private PaymentRequestConfirmation paymentRequestConfirmation;

    public PaymentsConfirmationsRequest paymentRequestConfirmation(PaymentRequestConfirmation paymentRequestConfirmation) {
        this.paymentRequestConfirmation = paymentRequestConfirmation;
        return this;
    }
}
