/*
 * Immutable refund whose outcome is already known when it is created: it holds an id, a fixed
 * status and optional receipt, batch, authorization and receipt-line data. Its status futures are
 * created already complete, so callers awaiting the refund get the result at once, while the
 * transaction id, payment id, installments, card data, bill id and fiscal ticket type always read
 * as null.
 */
package ar.com.quabedex.payment.core.impl.business;

import ar.com.quabedex.clisitef.api.lib.FiscalTicketType;
import ar.com.quabedex.payment.core.api.business.Conversation;
import ar.com.quabedex.payment.core.api.business.Refund;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NonInteractiveRefund implements Refund {

    /**
     * Status used by every constructor that does not take one explicitly.
     */
    private static final Conversation.Status REFUND_STATUS = Conversation.Status.COMPLETED;

    @Nonnull
    private final Conversation.Status status;

    /**
     * Built once from status in the private constructor, so getCompletionStatus and
     * getCurrentStatus return the same completed future on every call.
     */
    private final CompletableFuture<Conversation.Status> statusCompletableFuture;

    @Nonnull
    private final String id;

    @Nullable
    private final String transactionReceipt;

    @Nullable
    private final String batchNumber;

    @Nullable
    private final String authorizationCode;

    @Nullable
    private final List<String> clientReceiptDetail;

    @Nullable
    private final List<String> merchantReceiptDetail;

    /**
     * Shorthand for a completed refund with no receipt data; delegates to the six-argument
     * constructor, which adds REFUND_STATUS.
     */
    public NonInteractiveRefund(@Nonnull String id) {
        this(
                id,
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * Only way to choose a status other than COMPLETED; the private constructor takes status
     * first, which keeps its signature apart from the public ones.
     */
    public NonInteractiveRefund(@Nonnull String id, @Nonnull Conversation.Status status) {
        this(
                status,
                id,
                null,
                null,
                null,
                null,
                null);
    }

    public NonInteractiveRefund(
            @Nonnull String id,
            @Nullable String transactionReceipt,
            @Nullable String batchNumber,
            @Nullable String authorizationCode,
            @Nullable List<String> clientReceiptDetail,
            @Nullable List<String> merchantReceiptDetail) {
        this(
                REFUND_STATUS,
                id,
                transactionReceipt,
                batchNumber,
                authorizationCode,
                clientReceiptDetail,
                merchantReceiptDetail);
    }

    /**
     * All constructors end here; status and id are required and checked with requireNonNull, the
     * rest are stored as given, and the future is created last from the checked status.
     */
    private NonInteractiveRefund(
            @Nonnull Conversation.Status status,
            @Nonnull String id,
            @Nullable String transactionReceipt,
            @Nullable String batchNumber,
            @Nullable String authorizationCode,
            @Nullable List<String> clientReceiptDetail,
            @Nullable List<String> merchantReceiptDetail) {
        this.status = Objects.requireNonNull(status);
        this.id = Objects.requireNonNull(id);
        this.transactionReceipt = transactionReceipt;
        this.batchNumber = batchNumber;
        this.authorizationCode = authorizationCode;
        this.clientReceiptDetail = clientReceiptDetail;
        this.merchantReceiptDetail = merchantReceiptDetail;
        this.statusCompletableFuture = CompletableFuture.completedFuture(status);
    }

    @Nonnull
    @Override
    public String getId() {
        return id;
    }

    @Nullable
    @Override
    public String getTransactionReceipt() {
        return transactionReceipt;
    }

    @Nullable
    @Override
    public String getBatchNumber() {
        return batchNumber;
    }

    @Nullable
    @Override
    public String getAuthorizationCode() {
        return authorizationCode;
    }

    /**
     * Fixed at null because the class has no field for it; the same holds for the other getters
     * down to getFiscalTicketType.
     */
    @Nullable
    @Override
    public String getTransactionId() {
        return null;
    }

    @Nullable
    @Override
    public String getPaymentId() {
        return null;
    }

    @Nullable
    @Override
    public Integer getInstallments() {
        return null;
    }

    @Nullable
    @Override
    public String getCardBrandProduct() {
        return null;
    }

    @Nullable
    @Override
    public String getBin() {
        return null;
    }

    @Nullable
    @Override
    public String getCardAuthorizationCode() {
        return null;
    }

    @Nullable
    @Override
    public String getPaymentBillId() {
        return null;
    }

    @Nullable
    @Override
    public FiscalTicketType getFiscalTicketType() {
        return null;
    }

    @Nullable
    @Override
    public List<String> getClientReceiptDetail() {
        return clientReceiptDetail;
    }

    @Nullable
    @Override
    public List<String> getMerchantReceiptDetail() {
        return merchantReceiptDetail;
    }

    @Override
    public CompletableFuture<Conversation.Status> getCompletionStatus() {
        return statusCompletableFuture;
    }

    /**
     * Returns the same future as getCompletionStatus, since the status never changes after
     * construction.
     */
    @Override
    public CompletableFuture<Conversation.Status> getCurrentStatus() {
        return statusCompletableFuture;
    }

    @Nonnull
    @Override
    public Conversation.Status getLastStatus() {
        return status;
    }
}
