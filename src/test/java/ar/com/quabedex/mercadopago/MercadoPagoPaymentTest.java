/*
 * Starts GatewayStandIn for the payment service and a gRPC notification monitor on a free port,
 * then loads the account's tokens from the gateway's operator endpoint. A Guice injector is built
 * from the plugin module plus bindings for the account, card device, notifications, host and
 * logging. The tests resolve managers by qualifier (MercadoPago for QR sales,
 * MercadoPagoPointSmart for the card device) and use operator calls to expire tokens or to approve
 * or reject the last order or intent. server, monitor, injector and account are static and shared
 * by both tests, so a token renewed in one test is the token the other test starts with.
 */
package ar.com.quabedex.mercadopago;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ar.com.quabedex.mercadopago.core.api.business.AccessTokenEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.PointSmartEnvironmentManager;
import ar.com.quabedex.mercadopago.core.impl.business.MercadoPago;
import ar.com.quabedex.mercadopago.core.impl.business.MercadoPagoPointSmart;
import ar.com.quabedex.mercadopago.guice.MercadoPagoPluginModule;
import ar.com.quabedex.electronicpayment.mercadopago.ManagedChannelProvider;
import ar.com.quabedex.monitor.ChangeMonitorFactory;
import ar.com.quabedex.monitor.Environment;
import ar.com.quabedex.monitor.grpc.client.GrpcChangeMonitorFactory;
import ar.com.quabedex.monitor.shared.api.SerializationManager;
import ar.com.quabedex.monitor.shared.impl.JavaSerializationManager;
import ar.com.quabedex.payment.core.api.business.LogManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.OrderStatus;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.model.Item;
import ar.com.quabedex.payment.core.api.business.model.Location;
import ar.com.quabedex.payment.core.api.business.model.OrderRequest;
import ar.com.quabedex.payment.notification.client.api.service.NotificationEnvironmentManager;
import ar.com.quabedex.payment.standin.GatewayStandIn;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;

import io.grpc.Grpc;
import io.grpc.InsecureServerCredentials;
import io.grpc.ManagedChannel;
import io.grpc.Server;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.notification.NotificationMonitorStandIn;

/**
 * Registering a store and a POS, then a QR sale, through the MercadoPago managers against the
 * MercadoPago stand-in, each order listening for notifications on the notification server's gRPC
 * channel; an expired access token is renewed through the notification server.
 */
class MercadoPagoPaymentTest {

    private static GatewayStandIn server;
    private static Server monitor;
    private static Injector injector;
    /**
     * One object serves as both the token store and the company settings under both qualifiers, so
     * a renewal through either manager updates the same tokens.
     */
    private static final Account account = new Account();

    /** What the paymenttype row of "mercadopago" keeps. */
    static class Account implements AccessTokenEnvironmentManager, CompanyEnvironmentManager {
        /**
         * volatile, so a token written by any thread is seen by the test's later reads.
         */
        volatile String accessToken;
        volatile String refreshToken;
        /**
         * Starts at the current instant.
         */
        volatile Instant expiration = Instant.now();

        public String getAccessToken() { return accessToken; }
        public void setAccessToken(String token) { accessToken = token; }
        public Instant getAccessTokenExpiration() { return expiration; }
        public void setAccessTokenExpiration(Instant instant) { expiration = instant; }
        public String getRefreshToken() { return refreshToken; }
        public void setRefreshToken(String token) { refreshToken = token; }
        /**
         * This company id is the account the operator path "_operator/accounts/123456" and the
         * device's user_id refer to.
         */
        public String getCompany() { return "123456"; }
        public String getStoreId() { return "1"; }
        public String getPosName() { return "CAJA1"; }
        public BigInteger getSponsorId() { return null; }
    }

    @BeforeAll
    static void start() throws Exception {
        server = GatewayStandIn.start("mercadopago");
        // Port 0 gives a free port, which getNotificationPort later reads back from the running
        // server.
        monitor = Grpc.newServerBuilderForPort(0, InsecureServerCredentials.create())
                .addService(new NotificationMonitorStandIn()).build().start();
        // Points the payment clients at the gateway; stop clears it again.
        System.setProperty("starpos.mercadopago.url", server.url());
        // The operator call returns the account's tokens as JSON, and they seed the account before
        // any manager uses it.
        JsonObject tokens = JsonParser.parseString(server.operator("_operator/accounts/123456")).getAsJsonObject();
        account.accessToken = tokens.get("access_token").getAsString();
        account.refreshToken = tokens.get("refresh_token").getAsString();
        NotificationEnvironmentManager notifications = new NotificationEnvironmentManager() {
            public String getNotificationHost() { return "localhost"; }
            public int getNotificationPort() { return monitor.getPort(); }
            public String notificationServiceBaseUrl() { return server.url() + "notification/"; }
        };
        // The same account instance is bound under both qualifiers for both interfaces.
        injector = Guice.createInjector(new MercadoPagoPluginModule().getModule(), binder -> {
            binder.bind(AccessTokenEnvironmentManager.class).annotatedWith(MercadoPago.class).toInstance(account);
            binder.bind(CompanyEnvironmentManager.class).annotatedWith(MercadoPago.class).toInstance(account);
            binder.bind(AccessTokenEnvironmentManager.class).annotatedWith(MercadoPagoPointSmart.class).toInstance(account);
            binder.bind(CompanyEnvironmentManager.class).annotatedWith(MercadoPagoPointSmart.class).toInstance(account);
            binder.bind(PointSmartEnvironmentManager.class).toInstance(new PointSmartEnvironmentManager() {
                public String getDeviceId() { return "DEVICE1"; }
                public boolean isPrintReceiptEnabled() { return false; }
            });
            binder.bind(NotificationEnvironmentManager.class).toInstance(notifications);
            binder.bind(ChangeMonitorFactory.class).to(GrpcChangeMonitorFactory.class);
            binder.bind(ManagedChannel.class).toProvider(ManagedChannelProvider.class);
            binder.bind(SerializationManager.class).to(JavaSerializationManager.class);
            binder.bind(Environment.class).toInstance(new Environment() {
                public String getHost() { return "CAJA1"; }
                public String findPosControlId(String hostName) { return null; }
                public String findHostIp(String hostName) { return "127.0.0.1"; }
            });
            // Logging is bound to a lambda that ignores all eight arguments.
            binder.bind(LogManager.class).toInstance((type, order, reference, ticket, provider, method, amount, data) -> { });
        });
    }

