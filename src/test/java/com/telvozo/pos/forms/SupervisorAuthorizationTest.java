package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.security.function.FunctionManager;
import ar.com.quabedex.security.function.JPanelSupervisorAutorization;

import com.telvozo.pos.util.Hashcypher;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A supervised POS function: the supervisor dialog refuses a wrong password and grants with the
 * right one; a supervised function the user's role holds is granted without the dialog.
 */
class SupervisorAuthorizationTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void wrongSupervisorPasswordIsRefusedAndTheRightOneGrants() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            try (PreparedStatement ps = bo.connection().prepareStatement(
                    "INSERT INTO people (id, name, apppassword, role, visible, description, passworddays) "
                    + "VALUES ('S1', 'encargado', ?, '0', true, 'Encargado', 0)")) {
                ps.setString(1, Hashcypher.hashString("1234"));
                ps.executeUpdate();
            }
            // Supervised and crossover: even a user holding it must ask a supervisor. Supervised
            // only: the administrator's role holds it, so it is granted without asking.
            bo.connection().createStatement().executeUpdate("UPDATE functions SET supervise = true, crossover = true WHERE id = 'TICKET_CANCEL'");
            bo.connection().createStatement().executeUpdate("INSERT INTO functions (id, name, supervise, crossover, active) "
                    + "VALUES ('PLU_VOID', 'Anular art\u00edculo', true, false, true)");
            bo.manual = true;
            FunctionManager fm = XPos.getFunctionManager();

            CompletableFuture<Boolean> refused = check(fm);
            supervise(bo, "9999");
            Window bad = BackOfficeSession.await(w -> BackOfficeSession.text(w).contains(AppLocal.getIntString("message.BadPassword")));
            SwingUtilities.invokeLater(bad::dispose);
            Window sup = BackOfficeSession.await(w -> w instanceof JPanelSupervisorAutorization);
            SwingUtilities.invokeLater(sup::dispose);
            assertFalse(refused.get(30, TimeUnit.SECONDS));
            assertTrue(bo.column("SELECT supervisor FROM functions_logs").isEmpty());

            CompletableFuture<Boolean> granted = check(fm);
            supervise(bo, "1234");
            assertTrue(granted.get(30, TimeUnit.SECONDS));
            assertEquals(List.of("S1"), bo.column("SELECT supervisor FROM functions_logs WHERE function = 'TICKET_CANCEL'"));

            CompletableFuture<Boolean> held = new CompletableFuture<>();
            SwingUtilities.invokeLater(() -> held.complete(fm.checkFunction(null, PosFunctionsEnum.PLU_VOID)));
            assertTrue(held.get(30, TimeUnit.SECONDS));
            assertEquals(List.of("0"), bo.column("SELECT supervisor FROM functions_logs WHERE function = 'PLU_VOID'"));
        } finally {
            bo.close();
        }
    }

    /** The function asked for on the event thread, as a screen does; its answer when the dialogs are done. */
    private static CompletableFuture<Boolean> check(FunctionManager fm) {
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> result.complete(fm.checkFunction(null, PosFunctionsEnum.TICKET_CANCEL)));
        return result;
    }

    /** The supervisor picks himself in the dialog and types the password. */
    private static void supervise(BackOfficeSession bo, String password) throws Exception {
        Window sup = BackOfficeSession.await(w -> w instanceof JPanelSupervisorAutorization);
        SwingUtilities.invokeLater(BackOfficeSession.button(sup, "Encargado")::doClick);
        BackOfficeSession.password("encargado - Encargado", password);
    }
}
