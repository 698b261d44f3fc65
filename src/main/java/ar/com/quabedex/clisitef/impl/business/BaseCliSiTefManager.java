/*
 * Drives an interactive CliSiTef payment or refund session and turns each library step into typed
 * events for listeners. A start method configures the library once, opens the function on the
 * caller's thread, and submits mainLoop to a single background thread. That loop takes one pending
 * action at a time from a one-slot queue, runs it against the library, and dispatches on the
 * returned command. Steps that need no input queue an empty continue themselves. Prompts either
 * answer from the expected values stored by the start method or publish an event and block until
 * the caller sends data. The cancel and error flags are pushed to the caller's callback whenever
 * they change.
 */
package ar.com.quabedex.clisitef.impl.business;

import ar.com.quabedex.clisitef.api.business.CliSiTefManager;
import ar.com.quabedex.clisitef.api.business.EnvironmentManager;
import ar.com.quabedex.clisitef.api.business.PinPadEnvironmentManager;
import ar.com.quabedex.clisitef.api.business.events.BatchNumber;
import ar.com.quabedex.clisitef.api.business.events.Cancel;
import ar.com.quabedex.clisitef.api.business.events.CardAuthorizationCode;
import ar.com.quabedex.clisitef.api.business.events.CardBin;
import ar.com.quabedex.clisitef.api.business.events.CardSymbol;
import ar.com.quabedex.clisitef.api.business.events.ClearMenuTextHeader;
import ar.com.quabedex.clisitef.api.business.events.ClearTellerAndCustomerScreen;
import ar.com.quabedex.clisitef.api.business.events.CustomerTicketToBePrinted;
import ar.com.quabedex.clisitef.api.business.events.EnterAmountField;
import ar.com.quabedex.clisitef.api.business.events.EnterUserField;
import ar.com.quabedex.clisitef.api.business.events.InstallmentsCount;
import ar.com.quabedex.clisitef.api.business.events.InstitutionName;
import ar.com.quabedex.clisitef.api.business.events.OrderId;
import ar.com.quabedex.clisitef.api.business.events.PaymentBillId;
import ar.com.quabedex.clisitef.api.business.events.PaymentId;
import ar.com.quabedex.clisitef.api.business.events.PdvFiscalTicketType;
import ar.com.quabedex.clisitef.api.business.events.ReceiptNumber;
import ar.com.quabedex.clisitef.api.business.events.RefundId;
import ar.com.quabedex.clisitef.api.business.events.ShowMenuOptions;
import ar.com.quabedex.clisitef.api.business.events.ShowMenuTextHeader;
import ar.com.quabedex.clisitef.api.business.events.ShowTellerAndCustomerScreenMessage;
import ar.com.quabedex.clisitef.api.business.events.ShowTellerScreenMessage;
import ar.com.quabedex.clisitef.api.business.events.ShowTextAndWait;
import ar.com.quabedex.clisitef.api.business.events.Success;
import ar.com.quabedex.clisitef.api.business.events.TellerReceiptToBePrinted;
import ar.com.quabedex.clisitef.api.business.events.TransactionFinished;
import ar.com.quabedex.clisitef.api.business.events.TransactionId;
import ar.com.quabedex.clisitef.api.business.events.WaitYesOrNo;
import ar.com.quabedex.clisitef.api.lib.CliSiTef;
import ar.com.quabedex.clisitef.api.lib.FieldType;
import ar.com.quabedex.clisitef.api.lib.FiscalTicketType;
import ar.com.quabedex.clisitef.api.lib.Function;
import ar.com.quabedex.clisitef.api.lib.PaymentMethod;
import ar.com.quabedex.clisitef.api.lib.Result;
import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeMonitor;
import ar.com.quabedex.monitor.Host;
import ar.com.quabedex.monitor.shared.api.ListenerManager;
import ar.com.quabedex.monitor.shared.impl.AllowAllListenerValidator;
import ar.com.quabedex.monitor.shared.impl.ListenerManagerImpl;
import ar.com.quabedex.monitor.shared.impl.LocalChangeMonitor;

import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

