package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.monitor.ChangeMonitor;
import ar.com.quabedex.monitor.TicketClosedMessage;
import ar.com.quabedex.monitor.TicketInfoPanel;
import ar.com.quabedex.monitor.TicketMonitorPanel;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.payment.JPaymentSelect;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Two terminals on this machine: a sale closed on the till, with the sales transmission on, runs
 * the sales job to the branch control, and the ticket monitor of the other terminal (another JVM)
 * shows the till's ticket while it is made and hears that it was closed.
 */
class TicketMonitorRunTest {

    static {
        // The default JGroups stack multicasts over IPv6 when the machine has IPv6 addresses.
        System.setProperty("java.net.preferIPv4Stack", "true");
    }

    @Test
    @Timeout(value = 240, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aSaleTransmittedIsHeardOnTheOtherTerminalsMonitor() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        Process monitor = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.net.preferIPv4Stack=true", "-cp", System.getProperty("java.class.path"), Monitor.class.getName())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BlockingQueue<String> said = new LinkedBlockingQueue<>();
        BlockingQueue<String> shown = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(monitor.getInputStream()))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.equals("READY") || line.contains("ticket/cierre en: ")) {
                        said.add(line);
                    } else if (line.startsWith("TICKET ")) {
                        shown.add(line);
                    }
                }
            } catch (Exception e) {
                // the monitor's terminal ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        Till till = new Till("retail");
        try {
            assertEquals("READY", said.poll(180, TimeUnit.SECONDS));
            Files.writeString(till.config.toPath(), "machine.branchid=B1\n", StandardOpenOption.APPEND);
            till.start();
            String[] sql = {
                "INSERT INTO functions (id, name, active) VALUES ('" + PosFunctionsEnum.TRANSMIT_SALES_TO_SERVER + "', 'Transmitir ventas', true)",
                "INSERT INTO branch (id, name, host, database, dbschema, port, trxpath) VALUES ('B1', 'Sucursal 1', 'localhost', 'starpos_control', 'public', 5432, 'trx/')",
                "INSERT INTO pos (id, name, branch, idfiscal, host, database, dbschema, port, trxpath) VALUES ('TEST01', 'Caja 1', 'B1', '1', 'localhost', ?, 'public', 5432, 'trx/')"};
            for (String s : sql) {
                try (PreparedStatement ps = till.sql.prepareStatement(s)) {
                    if (s.contains("?")) {
                        ps.setString(1, till.db);
                    }
                    ps.executeUpdate();
                }
            }
            till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
            // The till's channel joins the other's some time after it starts: what is sent before is lost, so it sells again.
            String heard = null;
            String ticket = null;
            for (int i = 0; i < 4 && (heard == null || ticket == null); i++) {
                Till.type("7790001\n");
                // The line on the other terminal's monitor while the ticket is being made.
                ticket = ticket != null ? ticket : shown.poll(10, TimeUnit.SECONDS);
                Till.answer(w -> w instanceof JPaymentSelect, w -> Till.findButton(w, AppLocal.getIntString("button.OK")).doClick());
                Till.type("=");
                heard = heard != null ? heard : said.poll(15, TimeUnit.SECONDS);
            }
            assertEquals("ticket/cierre en: TEST01", heard == null ? null : heard.substring(heard.indexOf("ticket/")));
            assertEquals("TICKET TEST01", ticket);
            try (ResultSet rs = till.sql.createStatement().executeQuery("SELECT name, posfrom, posto, result FROM trx_logs LIMIT 1")) {
                rs.next();
                assertEquals("Ventas localhost/" + till.db + " localhost/starpos_control true",
                        rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getBoolean(4));
            }
            // Two more monitors of closed tickets on the till, taken as the ticket monitor panel and the sales
            // transmission take theirs: a later one, made or closed, leaves the first hearing.
            Key<ChangeMonitor<TicketClosedMessage>> key = Key.get(new TypeLiteral<ChangeMonitor<TicketClosedMessage>>() {});
            ChangeMonitor<TicketClosedMessage> panel = InjectorHolder.getInjector().getInstance(key);
            ChangeMonitor<TicketClosedMessage> transmission = InjectorHolder.getInjector().getInstance(key);
            BlockingQueue<String> closed = new LinkedBlockingQueue<>();
            panel.addChangeListener((host, change) -> closed.add("panel"));
            transmission.notifyChange(new TicketClosedMessage());
            assertEquals("panel", closed.poll(10, TimeUnit.SECONDS));
            transmission.close();
            panel.notifyChange(new TicketClosedMessage());
            assertEquals("panel", closed.poll(10, TimeUnit.SECONDS));
        } finally {
            monitor.getOutputStream().close();
            if (!monitor.waitFor(30, TimeUnit.SECONDS)) {
                monitor.destroy();
            }
            till.stop();
        }
    }

    /** The other terminal: the ticket monitor open, as the menu opens it. */
    static class Monitor {

        public static void main(String[] args) throws Exception {
            Till till = new Till("retail");
            // Ends when the test closes its input.
            new Thread(() -> {
                try {
                    while (System.in.read() >= 0) {
                        // until then
                    }
                    till.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.exit(0);
            }).start();
            till.start();
            JPanelView monitor = till.open("ar.com.quabedex.monitor.TicketMonitorPanel");
            if (monitor instanceof TicketMonitorPanel) {
                System.out.println("READY");
            }
            // Says which terminal's ticket its frame shows, once it shows a line.
            while (true) {
                Thread.sleep(200);
                for (Component c : Till.all((Container) monitor)) {
                    if (c instanceof TicketInfoPanel && Till.all((Container) c).stream()
                            .anyMatch(l -> l instanceof JLabel && ((JLabel) l).getText().contains("Yerba 1kg"))) {
                        System.out.println("TICKET " + ((TicketInfoPanel) c).getTitle());
                        return;
                    }
                }
            }
        }
    }
}
