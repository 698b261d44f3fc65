package ar.com.quabedex.pluspagos;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.OrderStatus;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.model.Item;
import ar.com.quabedex.payment.core.api.business.model.OrderRequest;
import ar.com.quabedex.payment.standin.GatewayStandIn;
import ar.com.quabedex.pluspagos.core.api.business.EnvironmentManager;
import ar.com.quabedex.pluspagos.core.api.business.QrImageProvider;
import ar.com.quabedex.pluspagos.core.impl.business.PlusPagos;
import ar.com.quabedex.pluspagos.guice.PlusPagosPluginModule;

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
 * A QR sale through the PlusPagos order manager against its stand-in, after registering the POS:
 * nothing is paid until the stand-in's operator says the payer paid; a session lost in between is
 * renewed.
 */
class PlusPagosPaymentTest {

    private static GatewayStandIn server;
    private static Injector injector;

    @BeforeAll
    static void start() throws Exception {
        server = GatewayStandIn.start("pluspagos");
        EnvironmentManager environment = new EnvironmentManager() {
            public String getBaseUrl() { return server.url(); }
            public String getGuid() { return "guid-1"; }
            public String getPhrase() { return "frase-1"; }
            public String getCompany() { return "30712345671"; }
            public String getStoreId() { return "1"; }
            public String getPosName() { return "30712345671001"; }
        };
        injector = Guice.createInjector(new PlusPagosPluginModule().getModule(), binder -> {
            binder.bind(EnvironmentManager.class).toInstance(environment);
            binder.bind(QrImageProvider.class).toInstance(() -> CompletableFuture.completedFuture(new byte[0]));
        });
        injector.getInstance(Key.get(PosManager.class, PlusPagos.class))
                .create("30712345671001", "Caja 1", "1").get(10, TimeUnit.SECONDS);
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    private static OrderRequest ticket(String number) {
        return new OrderRequest(number, List.of(new Item("Yerba", "ARS", new BigDecimal("8.40"), BigDecimal.ONE)),
                new BigDecimal("8.40"), null, null, null);
    }

    @Test
    void qrOrderIsPaidOnlyWhenThePayerPays() throws Exception {
        OrderManager orders = injector.getInstance(Key.get(OrderManager.class, PlusPagos.class));
        CompletableFuture<OrderStatus> sale = orders.create(ticket("0001-00000201"), canCancel -> { });

        Thread.sleep(6000);
        assertFalse(sale.isDone(), "no payment without the payer");

        server.operator("_operator/expire-sessions");
        server.operator("_operator/orders/last/approve");
        OrderStatus status = sale.get(20, TimeUnit.SECONDS);
        assertTrue(status.isClosed());
        assertTrue(status.isAmountCorrect());
    }
}
