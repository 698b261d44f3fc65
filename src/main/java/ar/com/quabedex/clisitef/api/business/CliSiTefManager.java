package ar.com.quabedex.clisitef.api.business;

import ar.com.quabedex.monitor.ChangeMonitor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Drives payment and refund transactions through the TEF module. Progress arrives as event objects
 * through getMonitor, so callers register a monitor for each event class they handle. Call startup
 * and let its future complete before any other call.
 */
public interface CliSiTefManager {

    /**
     * Must be called before normal usage.
     */
    CompletableFuture<Void> startup();

    /**
     * Counterpart of startup. The contract sets no rule for calling it twice or before startup
     * completes.
     */
    void shutdown();

    /**
     * Starts a Payment Transaction.
     *
     * @param orderId      The order identifier of the transaction.
     * @param amount       Amount to pay. ie. 0,01
     * @param installments Amount of Installments
     * @param callback     The callback to be called after the request is executed.
     */
    void startPaymentTransaction(@Nonnull String orderId, @Nonnull BigDecimal amount, @Nullable Integer installments,
                                 @Nonnull Consumer<Boolean> callback);

    /**
     * Starts a Refund Transaction.
     *
     * @param userData      User data of the transaction.
     * @param finalNSU      The NSU of the payment to refund.
     * @param transactionId The transaction identifier of the payment to refund.
     * @param amount        Amount to refund. ie. 0,01
     * @param callback      The callback to be called after the request is executed.
     */
    void startRefundTransaction(@Nullable String userData, @Nullable String finalNSU, @Nullable String transactionId,
                                @Nonnull BigDecimal amount, @Nonnull Consumer<Boolean> callback);

    /**
     * This method trys to finish a Refund or Payment Transaction.
     */
    void finishTransaction();

    /**
     * This method trys to continue a Refund or Payment Transaction.
     */
    void continueTransaction();

    /**
     * Send User imputed data to the TEF module.
     */
    void sendUserField(@Nonnull String userField);

    /**
     * Tells whether the current transaction can be cancelled right now. Check it before offering a
     * cancel action to the user.
     */
    boolean canCancel();

    /**
     * Clear current registered monitors.
     */
    void clearMonitors();

    /**
     * Tries to return a monitor of the specified type.
     *
     * @param type The Event Class to listen to.
     */
    <T extends Serializable> ChangeMonitor<T> getMonitor(@Nonnull Class<T> type);
}
