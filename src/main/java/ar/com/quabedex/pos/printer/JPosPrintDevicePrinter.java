/*
 * Adapts the POS device-printer interface to a queue-based printer that renders receipts as XML
 * tickets and sends them over HTTP to a network printer. Receipt, line, text, cut and retail calls
 * pass straight to the queue, while image, barcode, QR, drawer and station-selection calls do
 * nothing. A flag records whether a receipt is open, so beginning a new one can close the previous
 * one first.
 */
package ar.com.quabedex.pos.printer;

import ar.com.quabedex.print.epson.HttpPrinterConnection;
import ar.com.quabedex.print.epson.XmlPrinter;
import ar.com.quabedex.print.epson.XmlTicket;
import ar.com.quabedex.print.impl.QueuePrinter;

import com.telvozo.pos.printer.AbstractDevicePrinter;

import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import okhttp3.OkHttpClient;

public class JPosPrintDevicePrinter extends AbstractDevicePrinter {

    private final QueuePrinter queuePrinter;
    private boolean receiptStarted;
    private String columnsPerLine;

    public JPosPrintDevicePrinter(String printerAddress, String cpl) {
        XmlTicket xmlTicket = new XmlTicket();
        // The same XmlTicket goes to both the XML printer and the HTTP connection, and the
        // caller's address is inserted unchanged as the host part of the service URL, with a fixed
        // device id and a 60000 timeout parameter.
        queuePrinter = new QueuePrinter(new XmlPrinter(xmlTicket), new HttpPrinterConnection("http://" + printerAddress + "/cgi-bin/epos/service.cgi?devid=local_printer&timeout=60000", new OkHttpClient(), xmlTicket), false);
        columnsPerLine = cpl;
    }

    @Override
    public String getPrinterName() {
        return "JPosPrint";
    }

    @Override
    public String getPrinterDescription() {
        return null;
    }

    @Override
    public JComponent getPrinterComponent() {
        return null;
    }

    @Override
    public void reset() {

    }

    @Override
    public void beginReceipt() {
        // A receipt still open from an earlier begin is ended first, so the earlier receipt is
        // closed before the new one starts.
        if (receiptStarted) {
            queuePrinter.endReceipt();
        } else {
            receiptStarted = true;
        }
        queuePrinter.beginReceipt();
    }

    @Override
    public void printImage(BufferedImage image) {
    }

    @Override
    public void printBarCode(String type, String position, String code) {
    }

    @Override
    public void beginLine(int iTextSize) {
        queuePrinter.beginLine(iTextSize);
    }

    @Override
    public void printText(int iStyle, String sText) {
        // Only the text reaches the queue; the style argument is not used.
        queuePrinter.printMessage(sText);
    }

    @Override
    public void printText(int iStyle, String sText, int iStation) {
        // Same as the two-argument form; style and station are not used.
        queuePrinter.printMessage(sText);
    }

    @Override
    public void endLine() {
        queuePrinter.endLine();
    }

    @Override
    public void endReceipt() {
        queuePrinter.endReceipt();
        // Cleared so the next beginReceipt starts without ending anything.
        receiptStarted = false;
    }

    @Override
    public void openDrawer() {
    }

    @Override
    public void selectAudit() {
    }

    @Override
    public void selectAuditTicket() {
    }

    @Override
    public void selectSlip() {
    }

    @Override
    public void selectTicket() {
    }

    @Override
    public void setRetail(boolean retail) {
        queuePrinter.setRetail(retail);
    }

    @Override
    public void cut(String type) {
        queuePrinter.cut(type);
    }

    @Override
    public void printQRCode(String data) {
    }

    @Override
    public void printQRCodeImage(String data) {
    }

    @Override
    public String getCpl() {
        return columnsPerLine;
    }
}
