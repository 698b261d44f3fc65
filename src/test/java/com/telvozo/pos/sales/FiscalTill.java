package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Assumptions;

/**
 * The till with a fiscal printer: a device stand-in of stubs/devices started first, the machine's
 * fiscal settings pointing at it, the receipt types printed on the fiscal printer (as the receipt
 * types screen sets them). What the stand-in answered is kept, one line per command.
 */
final class FiscalTill {

    final Till till = new Till("retail");
    final List<String> log = Collections.synchronizedList(new ArrayList<>());
    Process standIn;
    Path link;
    String url;

    FiscalTill() throws Exception {
    }

    /** The serial stand-in (epson or hasar) on the first free port name the program accepts. */
    FiscalTill serial(String kind, String model) throws Exception {
        for (String name : new String[]{"/dev/ttyUSB3", "/dev/ttyUSB2", "/dev/ttyUSB1", "/dev/ttyUSB0"}) {
            Path p = Paths.get(name);
            if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS) && Files.isWritable(p.getParent())) {
                link = p;
                break;
            }
        }
        Assumptions.assumeTrue(link != null, "no free, writable serial port name for the stand-in");
        run("stubs/devices/serial_devices.py", kind, link.toString());
        return settings(model + ":" + link + ",3000,60,", null);
    }

    /** The HTTP stand-in on a free localhost port. */
    FiscalTill http(String model, String path) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        run("stubs/devices/http_printers.py", String.valueOf(port));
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

    private void run(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("python3"));
        cmd.addAll(List.of(args));
        standIn = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
        if (link != null) {
            String first = out.readLine();
            assertTrue(first != null && first.startsWith(link.toString()), "stand-in did not start: " + first);
        }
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
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(till.config)) {
            p.load(in);
        }
        p.setProperty("machine.fiscal.printer", printer);
        p.setProperty("machine.fiscal.port", "9600,8,1,NONE,NONE");
        if (ip != null) {
            p.setProperty("machine.fiscal.printer.ip", ip);
        }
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

    void stop() throws Exception {
        till.stop();
        if (standIn != null) {
            standIn.destroy();
            standIn.waitFor(5, TimeUnit.SECONDS);
        }
        if (link != null) {
            Files.deleteIfExists(link);
        }
    }
}
