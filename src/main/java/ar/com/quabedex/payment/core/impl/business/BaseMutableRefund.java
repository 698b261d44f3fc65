/*
 * Mutable base for refunds whose details arrive over time: it stores an id, the last status and
 * transaction, card and receipt data, returning each through the Refund getters. Subclasses fill
 * the data in through protected setters as the refund progresses; only setId is public, so an id
 * can be assigned from outside after construction. Being abstract, it leaves the remaining Refund
 * methods, such as the status futures, to subclasses.
 */
package ar.com.quabedex.payment.core.impl.business;

import ar.com.quabedex.clisitef.api.lib.FiscalTicketType;
import ar.com.quabedex.payment.core.api.business.Conversation;
import ar.com.quabedex.payment.core.api.business.Refund;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class BaseMutableRefund implements Refund {
    /**
     * Null until set by the id constructor or setId; getId throws NullPointerException while it is
     * still null.
     */
    @Nullable
    private String id;

    /**
     * Starts as PROCESSING in both constructors and can only be replaced with a non-null status
     * through setLastStatus.
     */
    @Nonnull
    private Conversation.Status lastStatus;

    @Nullable
    private String transactionReceipt;

    @Nullable
    private String batchNumber;

    @Nullable
    private String authorizationCode;

    @Nullable
    private String transactionId;

    @Nullable
    private String paymentId;

    @Nullable
    private Integer installments;

    @Nullable
    private String cardBrandProduct;

    @Nullable
    private String bin;

    /**
     * Stored apart from authorizationCode; the two have separate getters and setters and neither
     * is derived from the other.
     */
    @Nullable
    private String cardAuthorizationCode;

    @Nullable
    private String paymentBillId;

    @Nullable
    private FiscalTicketType fiscalTicketType;

    @Nullable
    private List<String> clientReceiptDetail;

    @Nullable
    private List<String> merchantReceiptDetail;

    /**
     * Use when the id is known up front; a null id fails here with NullPointerException instead of
     * later.
     */
    public BaseMutableRefund(@Nonnull String id) {
        this.id = Objects.requireNonNull(id);
        this.lastStatus = Conversation.Status.PROCESSING;
    }

    /**
     * Use when the id comes later; setId must be called before getId, or getId throws.
     */
    public BaseMutableRefund() {
        this.id = null;
        this.lastStatus = Conversation.Status.PROCESSING;
    }

    @Nonnull
    @Override
    public String getId() {
        // requireNonNull turns reading an unassigned id into a NullPointerException rather than
        // returning null against the Nonnull contract.
        return Objects.requireNonNull(this.id);
    }

    @Nonnull
    @Override
    public Conversation.Status getLastStatus() {
        return lastStatus;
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

    @Nullable
    @Override
    public String getTransactionId() {
        return transactionId;
    }

    @Nullable
    @Override
    public String getPaymentId() {
        return paymentId;
    }

    @Nullable
    @Override
    public Integer getInstallments() {
        return installments;
    }

    @Nullable
    @Override
    public String getCardBrandProduct() {
        return cardBrandProduct;
    }

    @Nullable
    @Override
    public String getBin() {
        return bin;
    }

    @Nullable
    @Override
    public String getCardAuthorizationCode() {
        return cardAuthorizationCode;
    }

    @Nullable
    @Override
    public String getPaymentBillId() {
        return paymentBillId;
    }

    @Nullable
    @Override
    public FiscalTicketType getFiscalTicketType() {
        return fiscalTicketType;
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

    /**
     * Public so callers outside the subclass can assign the id once it is known; it may also
     * replace an id already set, and rejects null.
     */
    public void setId(@Nonnull String id) {
        this.id = Objects.requireNonNull(id);
    }

    protected void setLastStatus(@Nonnull Conversation.Status lastStatus) {
        this.lastStatus = Objects.requireNonNull(lastStatus);
    }

    /**
     * Unlike setLastStatus and setId, this and the remaining setters accept null, which clears the
     * stored value.
     */
    protected void setTransactionReceipt(@Nullable String transactionReceipt) {
        this.transactionReceipt = transactionReceipt;
    }

    protected void setBatchNumber(@Nullable String batchNumber) {
        this.batchNumber = batchNumber;
    }

    protected void setAuthorizationCode(@Nullable String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    protected void setTransactionId(@Nullable String transactionId) {
        this.transactionId = transactionId;
    }

    protected void setPaymentId(@Nullable String paymentId) {
        this.paymentId = paymentId;
    }

    protected void setInstallments(@Nullable Integer installments) {
        this.installments = installments;
    }

    protected void setCardBrandProduct(@Nullable String cardBrandProduct) {
        this.cardBrandProduct = cardBrandProduct;
    }

    protected void setBin(@Nullable String bin) {
        this.bin = bin;
    }

    protected void setCardAuthorizationCode(@Nullable String cardAuthorizationCode) {
        this.cardAuthorizationCode = cardAuthorizationCode;
    }

    protected void setPaymentBillId(@Nullable String paymentBillId) {
        this.paymentBillId = paymentBillId;
    }

    protected void setFiscalTicketType(@Nullable FiscalTicketType fiscalTicketType) {
        this.fiscalTicketType = fiscalTicketType;
    }

    protected void setClientReceiptDetail(@Nullable List<String> clientReceiptDetail) {
        this.clientReceiptDetail = clientReceiptDetail;
    }

    protected void setMerchantReceiptDetail(@Nullable List<String> merchantReceiptDetail) {
        this.merchantReceiptDetail = merchantReceiptDetail;
    }
}
