/*
 * Clears a terminal and runs its settlements against the payment, reversal and settlement
 * services, building each search with the filterByCurrentTerminal helper and passing the CUIT/CUIL
 * and acquirer id from the EnvironmentManager. Clearing searches the terminal's payments and its
 * reversals in REVERSAL_REQUEST state, then undoes each one concurrently. Starting a settlement
 * reuses any settlements already in SETTLEMENT_REQUEST state, otherwise asks the service to start
 * one, and wraps the resulting ids in a SettlementImpl. That inner object starts polling those ids
 * as soon as it is built. Its shared future completes when one id is CONFIRMED, fails when every
 * returned item carries errors, or takes CANCELLED on cancel.
 */
package ar.com.quabedex.prisma.core.impl.business;

import ar.com.quabedex.payment.core.api.business.Conversation;
import ar.com.quabedex.payment.core.api.business.OperatingMode;
import ar.com.quabedex.payment.core.api.business.Settlement;
import ar.com.quabedex.payment.core.api.business.TerminalManager;
import ar.com.quabedex.payment.core.api.business.model.Device;
import ar.com.quabedex.prisma.core.api.business.EnvironmentManager;
import ar.com.quabedex.prisma.core.api.service.PaymentService;
import ar.com.quabedex.prisma.core.api.service.ReversalsService;
import ar.com.quabedex.prisma.core.api.service.SettlementsService;
import ar.com.quabedex.prisma.core.api.service.dto.ErrorData;
import ar.com.quabedex.prisma.core.api.service.dto.Operation;
import ar.com.quabedex.prisma.core.api.service.dto.ReversalStatus;
import ar.com.quabedex.prisma.core.api.service.dto.SearchesRequest;
import ar.com.quabedex.prisma.core.api.service.dto.SearchesRequestFilters;
import ar.com.quabedex.prisma.core.api.service.dto.SettlementStatus;
import ar.com.quabedex.prisma.core.api.service.dto.SettlementsData;
import ar.com.quabedex.prisma.core.api.service.dto.SettlementsFullData;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

