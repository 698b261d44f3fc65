package ar.com.quabedex.print.impl;

import ar.com.quabedex.print.epson.HttpPrinterConnection;
import ar.com.quabedex.print.epson.XmlPrinter;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds each receipt with its printer and, when it ends (a retail receipt: each line), sends it
 * over the connection: in turn on a background thread, or at once when synchronous.
 */
public class QueuePrinter {

    private static final Logger LOGGER = Logger.getLogger(QueuePrinter.class.getName());

    private final XmlPrinter printer;
    private final HttpPrinterConnection connection;
    private final boolean synchronous;
    private final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "QueuePrinter");
        thread.setDaemon(true);
        return thread;
    });
    private boolean retail;

    public QueuePrinter(XmlPrinter printer, HttpPrinterConnection connection, boolean synchronous) {
        this.printer = printer;
        this.connection = connection;
        this.synchronous = synchronous;
    }

    public void beginReceipt() {
        // A receipt left unsent is dropped.
        connection.take();
    }

    public void beginLine(int size) {
        printer.beginLine(size);
    }

    public void printMessage(String text) {
        printer.printMessage(text);
    }

    public void endLine() {
        printer.endLine();
        // A retail receipt is printed as it is sold: each line goes out as it ends, not when the
        // next line's section begins.
        if (retail) {
            endReceipt();
        }
    }

    public void cut(String type) {
        printer.cut(type);
    }

    public void setRetail(boolean retail) {
        this.retail = retail;
    }

    public boolean isRetail() {
        return retail;
    }

    public void endReceipt() {
        final String xml = connection.take();
        if (synchronous) {
            send(xml);
        } else {
            queue.submit(() -> send(xml));
        }
    }

    private void send(String xml) {
        try {
            connection.send(xml);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "The receipt could not be printed", e);
        }
    }
}
