/*
 * Runs a single CliSiTef card payment as an order and reports its outcome through a future. create
 * resets the per-order fields, subscribes a listener per service event that copies each reported
 * value into a field, and then starts the payment transaction. Success and Cancel events, and the
 * polling started by checkAutomaticStatus, all go through checkManualStatus, which builds a status
 * from the collected fields and completes the order future once the order is closed. Error events
 * fail the future instead, and either ending nulls the future and clears the service monitors.
 */
package ar.com.quabedex.clisitef.core.impl.business;

import ar.com.quabedex.clisitef.api.business.CliSiTefManager;
import ar.com.quabedex.clisitef.api.business.EnvironmentManager;
import ar.com.quabedex.clisitef.api.business.events.BatchNumber;
import ar.com.quabedex.clisitef.api.business.events.Cancel;
import ar.com.quabedex.clisitef.api.business.events.CardAuthorizationCode;
import ar.com.quabedex.clisitef.api.business.events.CardBin;
import ar.com.quabedex.clisitef.api.business.events.CardSymbol;
import ar.com.quabedex.clisitef.api.business.events.CustomerTicketToBePrinted;
import ar.com.quabedex.clisitef.api.business.events.InstallmentsCount;
import ar.com.quabedex.clisitef.api.business.events.OrderId;
import ar.com.quabedex.clisitef.api.business.events.PaymentBillId;
import ar.com.quabedex.clisitef.api.business.events.PaymentId;
import ar.com.quabedex.clisitef.api.business.events.PdvFiscalTicketType;
import ar.com.quabedex.clisitef.api.business.events.ReceiptNumber;
import ar.com.quabedex.clisitef.api.business.events.Success;
import ar.com.quabedex.clisitef.api.business.events.TellerReceiptToBePrinted;
import ar.com.quabedex.clisitef.api.business.events.TransactionId;
import ar.com.quabedex.clisitef.api.lib.FiscalTicketType;
import ar.com.quabedex.clisitef.core.api.business.CliSiTefException;
import ar.com.quabedex.payment.core.api.business.ActionStatus;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.OrderStatus;
import ar.com.quabedex.payment.core.api.business.model.Item;
import ar.com.quabedex.payment.core.api.business.model.Order;
import ar.com.quabedex.payment.core.api.business.model.OrderRequest;
import ar.com.quabedex.payment.core.api.business.model.Payer;
import ar.com.quabedex.payment.core.api.business.model.Payment;
import ar.com.quabedex.payment.core.impl.business.BaseManager;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class OrderManagerImpl extends BaseManager<CliSiTefManager> implements OrderManager {

   private final EnvironmentManager environmentManager;
   /**
    * Amount requested by the caller, used both in the built order and as the amount the status is
    * judged against, while the transaction itself is started with the item total.
    */
   private BigDecimal expectedAmount;
   /**
    * Future of the order in progress; null means no active order, which makes getStatus throw and
    * makes the automatic polling condition false.
    */
   private CompletableFuture<OrderStatus> future;
   /**
    * Set by the Success and Cancel listeners; getStatus needs it, or cancelled, before it reports
    * anything but unfinished.
    */
   private boolean finished;
   private boolean cancelled;
   private String orderId;
   private String transactionId;
   private String merchantId;
   private String coupon;
   private String batch;
   private String paymentId;
   private Integer installments;
   private String cardBrandProduct;
   private String bin;
   private String cardAuthorizationCode;
   private String tellerReceiptToBePrinted;
   private String customerTicketToBePrinted;
   private String paymentBillId;
   private FiscalTicketType fiscalTicketType;

   public OrderManagerImpl(@Nonnull CliSiTefManager manager, @Nonnull EnvironmentManager environmentManager) {
      super(manager);
      this.environmentManager = Preconditions.checkNotNull(environmentManager);
   }

   /**
    * No order list is kept, so this always yields an empty list.
    */
   @Override
   public CompletableFuture<List<Order>> findCurrentOrders() {
      return CompletableFuture.completedFuture(ImmutableList.of());
   }

   /**
    * Only checks the id for null and reports success without asking the service to cancel
    * anything.
    */
   @Override
   public CompletableFuture<ActionStatus> cancelPendingOrder(@Nonnull String orderId) {
      Preconditions.checkNotNull(orderId);
      return CompletableFuture.completedFuture(ActionStatus.ok());
   }

   @Override
   public CompletableFuture<OrderStatus> create(@Nonnull OrderRequest orderRequest, @Nonnull Consumer<Boolean> canCancelCallback) {
      Preconditions.checkNotNull(orderRequest);
      Preconditions.checkNotNull(canCancelCallback);
      // The caller is told cancelling is unavailable before the transaction starts; the service
      // receives the same callback to change that later.
      canCancelCallback.accept(false);
      // Every field is reset because one instance serves successive orders and a leftover id would
      // make the new order look finished.
      finished = false;
      cancelled = false;
      orderId = null;
      transactionId = null;
      merchantId = environmentManager.getMerchantId();
      coupon = null;
      batch = null;
      paymentId = null;
      installments = null;
      cardBrandProduct = null;
      bin = null;
      paymentBillId = null;
      fiscalTicketType = null;
      cardAuthorizationCode = null;
      tellerReceiptToBePrinted = null;
      customerTicketToBePrinted = null;
      this.future = new CompletableFuture<>();
      expectedAmount = orderRequest.getExpectedAmount();
      BigDecimal totalAmount = Item.getTotal(orderRequest.getItems());

      // Each create adds a fresh listener set; finishOrder and finishErrorOrder remove them
      // through clearMonitors.
      service.getMonitor(OrderId.class).addChangeListener((host, event) -> {
         orderId = event.getChangedObject().getOrderId();
      });

      service.getMonitor(TransactionId.class).addChangeListener((host, event) -> {
            transactionId = event.getChangedObject().getTransactionId();
      });

      service.getMonitor(ReceiptNumber.class).addChangeListener((host, event) -> coupon = event.getChangedObject().getReceiptNumber());
      service.getMonitor(BatchNumber.class).addChangeListener((host, event) -> batch = event.getChangedObject().getBatchNumber());
      service.getMonitor(PaymentId.class).addChangeListener((host, event) -> paymentId = event.getChangedObject().getPaymentId());
      service.getMonitor(InstallmentsCount.class).addChangeListener((host, event) -> installments = event.getChangedObject().getInstallmentsCount());
      service.getMonitor(CardSymbol.class).addChangeListener((host, event) -> cardBrandProduct = event.getChangedObject().getCardSymbol());
      service.getMonitor(CardBin.class).addChangeListener((host, event) -> bin = event.getChangedObject().getCardBin());
      service.getMonitor(PaymentBillId.class).addChangeListener((host, event) -> paymentBillId = event.getChangedObject().getPaymentBillId());
      service.getMonitor(PdvFiscalTicketType.class).addChangeListener((host, event) -> fiscalTicketType = event.getChangedObject().getFiscalTicketType());
      service.getMonitor(CardAuthorizationCode.class).addChangeListener((host, event) -> cardAuthorizationCode = event.getChangedObject().getAuthorizationCode());
      service.getMonitor(TellerReceiptToBePrinted.class).addChangeListener((host, event) -> tellerReceiptToBePrinted = event.getChangedObject().getTellerReceiptToBePrinted());
      service.getMonitor(CustomerTicketToBePrinted.class).addChangeListener((host, event) -> customerTicketToBePrinted = event.getChangedObject().getCustomerTicketToBePrinted());
      // Both endings mark the order finished and evaluate the status right away instead of waiting
      // for polling.
      service.getMonitor(Success.class).addChangeListener((host, event) -> {
         finished = true;
         cancelled = false;
         checkManualStatus();
      });
      service.getMonitor(Cancel.class).addChangeListener((host, event) -> {
         finished = true;
         cancelled = true;
         checkManualStatus();
      });
      // Listeners are all in place before the transaction starts, so events raised while it starts
      // are not missed.
      listenError(future);
      service.startPaymentTransaction(orderRequest.getTicketNumber(), totalAmount, orderRequest.getExpectedInstallments(), canCancelCallback);
      return future;
   }

   @Override
   public void checkAutomaticStatus() {
      // Polls checkManualStatus for as long as an order future is active.
      retry(false, this::isActive, (() -> checkManualStatus()));
   }

   private boolean isActive() {
      return future != null;
   }

   @Override
   public CompletableFuture<ActionStatus> delete() {
      CompletableFuture<ActionStatus> future = new CompletableFuture<>();
      if (service.canCancel()) {
         service.getMonitor(Success.class).addChangeListener((host, success) -> future.complete(ActionStatus.ok()));
         service.getMonitor(Cancel.class).addChangeListener((host, success) -> future.complete(ActionStatus.ok()));
         listenError(future);
         service.finishTransaction();
      }
      return future;
   }

   /**
    * Fails the given future with the error result; only when that future is the current order
    * future is the order also ended, so an error during delete does not end the order.
    */
   private void listenError(CompletableFuture<?> future) {
      service.getMonitor(ar.com.quabedex.clisitef.api.business.events.Error.class).addChangeListener((host, error) -> {
            future.completeExceptionally(new CliSiTefException(service.getClass(),
                  error.getChangedObject().getResult()));
            if (future == this.future) {
               finishErrorOrder();
            }
      });
   }

   /**
    * Throws IllegalStateException when no order is active. Complete means finished with an id, or
    * cancelled alone, since && binds tighter than ||. The id is paymentId|orderId when both exist,
    * else the transaction id, else "cancelled-no-id"; for example paymentId P1 and orderId O9 give
    * "P1|O9". A null transaction id makes the payer id "clisitefclover-null".
    */
   @Override
   public CompletableFuture<OrderStatus> getStatus() {
      checkActiveOrder(true);
      boolean hasCloverId = orderId != null && paymentId != null;
      boolean hasPinPadId = transactionId != null;
      String id = hasCloverId ? getCloverId() : hasPinPadId ? transactionId : "cancelled-no-id";
      return CompletableFuture.completedFuture((finished && (hasCloverId || hasPinPadId) || cancelled) ? OrderStatus.fromOrderAndAmount(new Order(id,
            expectedAmount, ImmutableList.of(new Payment(id, installments, cardBrandProduct, bin, cardAuthorizationCode)),
            new Payer("clisitefclover-" + transactionId), true, cancelled, false,
            splitLines(customerTicketToBePrinted), splitLines(tellerReceiptToBePrinted),
            merchantId, environmentManager.getTerminalId(), coupon, batch), expectedAmount) : OrderStatus.unfinished());
   }

   /**
    * Splits printable text at newlines; "a\nb" gives [a, b], trailing empty lines are dropped by
    * String.split, and null stays null.
    */
   @Nullable
   static List<String> splitLines(@Nullable String data) {
      return data != null ? Arrays.asList(data.split("\\n")) : null;
   }

   /**
    * The leading empty string forces string concatenation, so a null part prints as "null".
    */
   private String getCloverId() {
      return "" + paymentId + "|" + orderId;
   }

   private void checkActiveOrder(boolean active) {
      Preconditions.checkState(isActive() == active, "Order " + (active ? "active" : "not active") + " expected");
   }

   /**
    * Only marks the order inactive; the pending future itself is not completed here.
    */
   @Override
   public void stop() {
      if (future != null) {
         future = null;
      }
   }

   @Override
   public CompletableFuture<OrderStatus> checkManualStatus() {
      return getStatus().thenApply(orderStatus -> {
         if (!orderStatus.isUnfinished()) {
            finishOrder(orderStatus.getOrder());
         }
         return orderStatus;
      });
   }

   /**
    * An order that is not closed is left active. The future is saved before stop() nulls the
    * field, then completed with the status for the expected amount.
    */
   private void finishOrder(Order order) {
      if (order.isClosed()) {
         CompletableFuture<OrderStatus> future = this.future;
         stop();
         future.complete(OrderStatus.fromOrderAndAmount(order, expectedAmount));
         service.clearMonitors();
      }
   }

   private void finishErrorOrder() {
      stop();
      service.clearMonitors();
   }

   /**
    * Pause used between automatic status checks; it blocks the calling thread for 500 ms and turns
    * an interruption into an unchecked exception.
    */
   @Override
   protected void sleep() {
      try {
         Thread.sleep(500);
      } catch (InterruptedException e) {
         throw new RuntimeException(e);
      }
   }

}
