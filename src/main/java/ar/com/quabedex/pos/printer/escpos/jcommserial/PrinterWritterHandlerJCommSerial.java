/*
 * Supplies writers that use the jSerialComm library, building a new PrinterWritterJCommSerial on
 * each call from the given port, printer index, buffer and wait time.
 */
package ar.com.quabedex.pos.printer.escpos.jcommserial;

import ar.com.quabedex.pos.printer.escpos.PrinterWritterHandler;

import com.telvozo.pos.printer.escpos.PrinterWritter;

public class PrinterWritterHandlerJCommSerial implements PrinterWritterHandler {
    
    @Override
    public PrinterWritter getPrinterWritter(String sPortPrinter, Integer printerIndex, int buffer, long waitTime) {
        
        return new PrinterWritterJCommSerial(sPortPrinter, printerIndex, buffer, waitTime);
    }    
}