abstract class BaseCliSiTefManager<E extends EnvironmentManager> implements CliSiTefManager {
    /**
     * Matches any run of four consecutive digits; the pairing-code branch uses find(), so "Codigo
     * 4821" matches as well as "4821".
     */
    private static final Pattern PAIRING_CODE_PATTERN = Pattern.compile("\\d{4}");

    final CliSiTef cliSiTef;
    final E environmentManager;
    private final ExecutorService executorService;
    /**
     * Each event class maps to at most one monitor, created on demand by getMonitor. An event
     * whose exact runtime class has no monitor here is dropped by notifyEvent.
     */
    private final Map<Class<? extends Serializable>, ChangeMonitor<? extends Serializable>> monitors;
    private final AtomicBoolean initialized;

    /**
     * Set when the library asks for the installments count, so the next sendUserField can switch
     * cancelling off once the count is sent.
     */
    private boolean installmentsRequested;
    /**
     * The expected values are set by the start methods and answer matching ENTER_USER_FIELD
     * prompts without asking the user; null means the prompt is published as an event instead.
     */
    private Integer expectedInstallments;
    private String expectedPaymentId;
    private String expectedOrderId;
    private String expectedTransactionId;
    private BigDecimal expectedAmountToCancel;
    private Consumer<Boolean> canCancelCallback;
    private boolean canCancel = true;
    private boolean hasError = false;

    /**
     * Holds at most one pending library call. The loop thread blocks in take() until an action
     * arrives, and a second put from another thread blocks until the loop has taken the first.
     */
    private final BlockingQueue<Supplier<CliSiTef.ContinuaFuncaoResult>> queue;
    private final Host currentHost;
    private final ListenerManager listenerManager;

    BaseCliSiTefManager(@Nonnull final CliSiTef cliSiTef, @Nonnull final E environmentManager) {
        this.cliSiTef = Objects.requireNonNull(cliSiTef);
        this.environmentManager = Objects.requireNonNull(environmentManager);
        // One worker thread means only one mainLoop runs at a time; a later startLoop submission
        // waits until the current loop returns.
        executorService = Executors.newSingleThreadExecutor();
        monitors = new ConcurrentHashMap<>();
        queue = new ArrayBlockingQueue<>(1);
        initialized = new AtomicBoolean(false);
        currentHost = Host.fromString("CliSiTef");
        listenerManager = new ListenerManagerImpl(new AllowAllListenerValidator());
    }

    @Override
    public void shutdown() {
        // shutdownNow interrupts the loop thread. A loop blocked in queue.take() then fails, and
        // startLoop's handler reports a general exception and clears the monitors.
        executorService.shutdownNow();
    }

    @Override
    public CompletableFuture<Void> startup() {
        // Configures the library on the first call only, then leaves the rest of the start
        // sequence to the subclass.
        initialize();
        return startFunction();
    }

