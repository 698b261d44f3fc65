/*
 * Part of a payment confirmation body, sent as JSON with the tax receipt content and order notes;
 * each fluent setter returns the same object so calls chain.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class PaymentRequestConfirmation {

    @SerializedName("tax_receipt_content")
    private String taxReceiptContent;

    @SerializedName("order_notes")
    private String orderNotes;

    public PaymentRequestConfirmation taxReceiptContent(String taxReceiptContent) {
        this.taxReceiptContent = taxReceiptContent;
        return this;
    }

    public PaymentRequestConfirmation orderNotes(String orderNotes) {
        this.orderNotes = orderNotes;
        return this;
    }
}
