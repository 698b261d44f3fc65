/*
 * Starts a Python HTTP printer process on a free local port and builds the printer client from the
 * plugin's Guice module. It then asks for two Z closings in a row and checks the report name and
 * the numbers 1 and 2. The process is stopped in a finally block, so a failed assertion does not
 * leave it running.
 */
package ar.com.quabedex.fiscalprinter.hasar.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ar.com.quabedex.fiscal.printer.http.hasar.HasarHttpEnvironment;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.business.HasarHttpFiscalPrinter;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.business.HasarHttpFiscalPrinterFactory;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CerrarJornadaFiscalZResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.guice.HasarHttpPluginModule;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A Hasar Z over HTTP against the stand-in (stubs/devices/http_printers.py): the printer first
 * answers ControladorOcupado, and the project's client waits with ConsultarEstadoEspera until the
 * report comes.
 */
class HasarHttpBusyTest {

    @Test
    void zReportWaitsWhileTheControllerIsBusy() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed at once so the
        // python process can listen on it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Process standIn = new ProcessBuilder("python3", "stubs/devices/http_printers.py", String.valueOf(port))
                .redirectErrorStream(true).start();
        try {
            // Returns only once the process accepts connections, so the first request does not
            // race its startup.
            waitForPort(port);
            Injector injector = Guice.createInjector(new HasarHttpPluginModule().getModule());
            String url = "http://localhost:" + port + "/";
            // As DeviceFiscalPrinterDecorator sets it up for machine.fiscal.printer.ip.
            HasarHttpEnvironment environment = injector.getInstance(HasarHttpEnvironment.class);
            // The base URL and the 3000 ms timeout are set on the shared environment before the
            // factory creates the printer for the same URL.
            environment.setBaseUrl(url);
            environment.setTimeout(3000);
            HasarHttpFiscalPrinter printer = injector.getInstance(HasarHttpFiscalPrinterFactory.class).create(url);

            CerrarJornadaFiscalZResponseDto z = printer.cerrarJornadaFiscalZ().getData();
            assertEquals("ReporteZ", z.getReporte());
            assertEquals("1", z.getNumbero());
            // The next Z is a new day: number 2.
            assertEquals("2", printer.cerrarJornadaFiscalZ().getData().getNumbero());
        } finally {
            standIn.destroy();
            // Fails the test if the process has not exited within 5 seconds of being destroyed.
            assertTrue(standIn.waitFor(5, TimeUnit.SECONDS));
        }
    }

    /**
     * Tries to connect up to 50 times, sleeping 100 ms after each refusal (about 5 seconds in
     * all), and throws IllegalStateException if no attempt succeeds.
     */
    private static void waitForPort(int port) throws Exception {
        for (int i = 0; i < 50; i++) {
            try (Socket s = new Socket("localhost", port)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("stand-in not listening on " + port);
    }
}