    @Override
    public void startPaymentTransaction(@Nonnull final String invoice, @Nonnull final BigDecimal amount,
                                        @Nullable final Integer expectedInstallments,
                                        @Nonnull final Consumer<Boolean> canCancelCallback) {
        Objects.requireNonNull(invoice);
        Objects.requireNonNull(amount);
        this.canCancelCallback = Objects.requireNonNull(canCancelCallback);
        // Payments never answer refund prompts, so the refund identifiers are cleared; only the
        // installments count can be pre-answered.
        this.expectedPaymentId = null;
        this.expectedOrderId = null;
        this.expectedTransactionId = null;
        this.expectedInstallments = expectedInstallments;
        this.expectedAmountToCancel = null;

        // The set methods are used rather than the update methods, so the callback fires here even
        // when the flags already hold these values.
        initialize();
        installmentsRequested = false;
        setCanCancel(true);
        setHasError(false);

        // Only the three credit-card methods listed are offered. The date and time are read from
        // the local clock at the moment of the call.
        Result result = cliSiTef.iniciaFuncaoSiTefInterativo(
                Function.GENERAL_PAYMENT,
                amount,
                invoice,
                LocalDate.now(),
                LocalTime.now(),
                environmentManager.getOperator(),
                ImmutableList.of(
                        PaymentMethod.CREDIT_CARD_CASH_WITH_INTEREST,
                        PaymentMethod.CREDIT_CARD_WITH_SELLER_FINANCED_REFUND,
                        PaymentMethod.CREDIT_CARD_WITH_CARD_ISSUER_FINANCED_REFUND));
        // A failed opening throws on the caller's thread before any loop is submitted, so no
        // monitor is cleared and no error event is published.
        if (result.getKind() != Result.ResultKind.CONTINUE) {
            throw new IllegalArgumentException("Invalid payment transaction initialization. " +
                    "Result: " + result);
        }
        System.out.println("Payment transaction initialization: " + result);

        // Runs on the loop thread once the library returns anything other than CONTINUE.
        startLoop(true, continuaFuncaoResult -> {
            boolean success = continuaFuncaoResult.getResult().getKind() == Result.ResultKind.SUCCESS;
            boolean cancelled =
                    continuaFuncaoResult.getResult().getKind() == Result.ResultKind.TRANSACTION_CANCELLED_BY_OPERATOR;
            // finalizeFunction is called whatever the loop result was, passing whether the loop
            // succeeded. The payment counts as a success only if both results are SUCCESS: for
            // example, a loop SUCCESS with a failed finalization is reported as a finalization
            // error.
            var finalizationResult = finalizeFunction(invoice, success);
            success &= finalizationResult.getKind() == Result.ResultKind.SUCCESS;
            if (success) {
                System.out.println("Clisitef: Exito!!!");
                notifyEvent(new Success());
            } else {
                // A finalization error is reported ahead of a cancellation, so a cancelled payment
                // whose finalization also failed publishes Error rather than Cancel.
                if (finalizationResult.getKind() != Result.ResultKind.SUCCESS) {
                    System.out.println("Clisitef: Finalization Error " + finalizationResult);
                    reportError(finalizationResult);
                } else if (cancelled) {
                    System.out.println("Clisitef: cancelado por el usuario ");
                    notifyEvent(new ShowTellerScreenMessage("Cancelado por el usuario"));
                    notifyEvent(new Cancel());
                } else {
                    System.out.println("Clisitef: Error " + continuaFuncaoResult.getResult());
                    reportError(continuaFuncaoResult.getResult());
                }
            }
            // Dropping the monitors ends delivery for this transaction; listeners must call
            // getMonitor again to receive events from the next one.
            clearMonitors();
        });
    }

    @Override
    public void startRefundTransaction(@Nullable final String expectedPaymentId,
                                       @Nullable final String expectedOrderId,
                                       @Nullable final String expectedTransactionId,
                                       @Nonnull final BigDecimal amount,
                                       @Nonnull final Consumer<Boolean> canCancelCallback) {
        Objects.requireNonNull(amount);
        this.canCancelCallback = Objects.requireNonNull(canCancelCallback);
        this.expectedPaymentId = expectedPaymentId;
        this.expectedOrderId = expectedOrderId;
        this.expectedTransactionId = expectedTransactionId;
        this.expectedInstallments = null;
        // The refund amount is kept so that AMOUNT_TO_CANCEL prompts are answered automatically.
        this.expectedAmountToCancel = amount;

        initialize();
        installmentsRequested = false;
        setCanCancel(true);
        setHasError(false);

        // A refund passes an empty invoice and no payment-method list.
        Result result = cliSiTef.iniciaFuncaoSiTefInterativo(
                Function.GENERAL_REFUND,
                amount,
                "",
                LocalDate.now(),
                LocalTime.now(),
                environmentManager.getOperator(),
                null);
        if (result.getKind() != Result.ResultKind.CONTINUE) {
            throw new IllegalArgumentException("Invalid refund transaction initialization. " +
                    "Result: " + result);
        }
        System.out.println("Refund transaction initialization: " + result);

        // Unlike the payment callback, this one does not call finalizeFunction; the loop result
        // alone decides success, cancellation or error.
        startLoop(true, continuaFuncaoResult -> {
            boolean success = continuaFuncaoResult.getResult().getKind() == Result.ResultKind.SUCCESS;
            boolean cancelled = continuaFuncaoResult.getResult().getKind() == Result.ResultKind.TRANSACTION_CANCELLED_BY_OPERATOR;
            if (success) {
                System.out.println("Clisitef: Exito (Refund)!!!");
                notifyEvent(new Success());
            } else {
                if (cancelled) {
                    System.out.println("Clisitef: cancelado por el usuario (Refund)");
                    notifyEvent(new ShowTellerScreenMessage("Cancelado por el usuario"));
                    notifyEvent(new Cancel());
                } else {
                    System.out.println("Clisitef: Error " + continuaFuncaoResult.getResult() + " (Refund)");
                    reportError(continuaFuncaoResult.getResult());
                }
            }
            clearMonitors();
        });
    }

