/*
 * Base for serial printer writers: it holds the port name, the output stream and the per-printer
 * serial settings, and flushes the stream when one is open, while subclasses open the port, write
 * and close.
 */
package ar.com.quabedex.pos.printer.escpos;

import ar.com.quabedex.comm.port.serial.SerialPortParams;

import com.telvozo.pos.printer.escpos.PrinterWritter;

import java.io.IOException;
import java.io.OutputStream;

public abstract class PrinterWritterSerialComm extends PrinterWritter {

    protected String m_paramsKey;
    protected String m_sPortPrinter;
    protected OutputStream m_out;
    protected SerialPortParams serialPortParams;

    public PrinterWritterSerialComm(String sPortPrinter, Integer printerIndex, int buffer, long waitTime) {

        // For printer index 2 the settings key is "printer2.serial.port".
        m_paramsKey = "printer" + printerIndex + ".serial.port";

        m_sPortPrinter = sPortPrinter;
        m_out = null;
        this.buffer = buffer;
        this.waitTime = waitTime;

        serialPortParams = new SerialPortParams(m_paramsKey);
    }

    protected abstract void configurePort();

    @Override
    protected void internalFlush() {
        try {
            // The stream stays null until a subclass opens the port, so flushing before the first
            // write does nothing.
            if (m_out != null) {
                m_out.flush();
            }
        } catch (IOException e) {
            System.err.println(e);
        }
    }
}
