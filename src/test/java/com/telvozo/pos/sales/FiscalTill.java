package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.payment.selector.JPlanSelector;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.payment.JPaymentSelect;
import com.telvozo.pos.sales.retail.JPanelTicketRetail;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;

/**
 * The till with a fiscal printer: a device stand-in of stubs/devices started first, the machine's
 * fiscal settings pointing at it, the receipt types printed on the fiscal printer (as the receipt
 * types screen sets them). What the stand-in answered is kept, one line per command.
 */
final class FiscalTill {

    final Till till = new Till("retail");
    final List<String> log = Collections.synchronizedList(new ArrayList<>());
    final List<Process> standIns = new ArrayList<>();
    final List<Path> links = new ArrayList<>();
    String url;
    /** Where the fiscal reports are downloaded (path.download.fiscal.report). */
    final File downloads = Files.createTempDirectory("fiscal").toFile();

    FiscalTill() throws Exception {
    }

    /**
     * A serial stand-in (serial_devices.py KIND PORT ARGS) on the first free port name the
     * program accepts; its port name.
     */
    Path device(String kind, String... args) throws Exception {
        // A name is taken by the first stand-in that links it; another one tries the next.
        for (String name : new String[]{"/dev/ttyUSB3", "/dev/ttyUSB2", "/dev/ttyUSB1", "/dev/ttyUSB0"}) {
            Path link = Paths.get(name);
            if (Files.exists(link, LinkOption.NOFOLLOW_LINKS) || !Files.isWritable(link.getParent())) {
                continue;
            }
            List<String> cmd = new ArrayList<>(List.of("stubs/devices/serial_devices.py", kind, name));
            cmd.addAll(List.of(args));
            BufferedReader out = run(cmd.toArray(new String[0]));
            String first = out.readLine();
            if (first != null && first.startsWith(name)) {
                links.add(link);
                log(out);
                return link;
            }
        }
        Assumptions.assumeTrue(false, "no free, writable serial port name for the stand-in");
        return null;
    }

    /** The fiscal printer's serial stand-in (epson or hasar), with the serial number it reports. */
    FiscalTill serial(String kind, String model) throws Exception {
        return settings(model + ":" + device(kind) + ",3000,60,STUBFP0000000001", null);
    }

    /** The HTTP stand-in on a free localhost port (args: its other arguments). */
    FiscalTill http(String model, String path, String... args) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        List<String> cmd = new ArrayList<>(List.of("stubs/devices/http_printers.py", String.valueOf(port)));
        cmd.addAll(List.of(args));
        log(run(cmd.toArray(new String[0])));
        for (int i = 0; i < 50; i++) {
            try (Socket s = new Socket("localhost", port)) {
                break;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        url = "http://localhost:" + port + path;
        return settings(model + ":HTTP,3000,60,", url);
    }

    private BufferedReader run(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("python3"));
        cmd.addAll(List.of(args));
        Process standIn = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        standIns.add(standIn);
        return new BufferedReader(new InputStreamReader(standIn.getInputStream()));
    }