    @Override
    public void finishTransaction() {
        initialize();
        // Replaces the next continue with a finish call. The loop takes it like any other action,
        // and its result goes through the same dispatch. If no loop is running, the action stays
        // queued until the next mainLoop clears the queue.
        enqueueAction(() -> {
            System.out.println("-------------------------");
            System.out.println("Finalizando");
            return cliSiTef.finishTransaction();
        });
    }

    @Override
    public <T extends Serializable> ChangeMonitor<T> getMonitor(@Nonnull final Class<T> eventClass) {
        // The monitor is built from the same key and host for every class. The map's
        // computeIfAbsent returns the existing monitor on later calls, so repeated calls share one
        // instance until clearMonitors runs.
        Objects.requireNonNull(eventClass);
        //noinspection unchecked
        return (ChangeMonitor<T>) monitors().computeIfAbsent(
                eventClass,
                dummy -> new LocalChangeMonitor(
                        listenerManager,
                        ChangeKey.create(eventClass, null, null, currentHost, null, null),
                        currentHost));
    }

    @Override
    public void continueTransaction() {
        // An empty string tells the library to go on to its next step.
        sendData("");
    }

    @Override
    public void sendUserField(@Nonnull final String userField) {
        Objects.requireNonNull(userField);
        sendData(userField);
        // Once the installments count has been sent, cancelling is switched off for the rest of
        // the transaction, because nothing in the loop sets it true again.
        if (installmentsRequested) {
            installmentsRequested = false;
            updateCanCancel(false);
        }
    }

    boolean hasExpectedInstallments() {
        return expectedInstallments != null;
    }

    boolean isCanCancel() {
        return canCancel;
    }

    boolean isHasError() {
        return hasError;
    }

    /**
     * Fires the callback only on a real change, unlike setCanCancel.
     */
    private void updateCanCancel(boolean can) {
        if (canCancel != can) {
            setCanCancel(can);
        }
    }

    private void setCanCancel(boolean can) {
        canCancel = can;
        updateCanCancelCallback();
    }

    private void updateHasError(boolean has) {
        if (hasError != has) {
            setHasError(has);
        }
    }

    private void setHasError(boolean has) {
        hasError = has;
        updateCanCancelCallback();
    }

    /**
     * Reports the value of canCancel() rather than the raw field, so the callback sees the state
     * after every setter. It does nothing before the first start method has stored a callback.
     */
    private void updateCanCancelCallback() {
        if (canCancelCallback != null) {
            canCancelCallback.accept(canCancel());
        }
    }

    abstract CompletableFuture<Void> startFunction();

    abstract Result finalizeFunction(final String invoice, final boolean success);

    /**
     * Any Exception or LinkageError from the loop is caught here. This includes parse failures,
     * unknown commands and an interrupted take(). Such errors become a general-exception error
     * event, and the monitors are cleared; the callback is not called in that case.
     */
    void startLoop(final boolean interactive, final Consumer<CliSiTef.ContinuaFuncaoResult> callback) {
        executorService.submit(() -> {
            try {
                mainLoop(interactive, callback);
            } catch (final Exception | LinkageError e) {
                e.printStackTrace();
                reportError(Result.generalException());
                clearMonitors();
            }
        });
    }

