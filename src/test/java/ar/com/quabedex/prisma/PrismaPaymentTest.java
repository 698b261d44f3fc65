package ar.com.quabedex.prisma;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ar.com.quabedex.payment.core.api.business.Conversation;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.OrderStatus;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.api.business.TerminalManager;
import ar.com.quabedex.payment.core.api.business.model.Item;
import ar.com.quabedex.payment.core.api.business.model.OrderRequest;
import ar.com.quabedex.payment.standin.GatewayStandIn;
import ar.com.quabedex.prisma.core.api.business.EnvironmentManager;
import ar.com.quabedex.prisma.core.api.service.dto.PrintCopies;
import ar.com.quabedex.prisma.core.api.service.dto.PrintPreview;
import ar.com.quabedex.prisma.core.impl.business.PrismaCard;
import ar.com.quabedex.prisma.guice.PrismaPluginModule;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A card sale through the Payway order manager against the Payway stand-in: approved only after the
 * stand-in's operator accepts the card, refused when it declines; then reversal and batch close.
 */
class PrismaPaymentTest {

    private static GatewayStandIn payway;
    private static Injector injector;

    @BeforeAll
    static void start() throws Exception {
        payway = GatewayStandIn.start("payway");
        EnvironmentManager environment = new EnvironmentManager() {
            public String getBasicAuthentication() { return "dGVzdDp0ZXN0"; }
            public String getCuitCuil() { return "30-71234567-1"; }
            public String getSubnetAcquirerId() { return "9"; }
            public String getEcrProvider() { return "StarPos"; }
            public String getEcrName() { return "caja1"; }
            public String getEcrVersion() { return "1"; }
            public String getBaseUrl() { return payway.url(); }
            public String getStoreId() { return "1"; }
            public String getPosName() { return "CAJA1"; }
            public String getTerminalId() { return "T0001"; }
            public PrintCopies getPrintCopies() { return PrintCopies.BOTH; }
            public PrintPreview getPrintPreview() { return PrintPreview.BOTH; }
            public boolean isPrintReceiptEnabled() { return false; }
        };
        injector = Guice.createInjector(new PrismaPluginModule().getModule(),
                binder -> binder.bind(EnvironmentManager.class).toInstance(environment));
    }

    @AfterAll
    static void stop() {
        payway.close();
    }

    private static OrderRequest ticket(String number) {
        return new OrderRequest(number, List.of(
                new Item("Yerba", "ARS", new BigDecimal("5.25"), new BigDecimal("2")),
                new Item("Azucar", "ARS", new BigDecimal("2.00"), BigDecimal.ONE)),
                new BigDecimal("12.50"), null, null, null);
    }

    @Test
    void cardPaymentIsApprovedOnlyAfterTheTerminalAcceptsItAndCanBeReversed() throws Exception {
        OrderManager orders = injector.getInstance(Key.get(OrderManager.class, PrismaCard.class));
        CompletableFuture<OrderStatus> sale = orders.create(ticket("0001-00000101"), canCancel -> { });

        // the ticket total goes to the terminal in cents
        String payment = waitFor(() -> payway.operator("_operator/payments/last/approve"));
        assertTrue(payment.contains("\"payment_amount\": \"1250\""), payment);

        OrderStatus status = sale.get(30, TimeUnit.SECONDS);
        assertTrue(status.isClosed());
        assertTrue(status.isAmountCorrect());

        RefundManager refunds = injector.getInstance(Key.get(RefundManager.class, PrismaCard.class));
        var refund = refunds.refund(status.getOrder().getId(), new BigDecimal("12.50"), canCancel -> { })
                .get(10, TimeUnit.SECONDS);
        payway.operator("_operator/reversals/" + status.getOrder().getId() + "/approve");
        assertEquals(Conversation.Status.COMPLETED, refund.getCompletionStatus().get(30, TimeUnit.SECONDS));
    }

    @Test
    void declinedCardEndsTheOrderCancelled() throws Exception {
        OrderManager orders = injector.getInstance(Key.get(OrderManager.class, PrismaCard.class));
        CompletableFuture<OrderStatus> sale = orders.create(ticket("0001-00000102"), canCancel -> { });
        waitFor(() -> payway.operator("_operator/payments/last/decline"));

        OrderStatus status = sale.get(30, TimeUnit.SECONDS);
        assertFalse(status.isClosed());
        assertTrue(status.getOrder().isCancelled());
    }

    @Test
    void batchCloseEndsWithTheTerminalBatch() throws Exception {
        TerminalManager terminal = injector.getInstance(Key.get(TerminalManager.class, PrismaCard.class));
        var settlement = terminal.startSettlements(canCancel -> { }).get(10, TimeUnit.SECONDS);
        assertEquals(Conversation.Status.COMPLETED, settlement.getCompletionStatus().get(40, TimeUnit.SECONDS));
        assertTrue(settlement.getMerchantReceiptDetail().get(0).startsWith("CIERRE DE LOTE"));
    }

    interface Call {
        String run() throws Exception;
    }

    /** The order reaches the stand-in a moment after create returns. */
    static String waitFor(Call call) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return call.run();
            } catch (java.io.IOException e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }
}