    /** What the stand-in prints goes to the log. */
    private void log(BufferedReader out) {
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null;) {
                    log.add(line);
                }
            } catch (Exception e) {
                // the stand-in was stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    private FiscalTill settings(String printer, String ip) throws Exception {
        set("machine.fiscal.printer", printer);
        set("machine.fiscal.port", "9600,8,1,NONE,NONE");
        set("path.download.fiscal.report", downloads.getPath());
        if (ip != null) {
            set("machine.fiscal.printer.ip", ip);
        }
        return this;
    }

    /** A setting of the till, written before it starts. */
    FiscalTill set(String key, String value) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(till.config)) {
            p.load(in);
        }
        p.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(till.config)) {
            p.store(out, null);
        }
        return this;
    }

    /** Starts the till; every receipt type goes to the fiscal printer. */
    FiscalTill start() throws Exception {
        till.start();
        try (Statement s = till.sql.createStatement()) {
            s.execute("UPDATE receipttypes SET fiscalprinter = true");
        }
        return this;
    }

    /** The products typed on the sales screen and the ticket paid in cash. */
    JPanelTicketRetail sell(String codes) throws Exception {
        JPanelView view = till.app().getAppUserView().getLastView();
        JPanelTicketRetail sales = (JPanelTicketRetail) (view instanceof JPanelTicketRetail ? view
                : till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail"));
        Till.type(codes);
        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.findButton(w, AppLocal.getIntString("button.OK")).doClick());
        Till.type("=");
        return sales;
    }

    /**
     * Two breads (110,50) with an offer of two at 80 % (22,10 off), paid by card in 3 instalments
     * at 10 % (8,84 more): 97,24 charged. The offer and the plan as their screens save them.
     */
    JPanelTicketRetail sellOnOfferInAPlan() throws Exception {
        offer();
        try (Statement s = till.sql.createStatement()) {
            s.execute("INSERT INTO plan (id, name, description) VALUES ('PL1', 'Ahora 3', "
                    + "'Ahora 3'); INSERT INTO plan_installments (plan_id, installment, percent) VALUES ('PL1', 3, 1.1); "
                    + "INSERT INTO plan_paymentmethods (plan_id, paymentmethod_id) VALUES ('PL1', 'magcard')");
        }
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.type("2*7790002\n");
        Till.answer(w -> w instanceof JPlanSelector, w -> Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick());
        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.payWith(w, "tab.magcard"));
        Till.type("=");
        return sales;
    }

    /** The offer of two breads at 80 %, as the offers screen saves it. */
    void offer() throws Exception {
        try (Statement s = till.sql.createStatement()) {
            s.execute("INSERT INTO offers (id, name, apply, type_id, startdate, enddate, active) VALUES ('O1', '2 panes', 'ticket', 'product', "
                    + "CURRENT_DATE, CURRENT_DATE, true) ON CONFLICT DO NOTHING; INSERT INTO offers_det (id, offer_id, item_id, compare, multiply, "
                    + "percent, value, product) VALUES ('D1', 'O1', 'P2', 'EQUALS_THAN', 2, 0.8, 0, 'P2') ON CONFLICT DO NOTHING");
        }
    }

    /** The next ticket for a registered customer (IVA responsable inscripto): an invoice A. */
    JPanelTicketRetail invoiceA() throws Exception {
        try (Statement s = till.sql.createStatement()) {
            s.execute("INSERT INTO customers (id, searchkey, taxid, name, taxcategory, address, idtype, type) "
                    + "VALUES ('C1', 'C1', '30500010912', 'Ferreteria Sur SA', '9', 'Mitre 100', '1', 'customer') ON CONFLICT DO NOTHING");
        }
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        SwingUtilities.invokeAndWait(() -> sales.setCustomer("C1"));
        assertEquals("Factura A", sales.getActiveTicket().getReceiptTypeInfo().getName());
        return sales;
    }

    /** Answers yes to the next n questions, one after the other (in the background). */
    static void yes(int n) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 60000;
            for (int i = 0; i < n && System.currentTimeMillis() < end; i++) {
                Window shown = null;
                while (shown == null && System.currentTimeMillis() < end) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JUserDialog && w.isShowing() && Till.findButton(w, AppLocal.getIntString("Button.YES")) != null) {
                            shown = w;
                        }
                    }
                    pause();
                }
                if (shown != null) {
                    Window w = shown;
                    SwingUtilities.invokeLater(() -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
                    while (w.isShowing() && System.currentTimeMillis() < end) {
                        pause();
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static void pause() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Whether the stand-in logged a line starting so (it logs after it answers). */
    boolean sent(String start) throws Exception {
        for (int i = 0; i < 20; i++) {
            synchronized (log) {
                if (log.stream().anyMatch(l -> l.startsWith(start))) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The first column of the query's first row, read again until it is the one expected (5 s at most). */
    String awaitRow(String sql, String expected) throws Exception {
        String value = "";
        for (int i = 0; i < 50 && !value.equals(expected); i++) {
            Thread.sleep(100);
            try (Statement s = till.sql.createStatement(); ResultSet rs = s.executeQuery(sql)) {
                value = rs.next() ? String.valueOf(rs.getString(1)) : "";
            }
        }
        return value;
    }

    void stop() throws Exception {
        till.stop();
        for (Process p : standIns) {
            p.destroy();
            p.waitFor(5, TimeUnit.SECONDS);
        }
        for (Path link : links) {
            Files.deleteIfExists(link);
        }
        for (File f : downloads.listFiles()) {
            f.delete();
        }
        downloads.delete();
    }
}