public class TerminalManagerImpl extends BasePrismaManager<PaymentService> implements
        TerminalManager {

    /**
     * Both services are used next to the inherited payment service: reversals for clearing,
     * settlements for starting and polling settlements.
     */
    private final ReversalsService reversalsService;
    private final SettlementsService settlementsService;

    @Inject
    public TerminalManagerImpl(@Nonnull EnvironmentManager environmentManager,
            @Nonnull PaymentService paymentService, @Nonnull ReversalsService reversalsService,
            @Nonnull SettlementsService settlementsService) {
        super(paymentService, environmentManager);

        // A null service makes checkNotNull throw NullPointerException, so construction fails
        // instead of breaking later inside an async callback.
        this.reversalsService = Preconditions.checkNotNull(reversalsService);
        this.settlementsService = Preconditions.checkNotNull(settlementsService);
    }

    @Nonnull
    @Override
    public CompletableFuture<Void> clearTerminal() {
        // Both clears are started before allOf is called, so they run concurrently; the result
        // fails if either one fails and completes only after both finish.
        return CompletableFuture.allOf(clearPayments(), clearReversals());
    }

    @Nonnull
    @Override
    public CompletableFuture<Settlement> startSettlements(@Nonnull Consumer<Boolean> canCancelCallback) {
        // The caller receives this future at once, and it is completed from inside the nested
        // callbacks below.
        CompletableFuture<Settlement> future = new CompletableFuture<>();

        propagateException(
                settlementsService.getSettlements(filterSetlementsByCurrentTerminal()
                        .addFiltersItem(new SearchesRequestFilters()
                                .field("settlement_status")
                                .operation(Operation.EQ)
                                .value(SettlementStatus.SETTLEMENT_REQUEST.getValue())
                        ), environmentManager.getCuitCuil()), future)
                .thenAccept(settlementsList -> {
                    // An empty search means no settlement is pending for this terminal, so a new
                    // one is started; otherwise the pending ones are reused and no second request
                    // is sent.
                    if (settlementsList.getContentResponse().isEmpty()) {
                        propagateException(
                                settlementsService.startSettlements(
                                        environmentManager.getCuitCuil(),
                                        environmentManager.getSubnetAcquirerId(),
                                        environmentManager.getTerminalId(),
                                        environmentManager.isPrintReceiptEnabled()), future)
                                .thenAccept(settlementResponse -> {
                                    ErrorData errorData = settlementResponse.getSettlementsData()
                                            .getErrors();

                                    // A start response can carry error data instead of failing the
                                    // call, so it is checked here and turned into an exceptional
                                    // completion.
                                    if (errorData == null) {
                                        future.complete(new SettlementImpl(
                                                ImmutableList.of(
                                                        settlementResponse.getSettlementsData()
                                                                .getSettlementId())));
                                    }
                                    else {
                                        future.completeExceptionally(
                                                DtoUtils.errorDataToException(
                                                        service.getClass(), errorData));
                                    }
                                });
                    }
                    else {
                        // Every pending settlement id is kept; for example ids "7" and "9" give a
                        // SettlementImpl that polls both and reports the id "7,9".
                        future.complete(new SettlementImpl(
                                settlementsList.getContentResponse().stream()
                                        .map(settlement -> settlement.getSettlementsData()
                                                .getSettlementId())
                                        .collect(Collectors.toList())
                        ));
                    }

                    // This runs after either branch has been set up; in the start branch it runs
                    // once the start call is chained, without waiting for its response.
                    canCancelCallback.accept(true);
                });

        return future;
    }

    @Nonnull
    @Override
    public CompletableFuture<OperatingMode> changeOperatingMode(String operatingMode) {
        // TODO Implementar.
        return CompletableFuture.completedFuture(null);
    }

    @Nonnull
    @Override
    public CompletableFuture<List<Device>> searchDevices() {
        // TODO Implementar.
        return CompletableFuture.completedFuture(ImmutableList.of());
    }

    @Nonnull
    @Override
    public CompletableFuture<List<Device>> searchDevices(String posName, String storeId) {
        // TODO Implementar.
        return CompletableFuture.completedFuture(ImmutableList.of());
    }

    /**
     * Each found payment is undone with the fixed reason text; with no payments, allOf over an
     * empty array completes at once. The final thenApply only turns the allOf result into Void.
     */
    private CompletableFuture<Void> clearPayments() {
        return convertException(
                service.getPayments(filterByCurrentTerminal("payment_date"),
                        environmentManager.getCuitCuil()
                ))
                .thenCompose(dto -> CompletableFuture.allOf(
                        dto.getContentResponse()
                                .stream()
                                .map(paymentsResponse -> {
                                    return service.undoPayment(
                                            paymentsResponse.getPaymentData().getPaymentId(),
                                            environmentManager.getCuitCuil(),
                                            environmentManager.getSubnetAcquirerId(),
                                            "Limpiando terminal"
                                    );
                                })
                                .toArray(CompletableFuture[]::new)
                ))
                .thenApply(dummy -> null);
    }

    /**
     * Only reversals whose status is REVERSAL_REQUEST are matched, using the enum name as the
     * filter value; each is undone by its payment id.
     */
    private CompletableFuture<Void> clearReversals() {
        return convertException(
                reversalsService.getReversals(filterByCurrentTerminal("reversal_request_date")
                        .addFiltersItem(
                                new SearchesRequestFilters()
                                        .field("reversal_status")
                                        .operation(Operation.IN)
                                        .values(
                                                ImmutableList.of(
                                                        ReversalStatus.REVERSAL_REQUEST.name()
                                                )
                                        )
                        ), environmentManager.getCuitCuil()))
                .thenCompose(dto -> CompletableFuture.allOf(dto.getContentResponse()
                        .stream()
                        .map(reversal -> reversalsService.undoReversal(
                                reversal.getReversalRequestData().getPaymentId(),
                                environmentManager.getCuitCuil(),
                                environmentManager.getSubnetAcquirerId()))
                        .toArray(CompletableFuture[]::new)))
                .thenApply(dummy -> null);
    }

    /**
     * Shared by startSettlements and SettlementImpl.checkStatus, so the pending search and the
     * status polls build their base request the same way.
     */
    private SearchesRequest filterSetlementsByCurrentTerminal() {
        return filterByCurrentTerminal("terminal_id", "settlement_request_date");
    }

    /**
     * An inner class, so it reads the outer services, environment and helpers directly. Completion
     * state is written by completeFuture, checkStatus and cancel.
     */
    class SettlementImpl implements Settlement {

        /**
         * The ids polled by every status check; also joined to form getId.
         */
        @Nonnull
        private final List<String> waitingIds;
        /**
         * Shared result handed out by getCompletionStatus and cancel; once it is done the polling
         * condition in waitForSettlement turns false.
         */
        private final CompletableFuture<Conversation.Status> future;
        /**
         * Starts as PROCESSING, becomes COMPLETED in completeFuture and ERROR in checkStatus;
         * cancel leaves it unchanged.
         */
        @Nonnull
        private Conversation.Status lastStatus;
        /**
         * These three stay null until a CONFIRMED settlement is seen.
         */
        @Nullable
        private String completedId;
        @Nullable
        private String batchNumber;
        @Nullable
        private List<String> merchantReceiptDetail;

        public SettlementImpl(@Nonnull List<String> waitingIds) {
            this.waitingIds = Preconditions.checkNotNull(waitingIds);
            this.lastStatus = Conversation.Status.PROCESSING;
            // The future must exist before waitForSettlement runs, because its retry condition
            // reads future.isDone().
            this.future = new CompletableFuture<>();
            waitForSettlement();
        }

        @Nonnull
        @Override
        public String getId() {
            // For example ids ["12", "15"] give "12,15"; a single id is returned unchanged.
            return String.join(",", waitingIds);
        }

        @Nonnull
        @Override
        public CompletableFuture<Conversation.Status> getCompletionStatus() {
            return future;
        }

        @Nonnull
        @Override
        public CompletableFuture<Conversation.Status> getCurrentStatus() {
            // A direct query goes through completeFuture too, so a CONFIRMED result seen here also
            // completes the shared future and fills in the settlement fields.
            return checkStatus()
                    .thenApply(settlementsDatas -> completeFuture(settlementsDatas)
                            ? Conversation.Status.COMPLETED
                            : Conversation.Status.PROCESSING);
        }

        @Nonnull
        @Override
        public Conversation.Status getLastStatus() {
            return lastStatus;
        }

        @Nullable
        @Override
        public String getCompletedId() {
            return completedId;
        }

        @Nullable
        @Override
        public String getBatchNumber() {
            return batchNumber;
        }

        @Nullable
        @Override
        public List<String> getMerchantReceiptDetail() {
            return merchantReceiptDetail;
        }

        private void waitForSettlement() {
            // retry is given a condition that holds until the future is done and an action doing
            // one status check; a failed check, such as all settlements erroring, completes the
            // future exceptionally.
            retry(() -> !future.isDone(),
                    () -> checkStatus()
                            .thenAccept(this::completeFuture)
                            .exceptionally(error -> {
                                future.completeExceptionally(error);
                                return null;
                            }));
        }

        /**
         * The first CONFIRMED entry wins and later entries are not read. If the future is already
         * done, for example cancelled, complete has no effect but the fields are still set.
         */
        private boolean completeFuture(List<SettlementsData> settlementsDatas) {
            for (SettlementsData settlementsData : settlementsDatas) {
                if (settlementsData.getSettlementStatus() == SettlementStatus.CONFIRMED) {
                    this.lastStatus = Conversation.Status.COMPLETED;
                    this.completedId = settlementsData.getSettlementId();
                    this.batchNumber = settlementsData.getBatchNumber();
                    this.merchantReceiptDetail =
                            DtoUtils.splitLines(settlementsData.getMerchantReceiptDetail());
                    future.complete(lastStatus);

                    return true;
                }
            }

            // No confirmed settlement yet, so the caller keeps waiting; this also resets an ERROR
            // status left by an earlier check.
            this.lastStatus = Conversation.Status.PROCESSING;

            return false;
        }

        private CompletableFuture<List<SettlementsData>> checkStatus() {
            // A separate future is used so that an all-error response can fail it even though the
            // search call itself succeeded.
            CompletableFuture<List<SettlementsData>> settlementsDataFuture = new CompletableFuture<>();

            propagateException(
                    settlementsService.getSettlements(filterSetlementsByCurrentTerminal()
                            .addFiltersItem(new SearchesRequestFilters()
                                    .field("settlement_id")
                                    .operation(Operation.IN)
                                    .values(waitingIds)
                            ), environmentManager.getCuitCuil()), settlementsDataFuture)
                    .thenAccept(settlementsList -> {
                        // A TreeSet keeps each distinct error once, so the same error from several
                        // settlements is reported once.
                        Set<ErrorData> errors = new TreeSet<>();
                        boolean allErrors = true;

                        // Solo es error si ningun cierre llego sin errores
                        for (SettlementsFullData settlement : settlementsList.getContentResponse()) {
                            SettlementsData settlementsData = settlement.getSettlementsData();

                            if (settlementsData.getErrors() != null) {
                                errors.add(settlementsData.getErrors());
                            }
                            else {
                                allErrors = false;
                            }
                        }

                        // For example, three settlements with two errored give allErrors false and
                        // all three data items are returned, the errored ones included. An empty
                        // response also leaves allErrors true and fails with an empty error list.
                        if (allErrors) {
                            lastStatus = Conversation.Status.ERROR;
                            settlementsDataFuture.completeExceptionally(
                                    DtoUtils.errorDatasToException(service.getClass(),
                                            new ArrayList<>(errors)));
                        }
                        else {
                            settlementsDataFuture
                                    .complete(
                                            settlementsList.getContentResponse().stream()
                                                    .map(SettlementsFullData::getSettlementsData)
                                                    .collect(Collectors.toList())
                                    );
                        }
                    });

            return settlementsDataFuture;
        }

        @Nonnull
        @Override
        public CompletableFuture<Conversation.Status> cancel() {
            // Does nothing if the future is already done, so a completed or failed settlement
            // keeps its result; otherwise it also stops the polling in waitForSettlement.
            this.future.complete(Conversation.Status.CANCELLED);
            return future;
        }
    }
}
