/*
 * Starts refunds on a payment terminal service in two ways: a full reversal of an order through
 * the reversals service, or a refund of a given amount through the refunds service. Each path
 * first undoes requests still pending on the current terminal, then starts a new one and wraps the
 * start response in an inner Refund object. That object polls the service until the status becomes
 * final, copies receipt data on every poll and reports through a callback whether cancelling is
 * possible at that moment. A full reversal of an order that was already reversed returns the
 * stored receipt data and starts nothing new.
 */
package ar.com.quabedex.prisma.core.impl.business;

import static ar.com.quabedex.payment.core.api.business.Conversation.Status.CANCELLED;
import static ar.com.quabedex.payment.core.api.business.Conversation.Status.PROCESSING;
import static com.google.common.base.Preconditions.checkNotNull;

import ar.com.quabedex.payment.core.api.business.Conversation;
import ar.com.quabedex.payment.core.api.business.Conversation.Status;
import ar.com.quabedex.payment.core.api.business.Refund;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.api.business.model.Order;
import ar.com.quabedex.payment.core.impl.business.BaseMutableRefund;
import ar.com.quabedex.payment.core.impl.business.NonInteractiveRefund;
import ar.com.quabedex.prisma.core.api.business.EnvironmentManager;
import ar.com.quabedex.prisma.core.api.service.PaymentService;
import ar.com.quabedex.prisma.core.api.service.RefundsService;
import ar.com.quabedex.prisma.core.api.service.ReversalsService;
import ar.com.quabedex.prisma.core.api.service.dto.Operation;
import ar.com.quabedex.prisma.core.api.service.dto.RefundData;
import ar.com.quabedex.prisma.core.api.service.dto.RefundList;
import ar.com.quabedex.prisma.core.api.service.dto.RefundRequest;
import ar.com.quabedex.prisma.core.api.service.dto.RefundResponse;
import ar.com.quabedex.prisma.core.api.service.dto.RefundStatus;
import ar.com.quabedex.prisma.core.api.service.dto.ReversalData;
import ar.com.quabedex.prisma.core.api.service.dto.ReversalRequestData;
import ar.com.quabedex.prisma.core.api.service.dto.ReversalStatus;
import ar.com.quabedex.prisma.core.api.service.dto.ReversalsRequest;
import ar.com.quabedex.prisma.core.api.service.dto.ReversalsResponse;
import ar.com.quabedex.prisma.core.api.service.dto.ReversalsSearchesResponse;
import ar.com.quabedex.prisma.core.api.service.dto.SearchesRequest;
import ar.com.quabedex.prisma.core.api.service.dto.SearchesRequestFilters;
import ar.com.quabedex.prisma.core.api.service.dto.StartRefundResponse;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class RefundManagerImpl extends BasePrismaManager<RefundsService> implements RefundManager {

	/**
	 * Reversal calls go through this service; amount refunds use the base class service.
	 */
	private final ReversalsService reversalsService;
	private final PaymentService paymentService;

	@Inject
	public RefundManagerImpl(@Nonnull RefundsService service, @Nonnull ReversalsService reversalsService,
			@Nonnull PaymentService paymentService, @Nonnull EnvironmentManager environmentManager) {
		super(service, environmentManager);
		this.reversalsService = checkNotNull(reversalsService);
		this.paymentService = checkNotNull(paymentService);
	}

	@Override
	public CompletableFuture<Refund> refund(@Nonnull String orderId, @Nonnull BigDecimal expectedAmount,
			@Nonnull Consumer<Boolean> canCancelCallback) {
		checkNotNull(orderId);
		checkNotNull(expectedAmount);
		checkNotNull(canCancelCallback);

		// Cancelling is disabled until a request exists; later updates come from ReversalRefund.
		// The chain below undoes every reversal of this terminal still in REVERSAL_REQUEST, then
		// searches for a REVERSED reversal of this orderId, and only then chooses between starting
		// a new reversal and reusing the old one.
		canCancelCallback.accept(false);

		// Make sure no previous reversal was in progress
		return convertException(reversalsService.getReversals(filterByCurrentTerminal("reversal_request_date")
				.addFiltersItem(new SearchesRequestFilters().field("reversal_status").operation(Operation.EQ)
						.value(ReversalStatus.REVERSAL_REQUEST.name())),
				environmentManager.getCuitCuil())).thenCompose(this::cancelReversals)
						// Now check whether the same transaction has already been
						// reversed
						.thenCompose(dummy -> reversalsService.getReversals(filterByCurrentTerminal("reversal_request_date")
								.addFiltersItem(new SearchesRequestFilters().field("payment_id").operation(Operation.EQ)
										.value(orderId))
								.addFiltersItem(new SearchesRequestFilters().field("reversal_status").operation(Operation.EQ)
										.value(ReversalStatus.REVERSED.name())),
								environmentManager.getCuitCuil()))
										// Depending on whether it is already reversed
										// return the last reversal data or start a
										// new one
										.thenCompose(existing -> {
											// No earlier reversal of this order, so a new one is
											// started with label "Reversal " plus the order id and
											// the environment's print settings; the ReversalRefund
											// built from the response begins polling at once.
											if (existing.getContentResponse().isEmpty()) {
												return reversalsService.startReversal(
														new ReversalsRequest().reversalRequestData(
																new ReversalRequestData().setTerminalParams("Reversal " + orderId, environmentManager)
																		.paymentId(orderId).printCopies(environmentManager.getPrintCopies())
																		.printPreview(environmentManager.getPrintPreview())),
														environmentManager.getCuitCuil()).thenApply(
																response -> new ReversalRefund(response, canCancelCallback));
											} else {
												// Only the first search result is used. The returned
												// refund is already finished and carries the earlier
												// reversal's receipt, so the order is not reversed
												// twice.
												ReversalData reversal =
														existing.getContentResponse().get(0).getReversalData();
												return CompletableFuture.completedFuture(
														new NonInteractiveRefund(reversal.getPaymentId(), reversal.getReversalTransactionReceipt(),
																reversal.getBatchNumber(), reversal.getAuthorizationCode(),
																DtoUtils.splitLines(reversal.getClientReceiptDetail()),
																DtoUtils.splitLines(reversal.getMerchantReceiptDetail())));
											}
										});
	}

	@Override
	public boolean canCancelByAmount() {
		return true;
	}

	/**
	 * Undoes all given reversals in parallel; with an empty list the future completes at once.
	 * Failures are not swallowed here, so a single failed undo fails the whole refund() chain
	 * before the search for an existing reversal.
	 */
	private CompletableFuture<Void> cancelReversals(ReversalsSearchesResponse response) {
		return CompletableFuture.allOf(response.getContentResponse().stream()
				.map(reversal -> cancelReversal(reversal.getReversalData().getPaymentId()))
				.toArray(CompletableFuture[]::new));
	}

	/**
	 * The response is discarded so that the result fits CompletableFuture<Void> for allOf.
	 */
	private CompletableFuture<Void> cancelReversal(String paymentId) {
		return convertException(reversalsService.undoReversal(paymentId, environmentManager.getCuitCuil(),
				environmentManager.getSubnetAcquirerId())).thenApply(dummy -> null);
	}

	@Override
	public boolean canRefundByAmount() {
		return true;
	}

	@Override
	public CompletableFuture<Refund> refundByAmount(@Nonnull String orderId, @Nonnull BigDecimal amount,
			@Nonnull Consumer<Boolean> canCancelCallback) {
		checkNotNull(amount);
		checkNotNull(canCancelCallback);

		// Same as in refund(): nothing can be cancelled before the new request starts.
		canCancelCallback.accept(false);

		// Pending refunds of this terminal in REFUND_REQUEST are undone first, then a new refund
		// is started for the amount. Its label is "Refund " plus the BigDecimal text, for example
		// "Refund 150.50" for an amount of 150.50, and the amount itself is formatted by
		// FormatUtils.
		return convertException(service
				.getRefunds(filterByCurrentTerminal("refund_request_date")
						.addFiltersItem(new SearchesRequestFilters().field("refund_status").operation(Operation.EQ)
								.value(RefundStatus.REFUND_REQUEST.name())),
						environmentManager.getCuitCuil()))
								.thenCompose(this::cancelRefunds)
								.thenCompose(dummy -> convertException(
										service.startRefund(new RefundRequest().setTerminalParams("Refund " + amount, environmentManager)
												.setEcrParams(environmentManager).refundAmount(FormatUtils.amountToString(amount))
												.printCopies(environmentManager.getPrintCopies())
												.printPreview(environmentManager.getPrintPreview()),
												environmentManager.getCuitCuil())))
										.thenApply(response -> new RefundRefund(response, canCancelCallback));
	}

	/**
	 * Each undo failure is turned into a null result, so unlike cancelReversals one failing undo
	 * does not stop the new refund from starting.
	 */
	private CompletableFuture<Void> cancelRefunds(RefundList refunds) {
		return CompletableFuture
				.allOf(refunds.getContentResponse().stream()
						.map(reversal -> cancelRefund(reversal.getRefundData().getRefundId()).exceptionally(e -> null))
						.toArray(CompletableFuture[]::new));
	}

	private CompletableFuture<RefundResponse> cancelRefund(String refundId) {
		return convertException(service.undoRefund(refundId, environmentManager.getCuitCuil(),
				environmentManager.getSubnetAcquirerId()));
	}

	/**
	 * Delegates to the base class overload and supplies the payment service for order lookups.
	 */
	private CompletableFuture<List<Order>> findOrders(SearchesRequest filter) {
		return findOrders(paymentService, filter);
	}

	/**
	 * Follows a single reversal, identified by the payment id from the start response, until it
	 * reaches a final status.
	 */
	private class ReversalRefund extends BaseMutableRefund {

		/**
		 * Completed once, by checkReversal on a final status or by forcedCancel; later completions
		 * have no effect.
		 */
		private final CompletableFuture<Conversation.Status> reversalFuture;
		private final Consumer<Boolean> canCancelCallback;

		private ReversalRefund(ReversalsResponse startReversalResponse,
				Consumer<Boolean> canCancelCallback) {
			super(startReversalResponse.getReversalData().getPaymentId());

			this.canCancelCallback = canCancelCallback;
			this.reversalFuture = new CompletableFuture<>();

			// A start response that is already final completes the future without polling.
			// Otherwise retry keeps fetching the reversal and re-running checkReversal for as long
			// as the future is not done.
			if (checkReversal(startReversalResponse)) {
				retry(() -> !reversalFuture.isDone(),
						() -> getReversal().thenAccept(this::checkReversal));
			}
		}

		@Override
		public CompletableFuture<Status> getCompletionStatus() {
			return reversalFuture;
		}

		@Override
		public CompletableFuture<Status> getCurrentStatus() {
			// Reads a fresh state, records it as the last status, and turns ERROR into a failed
			// future built from the response errors.
			return getReversal().thenCompose(response -> {
				ReversalData reversalData = response.getReversalData();
				Status status = updateLastStatus(response);

				if (status == Status.ERROR) {
					return errorFuture(DtoUtils.errorDataToException(service.getClass(), reversalData.getErrors()));
				} else {
					return CompletableFuture.completedFuture(status);
				}
			});
		}

		@Override
		public CompletableFuture<Status> cancel() {
			// The undo is sent only while the reversal is PROCESSING; in any other state the
			// current status is returned unchanged. The status after an undo comes from the undo
			// response.
			return getCurrentStatus().thenCompose(status -> {
				return status != PROCESSING ? CompletableFuture.completedFuture(status)
						: convertException(reversalsService.undoReversal(getId(),
								environmentManager.getCuitCuil(), environmentManager.getSubnetAcquirerId()))
								.thenApply(this::updateLastStatus);
			});
		}

		@Override
		public CompletableFuture<Status> forcedCancel() {
			// Completes locally without contacting the service; this also ends polling, because
			// the retry condition checks isDone. If the future was already completed, the earlier
			// result is returned instead.
			reversalFuture.complete(CANCELLED);
			return reversalFuture;
		}

		private CompletableFuture<ReversalsResponse> getReversal() {
			return convertException(reversalsService.getReversal(getId(), environmentManager.getCuitCuil(),
					environmentManager.getSubnetAcquirerId()));
		}

		private boolean checkReversal(ReversalsResponse response) {
			return checkReversal(response, reversalFuture);
		}

		/**
		 * Receipt fields are overwritten on every poll, so they always show the latest response.
		 * Returns true only while the status is PROCESSING, which tells the caller to keep
		 * polling.
		 */
		private boolean checkReversal(ReversalsResponse response,
				CompletableFuture<Conversation.Status> reversalFuture) {
			ReversalData reversalData = response.getReversalData();

			updateCanCancel(reversalData);

			setTransactionReceipt(reversalData.getReversalTransactionReceipt());
			setBatchNumber(reversalData.getBatchNumber());
			setAuthorizationCode(reversalData.getAuthorizationCode());
			setClientReceiptDetail(DtoUtils.splitLines(reversalData.getClientReceiptDetail()));
			setMerchantReceiptDetail(DtoUtils.splitLines(reversalData.getMerchantReceiptDetail()));

			Status status = updateLastStatus(response);

			if (status == Status.ERROR) {
				// The undo runs without being awaited and its outcome is ignored; the future fails
				// with the response errors whatever that outcome is.
				cancelReversal(response.getReversalData().getPaymentId());
				reversalFuture.completeExceptionally(
						DtoUtils.errorDataToException(service.getClass(), reversalData.getErrors()));
				return false;
			}

			if (status == Status.COMPLETED || status == Status.CANCELLED) {
				reversalFuture.complete(status);
				return false;
			}

			return true;
		}

		/**
		 * Cancelling is offered only while the response has no errors and the status is
		 * REVERSAL_REQUEST.
		 */
		private void updateCanCancel(ReversalData reversalData) {
			if (reversalData.getErrors() != null) {
				canCancelCallback.accept(false);
			} else {
				ReversalStatus status = reversalData.getReversalStatus();
				canCancelCallback.accept(status == ReversalStatus.REVERSAL_REQUEST);
			}
		}

		private Conversation.Status updateLastStatus(ReversalsResponse response) {
			Conversation.Status status = toStatus(response);
			setLastStatus(status);
			return status;
		}

		/**
		 * The order of checks matters: a REVERSED response counts as COMPLETED even if it carries
		 * errors. Errors only lead to ERROR when the status is not already REVERSED,
		 * REVERSAL_DECLINED or REVERSAL_UNDONE.
		 */
		private Conversation.Status toStatus(ReversalsResponse response) {
			ReversalData reversalData = response.getReversalData();

			if (reversalData.getReversalStatus() == ReversalStatus.REVERSED) {
				return Status.COMPLETED;
			} else if (reversalData.getReversalStatus() == ReversalStatus.REVERSAL_DECLINED
					|| reversalData.getReversalStatus() == ReversalStatus.REVERSAL_UNDONE) {
				return Status.CANCELLED;
			} else if (reversalData.getReversalStatus() == ReversalStatus.REVERSAL_ERROR
					|| reversalData.getErrors() != null) {
				return Status.ERROR;
			} else {
				return Status.PROCESSING;
			}
		}

	}

	/**
	 * Same polling pattern as ReversalRefund, for a refund by amount identified by its refund id.
	 */
	private class RefundRefund extends BaseMutableRefund {

		private final CompletableFuture<Conversation.Status> refundFuture;
		private final Consumer<Boolean> canCancelCallback;

		private RefundRefund(StartRefundResponse startRefundResponse,
				Consumer<Boolean> canCancelCallback) {
			super(startRefundResponse.getRefundData().getRefundId());

			this.canCancelCallback = canCancelCallback;
			this.refundFuture = new CompletableFuture<>();

			// Polling works as in ReversalRefund: it runs only when the start data is not yet
			// final and stops once refundFuture is done.
			if (checkRefund(startRefundResponse.getRefundData())) {
				retry(() -> !refundFuture.isDone(),
						() -> getRefund().thenAccept(refundResponse -> checkRefund(refundResponse.getRefundData())));
			}
		}

		@Override
		public CompletableFuture<Status> getCompletionStatus() {
			return refundFuture;
		}

		@Override
		public CompletableFuture<Status> getCurrentStatus() {
			return getRefund().thenCompose(refundResponse -> {
				RefundData refundData = refundResponse.getRefundData();
				Status status = updateLastStatus(refundData);

				if (status == Status.ERROR) {
					return errorFuture(DtoUtils.errorDataToException(service.getClass(), refundData.getErrors()));
				} else {
					return CompletableFuture.completedFuture(status);
				}
			});
		}

		@Override
		public CompletableFuture<Status> cancel() {
			return getCurrentStatus().thenCompose(status -> {
				// The undo response's refund data decides the new last status, so an UNDONE reply
				// gives CANCELLED.
				return status != PROCESSING ? CompletableFuture.completedFuture(status)
						: convertException(service.undoRefund(getId(), environmentManager.getCuitCuil(),
								environmentManager.getSubnetAcquirerId())).thenApply(dummy -> updateLastStatus(dummy.getRefundData()));
			});
		}

		@Override
		public CompletableFuture<Status> forcedCancel() {
			refundFuture.complete(CANCELLED);
			return refundFuture;
		}

		private CompletableFuture<RefundResponse> getRefund() {
			return convertException(service.getRefund(getId(), environmentManager.getCuitCuil(),
					environmentManager.getSubnetAcquirerId()));
		}

		/**
		 * Returns true while PROCESSING; on ERROR or a final status it completes refundFuture and
		 * returns false so polling stops.
		 */
		private boolean checkRefund(RefundData refundData) {
			updateCanCancel(refundData);

			setTransactionReceipt(refundData.getRefundTransactionReceipt());
			setBatchNumber(refundData.getBatchNumber());
			setAuthorizationCode(refundData.getAuthorizationCode());
			setClientReceiptDetail(DtoUtils.splitLines(refundData.getClientReceiptDetail()));
			setMerchantReceiptDetail(DtoUtils.splitLines(refundData.getMerchantReceiptDetail()));

			Status status = updateLastStatus(refundData);

			if (status == Status.ERROR) {
				// This undo is not awaited and its failure is ignored.
				cancelRefund(refundData.getRefundId());
				refundFuture.completeExceptionally(
						DtoUtils.errorDataToException(service.getClass(), refundData.getErrors()));
				return false;
			}

			if (status == Status.COMPLETED || status == Status.CANCELLED) {
				refundFuture.complete(status);
				return false;
			}

			return true;
		}

		private void updateCanCancel(RefundData refundData) {
			if (refundData.getErrors() != null) {
				canCancelCallback.accept(false);
			} else {
				RefundStatus status = refundData.getRefundStatus();
				canCancelCallback.accept(status == RefundStatus.REFUND_REQUEST);
			}
		}

		private Conversation.Status updateLastStatus(RefundData refundData) {
			Conversation.Status status = toStatus(refundData);
			setLastStatus(status);
			return status;
		}

		/**
		 * CONFIRMED is checked before errors, so a confirmed refund that carries errors still
		 * counts as COMPLETED; DECLINED and UNDONE map to CANCELLED.
		 */
		private Conversation.Status toStatus(RefundData refundData) {
			if (refundData.getRefundStatus() == RefundStatus.CONFIRMED) {
				return Status.COMPLETED;
			} else if (refundData.getRefundStatus() == RefundStatus.DECLINED
					|| refundData.getRefundStatus() == RefundStatus.UNDONE) {
				return Status.CANCELLED;
			} else if (refundData.getRefundStatus() == RefundStatus.ERROR
					|| refundData.getErrors() != null) {
				return Status.ERROR;
			} else {
				return Status.PROCESSING;
			}
		}

	}

}