    private void mainLoop(final boolean interactive, final Consumer<CliSiTef.ContinuaFuncaoResult> callback) {
        // Drops any action queued before the loop started, such as a stray continue, so the first
        // library call is the empty continue queued next.
        queue.clear();
        continueTransaction();
        CliSiTef.ContinuaFuncaoResult continuaFuncaoResult = continuaFuncaoSiTefInterativo();
        // Each pass handles one command. Branches that call continueTransaction queue the next
        // call themselves; branches that only publish an event leave the queue empty, so the
        // take() at the bottom of the pass waits for the caller.
        while (continuaFuncaoResult.getResult().getKind() == Result.ResultKind.CONTINUE) {
            switch (continuaFuncaoResult.getCommand()) {
                case VERIFY_FIELD_TYPE:
                    switch (continuaFuncaoResult.getFieldType().getKind()) {
                        case TRANSACTION_ID:
                            notifyEvent(new TransactionId(continuaFuncaoResult.getBufferAsString()));
                            break;
                        case PAYMENT_BILL_IDENTIFIER:
                            notifyEvent(new PaymentBillId(continuaFuncaoResult.getBufferAsString()));
                            break;
                        case TRANSACTION_FINISHED:
                            // Once the library reports the transaction finished, cancelling stays
                            // off for the rest of the loop.
                            updateCanCancel(false);
                            notifyEvent(new TransactionFinished(continuaFuncaoResult.getBufferAsString()));
                            break;
                        case FISCAL_TICKET_TYPE:
                            notifyEvent(new PdvFiscalTicketType(
                                    FiscalTicketType.fromCode(Integer.parseInt(continuaFuncaoResult.getBufferAsString())))
                            );
                            break;
                        case CARD_BIN:
                            notifyEvent(new CardBin(continuaFuncaoResult.getBufferAsString()));
                            break;
                        case INSTITUTION_NAME:
                            notifyEvent(new InstitutionName(continuaFuncaoResult.getBufferAsString()));
                            break;
                        case INSTALLMENTS_COUNT:
                            notifyEvent(new InstallmentsCount(Integer.parseInt(continuaFuncaoResult.getBufferAsString())));
                            break;
                        case CARD_AUTHORIZATION_CODE:
                            notifyEvent(new CardAuthorizationCode(continuaFuncaoResult.getBufferAsString()));
                            break;
                        case FEPAS_NSU:
                            notifyEvent(new ReceiptNumber(continuaFuncaoResult.getBufferAsString()));
                            break;
                        case BATCH_NUMBER:
                            notifyEvent(new BatchNumber(continuaFuncaoResult.getBufferAsString()));
                            break;
                        case CLOVER_RESPONSE_DATA:
                            // Buffer holds "key=value" pairs separated by '|'
                            for (final var entry : continuaFuncaoResult.getBufferAsString().split("\\|")) {
                                final int equalsPos = entry.indexOf("=");
                                final String key = entry.substring(0, equalsPos);
                                final String value = entry.substring(equalsPos + 1);

                                switch (key) {
                                    case "transactionNo":
                                        notifyEvent(new TransactionId(value));
                                        break;
                                    case "first6":
                                        notifyEvent(new CardBin(value));
                                        break;
                                    case "cardType":
                                        notifyEvent(new InstitutionName(value));
                                        break;
                                    case "installments":
                                        notifyEvent(new InstallmentsCount(Integer.parseInt(value)));
                                        break;
                                    // Recognised but deliberately not published; any other unknown
                                    // key is skipped as well.
                                    case "applicationIdentifier":
                                        break;
                                    case "PaymentID":
                                        notifyEvent(new PaymentId(value));
                                        break;
                                    case "OrderId":
                                        notifyEvent(new OrderId(value));
                                        break;
                                    case "receiptNumber":
                                        notifyEvent(new ReceiptNumber(value));
                                        break;
                                    case "batchNumber":
                                        notifyEvent(new BatchNumber(value));
                                        break;
                                    case "authCode":
                                        notifyEvent(new CardAuthorizationCode(value));
                                        break;
                                    case "cardSymbol":
                                        notifyEvent(new CardSymbol(value));
                                        break;
                                    case "refundId":
                                        notifyEvent(new RefundId(value));
                                        break;
                                }
                            }
                            break;
                        case TELLER_RECEIPT_TO_BE_PRINTED:
                            notifyEvent(new TellerReceiptToBePrinted(continuaFuncaoResult.getBufferAsString()));
                            break;
                        case CUSTOMER_TICKET_TO_BE_PRINTED:
                            notifyEvent(new CustomerTicketToBePrinted(continuaFuncaoResult.getBufferAsString()));
                            break;
                    }
                    // All field notifications are informational, so the loop always continues
                    // afterwards, including for kinds not listed above.
                    continueTransaction();
                    break;
                case SHOW_TELLER_SCREEN_MESSAGE:
                    if (continuaFuncaoResult.getFieldType().getKind() == FieldType.FieldTypeKind.PAIRING_CODE) {
                        // Without a four-digit code the message waits for the user before continuing
                        final Matcher matcher = BaseCliSiTefManager.PAIRING_CODE_PATTERN
                                .matcher(continuaFuncaoResult.getBufferAsString());
                        // No code in the text: it is shown as a wait message, and the loop blocks
                        // until the caller continues.
                        if (!matcher.find()) {
                            notifyEvent(new ShowTextAndWait(
                                    continuaFuncaoResult.getBufferAsString()));
                            break;
                        }
                        notifyEvent(new ShowTellerScreenMessage(
                                continuaFuncaoResult.getBufferAsString()));
                        continueTransaction();
                        break;
                    }
                    notifyEvent(new ShowTellerScreenMessage(
                            continuaFuncaoResult.getBufferAsString()));
                    continueTransaction();
                    break;
                case SHOW_TELLER_AND_CUSTOMER_SCREEN_MESSAGE:
                    notifyEvent(new ShowTellerAndCustomerScreenMessage(
                            continuaFuncaoResult.getBufferAsString()));
                    continueTransaction();
                    break;
                case SHOW_MENU_TEXT_HEADER:
                    notifyEvent(new ShowMenuTextHeader(continuaFuncaoResult.getBufferAsString()));
                    continueTransaction();
                    break;
                case CLEAR_MENU_TEXT_HEADER:
                    notifyEvent(new ClearMenuTextHeader());
                    continueTransaction();
                    break;
                case CLEAR_TELLER_AND_CUSTOMER_SCREEN:
                    notifyEvent(new ClearTellerAndCustomerScreen());
                    continueTransaction();
                    break;
                case SHOW_MENU_OPTIONS:
                    // Parses "key:text" items separated by ';'. For example, "2:Debito;1:Credito"
                    // becomes {1=Credito, 2=Debito}. The TreeMap sorts keys as strings, so "10"
                    // comes before "2". A repeated key makes toMap throw, and an item without ':'
                    // throws on items[1].
                    final Map<String, String> optionsMap = Arrays
                            .stream(continuaFuncaoResult.getBufferAsString().split(";"))
                            .map(x -> x.split(":"))
                            .collect(Collectors.toMap(items -> items[0], items -> items[1]));
                    notifyEvent(new ShowMenuOptions(new TreeMap<>(optionsMap)));
                    // No continue is queued; the loop waits for the caller to send the chosen key.
                    break;
                case SHOW_TEXT_AND_WAIT:
                    final String textToShow = continuaFuncaoResult.getBufferAsString();
                    // Non-interactive runs, and this one fixed text compared case-insensitively,
                    // skip the wait and continue at once.
                    if (!interactive || "Homologacao CliSiTef".equalsIgnoreCase(textToShow)) {
                        continueTransaction();
                        break;
                    }
                    notifyEvent(new ShowTextAndWait(textToShow));
                    break;
                case WAIT_YES_OR_NO:
                    notifyEvent(new WaitYesOrNo(continuaFuncaoResult.getBufferAsString()));
                    break;
                case ENTER_USER_FIELD:
                    switch (continuaFuncaoResult.getFieldType().getKind()) {
                        case TRANSACTION_ID:
                            sendIfNotEmpty(expectedTransactionId, continuaFuncaoResult);
                            break;
                        case INSTALLMENTS_COUNT:
                            // Marked before sending, so an automatic send through sendUserField
                            // already turns cancelling off.
                            installmentsRequested = true;
                            sendIfNotEmpty(expectedInstallments, continuaFuncaoResult);
                            break;
                        case SUPERVISOR_CODE: {
                            final String supervisorCode = environmentManager.getSupervisorCode();
                            if (supervisorCode == null) {
                                // With no stored supervisor code the caller is asked for exactly
                                // four characters.
                                notifyEvent(new EnterUserField("Supervisor code", 4, 4));
                            } else {
                                // sendUserField is called from the loop thread itself; it fills
                                // the one free queue slot, which the next take() at the bottom of
                                // the pass consumes.
                                sendUserField(supervisorCode);
                            }
                            break;
                        }
                        case CLOVER_IP_ADDRESS: {
                            final String cloverIpAddress = getDeviceAddress();
                            if (cloverIpAddress == null) {
                                // The caller is asked for between 8 and 10000 characters when the
                                // subclass has no device address.
                                notifyEvent(new EnterUserField("Clover IP", 8, 10000));
                            } else {
                                sendUserField(cloverIpAddress);
                            }
                            break;
                        }
                        case CREDIT_CARD_TYPED:
                            notifyEnterUserField("Ingrese el numero de tarjeta de credito",
                                    continuaFuncaoResult);
                            break;
                        case ORDER_ID:
                            sendIfNotEmpty(expectedOrderId, continuaFuncaoResult);
                            break;
                        case PAYMENT_ID:
                            sendIfNotEmpty(expectedPaymentId, continuaFuncaoResult);
                            break;
                        case AMOUNT_TO_CANCEL:
                            sendIfNotEmpty(expectedAmountToCancel, continuaFuncaoResult);
                            break;
                        case TRANSACTION_TO_BE_CANCELLED_OR_REPRINTED_DATE: {
                            // Only a PinPadEnvironmentManager can look up the stored date for the
                            // expected transaction; any other environment gets null and so prompts
                            // the caller.
                            final String transactionDate = environmentManager instanceof PinPadEnvironmentManager
                                    ? ((PinPadEnvironmentManager) environmentManager)
                                            .getTransactionDate(expectedTransactionId)
                                    : null;
                            sendIfNotEmpty(transactionDate, continuaFuncaoResult);
                            break;
                        }
                        case INVOICE_TO_BE_CANCELLED_OR_REPRINTED_NUMBER: {
                            final String couponNumber = environmentManager instanceof PinPadEnvironmentManager
                                    ? ((PinPadEnvironmentManager) environmentManager)
                                            .getCouponNumber(expectedTransactionId)
                                    : null;
                            sendIfNotEmpty(couponNumber, continuaFuncaoResult);
                            break;
                        }
                        // Any other field kind is prompted with the library's own buffer text and
                        // size limits.
                        default:
                            notifyEnterUserField(
                                    continuaFuncaoResult.getBufferAsString(), continuaFuncaoResult);
                    }
                    break;
                case ENTER_AMOUNT_FIELD:
                    switch (continuaFuncaoResult.getFieldType().getKind()) {
                        case AMOUNT_TO_CANCEL:
                            sendIfNotEmpty(expectedAmountToCancel, continuaFuncaoResult);
                            break;
                    }
                    // This event is published for every amount prompt, including one already
                    // answered above, with the library's own text and size limits.
                    notifyEvent(new EnterAmountField(
                            continuaFuncaoResult.getBufferAsString(),
                            continuaFuncaoResult.getMinSize(),
                            continuaFuncaoResult.getMaxSize()));
                    break;
                default:
                    // An unknown command ends the loop through startLoop's handler, which
                    // publishes a general error.
                    throw new IllegalStateException("Invalid command: " + continuaFuncaoResult.getCommand());
            }
            continuaFuncaoResult = continuaFuncaoSiTefInterativo();
        }
        // Cancelling is switched off before the callback runs, so the caller sees the transaction
        // as no longer cancellable while it is being finalized.
        updateCanCancel(false);
        callback.accept(continuaFuncaoResult);
    }