    @AfterAll
    static void stop() {
        // Stops the gateway and the monitor, then removes the URL property set in start.
        server.close();
        monitor.shutdownNow();
        System.clearProperty("starpos.mercadopago.url");
    }

    @Test
    void expiredTokenIsRenewedThenAQrSaleIsPaidOnlyWhenThePayerPays() throws Exception {
        String firstToken = account.accessToken;
        // Expires the current token at the gateway, so the next call gets a 401 and must renew
        // through the notification server before the store is created.
        server.operator("_operator/expire-tokens");

        injector.getInstance(Key.get(StoreManager.class, MercadoPago.class)).create("1", "Sucursal 1",
                new Location("100", "Calle", "Rosario", "Santa Fe", new BigDecimal("-32.95"), new BigDecimal("-60.65"), ""))
                .get(10, TimeUnit.SECONDS);
        // The renewal wrote a new token into the shared account.
        assertNotEquals(firstToken, account.accessToken, "a new token after the 401");

        injector.getInstance(Key.get(PosManager.class, MercadoPago.class)).create("CAJA1", "Caja 1", "1")
                .get(10, TimeUnit.SECONDS);

        OrderManager orders = injector.getInstance(Key.get(OrderManager.class, MercadoPago.class));
        CompletableFuture<Void> shown = new CompletableFuture<>();
        // 3 items at 3.30 each make the 9.90 total; the callback completes shown once the order
        // reports it can be cancelled, which the test waits for before acting as the payer.
        CompletableFuture<OrderStatus> sale = orders.create(new OrderRequest("0001-00000401",
                List.of(new Item("Galletitas", "ARS", new BigDecimal("3.30"), new BigDecimal("3"))),
                new BigDecimal("9.90"), null, null, null), canCancel -> { if (canCancel) shown.complete(null); });
        shown.get(10, TimeUnit.SECONDS);

        // After a rejected payment the order is not closed and the sale future is still pending.
        server.operator("_operator/orders/last/reject");
        assertFalse(orders.checkManualStatus().get(10, TimeUnit.SECONDS).isClosed(), "a refused payment pays nothing");
        assertFalse(sale.isDone());

        // After approval the manual check reports the order closed with the right amount, and the
        // pending sale future then completes as closed.
        server.operator("_operator/orders/last/approve");
        OrderStatus checked = orders.checkManualStatus().get(10, TimeUnit.SECONDS);
        assertTrue(checked.isClosed());
        assertTrue(checked.isAmountCorrect());
        assertTrue(sale.get(5, TimeUnit.SECONDS).isClosed());
    }

    @Test
    void pointSmartIntentCarriesTheTicketInCentsAndIsPaidWhenTheCardIsAccepted() throws Exception {
        // Registers DEVICE1 for the account's user id at the gateway before an intent is sent to
        // it.
        server.operator("_operator/devices/DEVICE1?user_id=123456");
        OrderManager orders = injector.getInstance(Key.get(OrderManager.class, MercadoPagoPointSmart.class));
        CompletableFuture<Void> shown = new CompletableFuture<>();
        CompletableFuture<OrderStatus> sale = orders.create(new OrderRequest("0001-00000402",
                List.of(new Item("Queso", "ARS", new BigDecimal("15.35"), BigDecimal.ONE)),
                new BigDecimal("15.35"), null, null, null), canCancel -> { if (canCancel) shown.complete(null); });
        shown.get(10, TimeUnit.SECONDS);
        String intent = server.operator("_operator/intents/last/approve");
        // The ticket's 15.35 is carried in the intent as 1535 cents.
        assertTrue(intent.contains("\"amount\": 1535"), intent);
        OrderStatus checked = orders.checkManualStatus().get(10, TimeUnit.SECONDS);
        assertTrue(checked.isClosed());
        assertTrue(checked.isAmountCorrect());
        assertTrue(sale.get(5, TimeUnit.SECONDS).isClosed());
    }
}
