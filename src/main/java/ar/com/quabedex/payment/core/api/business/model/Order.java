/*
 * Immutable snapshot of an order's state: its id, the amount paid, the payments and payer, three
 * status flags, receipt lines for client and merchant, and terminal data such as merchant and
 * terminal ids, coupon and batch. Only the id is checked for null; every other value may be absent
 * and is returned exactly as passed in, with list arguments kept by reference rather than copied.
 */
package ar.com.quabedex.payment.core.api.business.model;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Order {
    @Nonnull
    private final String id;

    @Nullable
    private final BigDecimal paidAmount;

    @Nullable
    private final List<Payment> payments;

    @Nullable
    private final Payer payer;

    /**
     * The closed, cancelled and reverted flags are independent; nothing here stops more than one
     * from being true at once.
     */
    private final boolean closed;

    private final boolean cancelled;

    private final boolean reverted;

    /**
     * Receipt text as a list of lines, one list for the client copy and one for the merchant copy.
     */
    @Nullable
    private final List<String> clientReceiptDetail;

    @Nullable
    private final List<String> merchantReceiptDetail;

    @Nullable
    private final String merchantId;

    @Nullable
    private final String terminalId;

    @Nullable
    private final String coupon;

    @Nullable
    private final String batch;

    public Order(
            @Nonnull String id,
            @Nullable BigDecimal paidAmount,
            @Nullable List<Payment> payments,
            @Nullable Payer payer,
            boolean closed,
            boolean cancelled,
            boolean reverted,
            @Nullable List<String> clientReceiptDetail,
            @Nullable List<String> merchantReceiptDetail,
            @Nullable String merchantId,
            @Nullable String terminalId,
            @Nullable String coupon,
            @Nullable String batch) {
        this.id = Preconditions.checkNotNull(id);
        this.paidAmount = paidAmount;
        this.payments = payments;
        this.payer = payer;
        this.closed = closed;
        this.cancelled = cancelled;
        this.reverted = reverted;
        this.clientReceiptDetail = clientReceiptDetail;
        this.merchantReceiptDetail = merchantReceiptDetail;
        this.merchantId = merchantId;
        this.terminalId = terminalId;
        this.coupon = coupon;
        this.batch = batch;
    }

    @Nonnull
    public String getId() {
        return id;
    }

    @Nullable
    public BigDecimal getPaidAmount() {
        return paidAmount;
    }

    @Nullable
    public List<Payment> getPayments() {
        return payments;
    }

    @Nullable
    public Payer getPayer() {
        return payer;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isReverted() {
        return reverted;
    }

    /**
     * An order counts as finished when it is closed or cancelled; reverted plays no part, so an
     * order that is reverted but neither closed nor cancelled returns false, while one that is
     * closed and reverted returns true.
     */
    public boolean isFinished() {
        return isClosed() || isCancelled();
    }

    @Nullable
    public List<String> getClientReceiptDetail() {
        return clientReceiptDetail;
    }

    @Nullable
    public List<String> getMerchantReceiptDetail() {
        return merchantReceiptDetail;
    }

    @Nullable
    public String getMerchantId() {
        return merchantId;
    }

    @Nullable
    public String getTerminalId() {
        return terminalId;
    }

    @Nullable
    public String getCoupon() {
        return coupon;
    }

    @Nullable
    public String getBatch() {
        return batch;
    }
}
