package ar.com.quabedex.pvs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.OrderStatus;
import ar.com.quabedex.payment.core.api.business.model.Item;
import ar.com.quabedex.payment.core.api.business.model.OrderRequest;
import ar.com.quabedex.payment.standin.GatewayStandIn;
import ar.com.quabedex.pvs.core.api.business.EnvironmentManager;
import ar.com.quabedex.pvs.core.impl.business.PvsCard;
import ar.com.quabedex.pvs.guice.PvsPluginModule;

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
 * Card sales through the PVS order manager against the SuperPOS device stand-in: the status poll ends
 * approved when the device accepts the card and rejected when it refuses it.
 */
class PvsPaymentTest {

    private static GatewayStandIn device;
    private static Injector injector;

    @BeforeAll
    static void start() throws Exception {
        device = GatewayStandIn.start("pvs", "--token", "tok-1");
        EnvironmentManager environment = new EnvironmentManager() {
            public String getAccessToken() { return "tok-1"; }
            public String getDeviceAddress() { return device.url(); }
        };
        injector = Guice.createInjector(new PvsPluginModule().getModule(),
                binder -> binder.bind(EnvironmentManager.class).toInstance(environment));
    }

    @AfterAll
    static void stop() {
        device.close();
    }

    private static CompletableFuture<OrderStatus> sale(String ticket) {
        return injector.getInstance(Key.get(OrderManager.class, PvsCard.class)).create(
                new OrderRequest(ticket, List.of(new Item("Aceite", "ARS", new BigDecimal("30.10"), BigDecimal.ONE)),
                        new BigDecimal("30.10"), null, null, null), canCancel -> { });
    }

    @Test
    void statusPollEndsApprovedWhenTheDeviceAcceptsTheCard() throws Exception {
        CompletableFuture<OrderStatus> sale = sale("0001-00000301");
        Thread.sleep(1000);
        device.operator("_operator/operations/last/approve");
        OrderStatus status = sale.get(30, TimeUnit.SECONDS);
        assertTrue(status.isClosed());
    }

    @Test
    void statusPollEndsRejectedWhenTheDeviceRefusesTheCard() throws Exception {
        CompletableFuture<OrderStatus> sale = sale("0001-00000302");
        Thread.sleep(1000);
        device.operator("_operator/operations/last/reject");
        OrderStatus status = sale.get(30, TimeUnit.SECONDS);
        assertFalse(status.isClosed());
        assertTrue(status.getOrder().isCancelled());
    }
}
