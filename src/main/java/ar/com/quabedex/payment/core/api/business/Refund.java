/*
 * Refund conversation that, besides its status, exposes optional receipt and card details. These
 * include batch number, authorization codes, transaction and payment ids, installments, card
 * brand, BIN, bill id, fiscal ticket type, and client and merchant receipt lines.
 */
package ar.com.quabedex.payment.core.api.business;

import ar.com.quabedex.clisitef.api.lib.FiscalTicketType;

import java.util.List;

import javax.annotation.Nullable;

public interface Refund extends Conversation {

    @Nullable
    String getTransactionReceipt();

    @Nullable
    String getBatchNumber();

    @Nullable
    String getAuthorizationCode();

    @Nullable
    String getTransactionId();

    @Nullable
    String getPaymentId();

    @Nullable
    Integer getInstallments();

    @Nullable
    String getCardBrandProduct();

    @Nullable
    String getBin();

    @Nullable
    String getCardAuthorizationCode();

    @Nullable
    String getPaymentBillId();

    @Nullable
    FiscalTicketType getFiscalTicketType();

    @Nullable
    List<String> getClientReceiptDetail();

    @Nullable
    List<String> getMerchantReceiptDetail();
}
