package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.electronicpayment.NotificationEnvironment;
import ar.com.quabedex.ioc.AppConfigModule;
import ar.com.quabedex.ioc.MonitorModule;
import ar.com.quabedex.payment.notification.client.api.service.NotificationEnvironmentManager;
import ar.com.quabedex.security.function.FunctionAuthorizationRequest;
import ar.com.quabedex.security.function.RemoteFunctionAuthorizationManager;

import com.google.common.base.Function;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.sql.Statement;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Two terminals of one branch, each wired by MonitorModule, their JGroups channel bound to the
 * address their POS row gives (127.0.0.1): the cashier's request reaches the supervisor's
 * terminal and the supervisor's answer comes back to the cashier.
 */
class RemoteAuthorizationTest {

    static {
        // The default JGroups stack multicasts over IPv6 when the machine has IPv6 addresses;
        // the terminals' address is IPv4.
        System.setProperty("java.net.preferIPv4Stack", "true");
    }

    @Test
    @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void requestReachesTheSupervisorAndTheAnswerComesBack() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        File[] configs = new File[2];
        try {
            try (Statement s = bo.connection().createStatement()) {
                s.executeUpdate("INSERT INTO branch (id, name, host, database, port) VALUES ('B1', 'Sucursal 1', '127.0.0.1', 'starpos', 5432)");
                s.executeUpdate("INSERT INTO pos (id, name, branch, host, database, port, type) VALUES"
                        + " ('T1', 'Caja 1', 'B1', '127.0.0.1', 'starpos', 5432, 'pos'), ('T2', 'Caja 2', 'B1', '127.0.0.1', 'starpos', 5432, 'pos')");
            }
            DataLogicSystem dlSystem = (DataLogicSystem) bo.app.getBean("com.telvozo.pos.forms.DataLogicSystem");
            RemoteFunctionAuthorizationManager cashier = terminal(bo, configs, 0, "T1", "CAJERO", dlSystem);
            RemoteFunctionAuthorizationManager supervisor = terminal(bo, configs, 1, "T2", "SUPERVISOR", dlSystem);
            cashier.listen();
            supervisor.listen();

            CompletableFuture<Boolean> answer = new CompletableFuture<>();
            Function<Boolean, Void> callback = authorized -> {
                answer.complete(authorized);
                return null;
            };
            // A terminal sends only once its channel has joined, so the request is repeated until
            // one arrives.
            while (!supervisor.hasRequests()) {
                cashier.requestAuthorization("SUPERVISOR", "Anular ticket", "CAJERO", "Ticket 1", callback);
                Thread.sleep(500);
            }
            FunctionAuthorizationRequest request = supervisor.getPendingRequests().iterator().next();
            assertEquals("Anular ticket", request.getFunction());
            assertFalse(cashier.hasRequests(), "the request is for the supervisor only");

            supervisor.answerAuthorization(request.getId(), true);
            assertTrue(answer.get(30, TimeUnit.SECONDS));
        } finally {
            bo.close();
            for (File f : configs) {
                if (f != null) {
                    f.delete();
                    new File(f.getParentFile(), "config/" + f.getName()).delete();
                }
            }
        }
    }

    /** A terminal's injector as the program builds it for the monitor, with that user logged in. */
    private static RemoteFunctionAuthorizationManager terminal(BackOfficeSession bo, File[] configs, int i, String host,
            String user, DataLogicSystem dlSystem) {
        configs[i] = new File(bo.config.getParentFile(), host + "-" + System.nanoTime() + ".properties");
        AppConfig config = new AppConfig(configs[i]);
        config.setProperty("machine.hostname", host);
        config.setProperty(RemoteFunctionAuthorizationManager.REMOTE_AUTHORIZATION_KEY, "true");
        return Guice.createInjector(new AppConfigModule(config), new MonitorModule(), new AbstractModule() {
            @Override
            protected void configure() {
                bind(DataLogicSystem.class).toInstance(dlSystem);
                bind(NotificationEnvironmentManager.class).to(NotificationEnvironment.class);
                bind(AppUser.class).toInstance(new AppUser(user, user, null, null, "0", null, user, null, 0));
            }
        }).getInstance(RemoteFunctionAuthorizationManager.class);
    }
}
