/*
 * Refunds a payment order asynchronously through three chained steps: it looks up the order by its
 * numeric id and rejects missing or cancelled orders, then fetches the order's transaction and
 * compares its amount with the caller's expected amount, and only then asks the refund service to
 * refund that transaction's store id. Checks throw inside a stage, so they surface as an
 * exceptionally completed future rather than a direct throw.
 */
package ar.com.quabedex.pluspagos.core.impl.business;

import ar.com.quabedex.payment.core.api.business.InvalidAmountException;
import ar.com.quabedex.payment.core.api.business.OrderNotFoundException;
import ar.com.quabedex.payment.core.api.business.OrderStatus;
import ar.com.quabedex.payment.core.api.business.Refund;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.api.business.RefundOrderCancelledException;
import ar.com.quabedex.payment.core.api.business.TransactionNotFoundException;
import ar.com.quabedex.payment.core.impl.business.NonInteractiveRefund;
import ar.com.quabedex.pluspagos.core.api.business.EnvironmentManager;
import ar.com.quabedex.pluspagos.core.api.service.OrderService;
import ar.com.quabedex.pluspagos.core.api.service.RefundService;
import ar.com.quabedex.pluspagos.core.api.service.TransactionService;
import ar.com.quabedex.pluspagos.core.api.service.dto.OrderDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.RefundRequestDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.TransactionDto;

import static com.google.common.base.Preconditions.checkNotNull;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class RefundManagerImpl extends BasePlusPagosManager<RefundService> implements RefundManager {

    private final OrderService orderService;
    private final TransactionService transactionService;

    @Inject
    public RefundManagerImpl(@Nonnull final RefundService service, @Nonnull final OrderService orderService, @Nonnull final TransactionService transactionService, @Nonnull final EnvironmentManager environmentManager) {
        super(service, environmentManager);
        this.orderService = checkNotNull(orderService);
        this.transactionService = checkNotNull(transactionService);
    }

    @Override
    public CompletableFuture<Refund> refund(@Nonnull final String orderId, @Nonnull final BigDecimal expectedAmount, @Nonnull final Consumer<Boolean> canCancelCallback) {
        checkNotNull(orderId);
        checkNotNull(expectedAmount);
        checkNotNull(canCancelCallback);

        // A refund cannot be cancelled once started
        canCancelCallback.accept(false);

        // Parsed before any future exists, so a non-numeric id such as "A12" throws
        // NumberFormatException straight to the caller, after the callback has already been told
        // false.
        final int orderIdNumber = Integer.parseInt(orderId);
        return convertException(orderService.searchByOrderId(orderIdNumber)).thenCompose(r -> {
            OrderDto order = r.getData();
            if (order == null) {
                throw new OrderNotFoundException(orderService.getClass(), orderId, "?", "?");
            }
            if (order.isCancelled()) {
                throw new RefundOrderCancelledException(orderService.getClass(), "?", "?");
            }

            // Reached only when the order exists and is not cancelled; the transaction is looked
            // up with the same numeric id.
            return getTransaction(orderIdNumber).thenCompose(tx -> {
                if (tx == null) {
                    throw new TransactionNotFoundException(service.getClass());
                }

                try {
                    final BigDecimal amount;
                    // The gross amount, when present, is parsed as a plain decimal string;
                    // otherwise the display amount is read with Argentine Spanish grouping, so
                    // "1.234,50" becomes 1234.5 and passes through a double before becoming a
                    // BigDecimal.
                    if (tx.getGrossAmount() != null) {
                        amount = new BigDecimal(tx.getGrossAmount());
                    } else {
                        amount = new BigDecimal(NumberFormat.getNumberInstance(new Locale("es", "AR")).parse(tx.getAmount()).doubleValue());
                    }
                    // A mismatch stops here, before any refund request is sent, and the exception
                    // carries both amounts.
                    if (!OrderStatus.areAmountEquals(amount, expectedAmount)) {
                        throw new InvalidAmountException(service.getClass(), orderId, "?", "?", expectedAmount, amount);
                    }
                } catch (ParseException e) {
                    // Wrapped unchecked because the lambda cannot throw a checked exception; the
                    // stage then completes exceptionally.
                    throw new RuntimeException(e);
                }

                // The refund call's own result is dropped; the caller gets a refund keyed by the
                // original order id string once that call completes.
                return ignoreResult(service.refund(new RefundRequestDto(tx.getStoreTransactionId()))).thenApply(dummy -> new NonInteractiveRefund(orderId));
            });
        });
    }

    /**
     * Binds the inherited two-argument lookup to this manager's transaction service.
     */
    private CompletableFuture<TransactionDto> getTransaction(final int orderId) {
        return getTransaction(this.transactionService, orderId);
    }


}
