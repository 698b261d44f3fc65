/*
 * Starts a refund transaction on the pin pad for a given transaction id and amount, passing null
 * for the first two arguments. The returned future is already complete with a new empty refund
 * object and does not wait for the transaction's outcome.
 */
package ar.com.quabedex.clisitef.core.impl.business;

import ar.com.quabedex.clisitef.api.business.CliSiTefManager;
import ar.com.quabedex.payment.core.api.business.Refund;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class PinPadRefundManager extends BaseRefundManager {
   @Inject
   public PinPadRefundManager(@Nonnull CliSiTefManager cliSiTefManager) {
      super(cliSiTefManager);
   }

   @Override
   CompletableFuture<Refund> internalRefund(String transactionRefundId, BigDecimal expectedAmount, Consumer<Boolean> canCancelCallback) {
      RefundImpl impl = new RefundImpl();
      cliSiTefManager.startRefundTransaction(null, null, transactionRefundId, expectedAmount, canCancelCallback);
      return CompletableFuture.completedFuture(impl);
   }
}
