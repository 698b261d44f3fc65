package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import ar.com.quabedex.context.XPos;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Mail from the program through the server that Email.Settings names (Python's debugging SMTP here). */
class EmailSettingsTest {

    @Test
    @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void mailGoesThroughTheServerOfEmailSettings() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        boolean smtpd;
        try {
            smtpd = new ProcessBuilder("python3", "-W", "ignore", "-c", "import smtpd").start().waitFor() == 0;
        } catch (java.io.IOException e) {
            smtpd = false;
        }
        assumeTrue(smtpd, "needs Python's smtpd");
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Process smtp = new ProcessBuilder("python3", "-u", "-W", "ignore", "-m", "smtpd", "-n", "-c", "DebuggingServer",
                "localhost:" + port).redirectErrorStream(true).start();
        BackOfficeSession bo = new BackOfficeSession();
        try {
            try (PreparedStatement ps = bo.connection().prepareStatement(
                    "INSERT INTO resources (id, name, restype, content) VALUES ('Email.Settings', 'Email.Settings', 0, ?)")) {
                ps.setBytes(1, ("email.setHost(\"localhost\");\nemail.setPort(" + port + ");\n"
                        + "email.setSenderAddress(\"caja@example.com\");\nreturn true;\n").getBytes(StandardCharsets.UTF_8));
                ps.executeUpdate();
            }
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                try (Socket s = new Socket("localhost", port)) {
                    break;
                } catch (java.io.IOException e) {
                    Thread.sleep(100);
                }
            }
            XPos.emailSend("cliente@example.com", "Ticket", "Gracias por su compra");
            // The server prints each message it gets; read up to the body.
            StringBuilder out = new StringBuilder();
            BufferedReader r = new BufferedReader(new InputStreamReader(smtp.getInputStream(), StandardCharsets.UTF_8));
            for (String line = r.readLine(); line != null && !line.contains("Gracias por su compra"); line = r.readLine()) {
                out.append(line).append('\n');
            }
            assertTrue(out.toString().contains("Subject: Ticket"), out.toString());
        } finally {
            smtp.destroy();
            bo.close();
        }
    }
}
