/*
 * Supplies writers that use the RXTX library, returning a new PrinterWritterRxtx built from the
 * given port, printer index, buffer and wait time.
 */
package ar.com.quabedex.pos.printer.escpos.rxtx;

import ar.com.quabedex.pos.printer.escpos.PrinterWritterHandler;

import com.telvozo.pos.printer.escpos.PrinterWritter;

public class PrinterWritterHandlerRxtx implements PrinterWritterHandler {
    
    @Override
    public PrinterWritter getPrinterWritter(String sPortPrinter, Integer printerIndex, int buffer, long waitTime) {
        
        return new PrinterWritterRxtx(sPortPrinter, printerIndex, buffer, waitTime);
    }    
}
