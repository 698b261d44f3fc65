/*
 * Factory that returns a printer writer for a port, printer index, buffer size and wait time.
 */
package ar.com.quabedex.pos.printer.escpos;

import com.telvozo.pos.printer.escpos.PrinterWritter;

public interface PrinterWritterHandler {

    public PrinterWritter getPrinterWritter(String sPortPrinter, Integer printerIndex, int buffer, long waitTime);
}