    abstract String getDeviceAddress();

    String getSupervisorCode() {
        return environmentManager.getSupervisorCode();
    }

    /**
     * Any non-null value is sent through its toString(), so a BigDecimal amount or an Integer
     * count becomes its decimal text. Null falls back to publishing an EnterUserField prompt with
     * the library's text and limits.
     */
    private void sendIfNotEmpty(final Object value, final CliSiTef.ContinuaFuncaoResult continuaFuncaoResult) {
        final Object expected = value;
        if (expected != null) {
            sendUserField(expected.toString());
        } else {
            notifyEnterUserField(
                    continuaFuncaoResult.getBufferAsString(), continuaFuncaoResult);
        }
    }

    private void notifyEnterUserField(final String message,
                                      final CliSiTef.ContinuaFuncaoResult continuaFuncaoResult) {
        notifyEvent(new EnterUserField(
                message,
                continuaFuncaoResult.getMinSize(),
                continuaFuncaoResult.getMaxSize()));
    }

    private void initialize() {
        // getAndSet lets only the first caller across all threads run init; later calls return at
        // once.
        final boolean isInitialized = initialized.getAndSet(true);
        if (!isInitialized) {
            init();
        }
    }

    @Override
    public void clearMonitors() {
        // Repeats until the map is empty, so monitors added during the sweep are also closed. A
        // null from remove means another thread removed that key first.
        while (!monitors.isEmpty()) {
            for (Object key : monitors.keySet()) {
                final ChangeMonitor<?> monitor = monitors.remove(key);
                if (monitor != null) {
                    monitor.close();
                }
            }
        }
    }

