package ar.com.quabedex.clisitef;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ar.com.quabedex.clisitef.api.business.CloverEnvironmentManager;
import ar.com.quabedex.clisitef.api.business.PinPadEnvironmentManager;
import ar.com.quabedex.clisitef.core.api.business.CliSiTefException;
import ar.com.quabedex.clisitef.core.impl.business.CliSiTefPinPad;
import ar.com.quabedex.clisitef.guice.CliSiTefPluginModule;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.OrderStatus;
import ar.com.quabedex.payment.core.api.business.model.Item;
import ar.com.quabedex.payment.core.api.business.model.OrderRequest;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.clisitef.NativeCliSiTefStandIn;

/**
 * PIN pad card sales through the CliSiTef order manager over the stand-in of the native library:
 * approved when the operator of the stand-in accepts the card, failed when it declines it.
 */
class CliSiTefPaymentTest {

    private static Injector injector;

    @BeforeAll
    static void start() {
        System.setProperty("starpos.clisitef.native", NativeCliSiTefStandIn.class.getName());
        PinPadEnvironmentManager pinPad = new PinPadEnvironmentManager() {
            public String getSiTefAddress() { return "127.0.0.1"; }
            public String getMerchantId() { return "00000001"; }
            public String getTerminalId() { return "SE000001"; }
            public String getCuit() { return "30712345671"; }
            public String getCuitSv() { return "30712345671"; }
            public String getOperator() { return "cajero"; }
            public String getSupervisorCode() { return "1234"; }
            public String getTransactionDate(String transactionId) { return null; }
            public String getCouponNumber(String transactionId) { return null; }
        };
        CloverEnvironmentManager clover = new CloverEnvironmentManager() {
            public String getSiTefAddress() { return "127.0.0.1"; }
            public String getMerchantId() { return "00000001"; }
            public String getTerminalId() { return "SE000002"; }
            public String getCuit() { return "30712345671"; }
            public String getCuitSv() { return "30712345671"; }
            public String getOperator() { return "cajero"; }
            public String getSupervisorCode() { return "1234"; }
            public String getDeviceAddress() { return "127.0.0.1:12345"; }
        };
        injector = Guice.createInjector(new CliSiTefPluginModule().getModule(), binder -> {
            binder.bind(PinPadEnvironmentManager.class).toInstance(pinPad);
            binder.bind(CloverEnvironmentManager.class).toInstance(clover);
        });
    }

    @AfterAll
    static void stop() {
        System.clearProperty("starpos.clisitef.native");
    }

    private static CompletableFuture<OrderStatus> sale(String ticket) throws InterruptedException {
        CompletableFuture<OrderStatus> sale = injector.getInstance(Key.get(OrderManager.class, CliSiTefPinPad.class)).create(
                new OrderRequest(ticket, List.of(new Item("Vino", "ARS", new BigDecimal("45.00"), BigDecimal.ONE)),
                        new BigDecimal("45.00"), null, null, null), canCancel -> { });
        Thread.sleep(1000);
        return sale;
    }

    @Test
    void cardAcceptedOnThePinPadEndsApproved() throws Exception {
        CompletableFuture<OrderStatus> sale = sale("0001-00000501");
        assertTrue(NativeCliSiTefStandIn.approve());
        OrderStatus status = sale.get(20, TimeUnit.SECONDS);
        assertTrue(status.isClosed());
        assertTrue(status.isAmountCorrect());
    }

    @Test
    void cardDeclinedOnThePinPadFailsTheSale() throws Exception {
        CompletableFuture<OrderStatus> sale = sale("0001-00000502");
        assertTrue(NativeCliSiTefStandIn.decline());
        ExecutionException e = assertThrows(ExecutionException.class, () -> sale.get(20, TimeUnit.SECONDS));
        assertInstanceOf(CliSiTefException.class, e.getCause());
    }
}