    private CliSiTef.ContinuaFuncaoResult continuaFuncaoSiTefInterativo() {
        try {
            // Blocks until the next action is queued by the loop itself, by the caller through
            // sendUserField or continueTransaction, or by finishTransaction.
            final Supplier<CliSiTef.ContinuaFuncaoResult> action = queue.take();
            // Cancelling is held off while the library call runs and the earlier value is restored
            // afterwards. So the callback sees false for the duration of each call, then true
            // again if it was true before.
            final boolean currentCanCancel = canCancel;
            updateCanCancel(false);
            final CliSiTef.ContinuaFuncaoResult continuaFuncaoResult = action.get();
            updateCanCancel(currentCanCancel);
            System.out.println(continuaFuncaoResult);
            System.out.println(continuaFuncaoResult.getBufferAsString());
            return continuaFuncaoResult;
        } catch (final InterruptedException e) {
            // An interrupt, for example from shutdownNow, becomes an unchecked exception that
            // startLoop's handler catches.
            throw new RuntimeException(e);
        }
    }

    private void sendData(final String data) {
        enqueueAction(() -> {
            System.out.println("-------------------------");
            System.out.println("enviando: " + data);
            return cliSiTef.continueTransaction(data);
        });
    }

    private void enqueueAction(final Supplier<CliSiTef.ContinuaFuncaoResult> action) {
        try {
            queue.put(action);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    <T extends Serializable> void notifyEvent(final T event) {
        // Looks up the monitor by the event's exact runtime class. A subclass instance is not
        // delivered to a monitor registered for its parent class.
        final ChangeMonitor<T> monitor = this.<T>monitors().get(event.getClass());
        if (monitor != null) {
            monitor.notifyChange(event);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Serializable> Map<Class<? extends Serializable>, ChangeMonitor<T>> monitors() {
        // The cast only widens the generic type of the same map, so notifyEvent and getMonitor see
        // one shared instance.
        return (Map<Class<? extends Serializable>, ChangeMonitor<T>>) (Map<?, ?>) monitors;
    }

    private void init() {
        // Sends the site address, merchant, terminal and both CUIT values from the environment;
        // anything other than SUCCESS throws on the calling thread.
        final Result result = cliSiTef.configuraIntSiTefInterativoEx(
                environmentManager.getSiTefAddress(),
                environmentManager.getMerchantId(),
                environmentManager.getTerminalId(),
                environmentManager.getCuit(),
                environmentManager.getCuitSv());
        if (result.getKind() != Result.ResultKind.SUCCESS) {
            throw new IllegalArgumentException("Initialization failure. Result: " + result);
        }
    }

    void reportError(final Result result) {
        // The flag change reaches the callback only if hasError was false. The message event is
        // published before the Error event, so listeners of both see the text first.
        updateHasError(true);
        notifyEvent(new ShowTellerScreenMessage("Error: " + result));
        notifyEvent(new ar.com.quabedex.clisitef.api.business.events.Error(result));
    }
}
