/*
 * Turns ticket template calls into ESC/POS byte commands written to a PrinterWritter. Text is
 * encoded in code page 437 and wrapped in bold and underline switches on each call. Each line
 * starts with a size command and ends with a newline that restores normal size. Images become a
 * raster command built pixel by pixel. Only reset, endReceipt and openDrawer call flush.
 */
package com.telvozo.pos.printer.escpos;

import com.telvozo.pos.printer.AbstractDevicePrinter;

import java.awt.image.BufferedImage;
import java.nio.charset.Charset;

import javax.swing.JComponent;

/**
 * Ticket printer that speaks ESC/POS through a PrinterWritter (machine.printer=escpos:PORT).
 */
public class DevicePrinterESCPOS extends AbstractDevicePrinter {

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte[] INIT = {ESC, '@'};
    private static final byte[] BOLD_ON = {ESC, 'E', 1};
    private static final byte[] BOLD_OFF = {ESC, 'E', 0};
    private static final byte[] UNDERLINE_ON = {ESC, '-', 1};
    private static final byte[] UNDERLINE_OFF = {ESC, '-', 0};
    private static final byte[] SIZE_NORMAL = {GS, '!', 0x00};
    private static final byte[] SIZE_DOUBLE = {GS, '!', 0x11};
    private static final byte[] NEW_LINE = {0x0A};
    private static final byte[] CUT_FULL = {GS, 'V', 0};
    private static final byte[] CUT_PARTIAL = {GS, 'V', 1};
    private static final byte[] OPEN_DRAWER = {ESC, 'p', 0, 0x32, (byte) 0xFA};
    /**
     * Characters outside code page 437 are swapped for String.getBytes' default replacement when
     * encoded.
     */
    private static final Charset CHARSET = Charset.forName("Cp437");

    private final PrinterWritter writter;
    private final String name;
    private String cpl;

    public DevicePrinterESCPOS(PrinterWritter writter, String name) {
        this.writter = writter;
        this.name = name;
    }

    @Override
    public String getPrinterName() {
        return name;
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
        writter.write(INIT);
        writter.flush();
    }

    @Override
    public void beginReceipt() {
        writter.write(INIT);
    }

    @Override
    public void printImage(BufferedImage image) {
        // GS v 0: raster bit image, one bit per pixel, dark pixels printed.
        int widthBytes = (image.getWidth() + 7) / 8;
        int height = image.getHeight();
        byte[] data = new byte[8 + widthBytes * height];
        data[0] = GS;
        data[1] = 'v';
        data[2] = '0';
        data[3] = 0;
        data[4] = (byte) (widthBytes & 0xFF);
        data[5] = (byte) (widthBytes >> 8);
        data[6] = (byte) (height & 0xFF);
        data[7] = (byte) (height >> 8);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int lum = (((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF)) / 3;
                // A pixel prints when its alpha is above 0x80 and the average of its three
                // channels is below 128. The leftmost pixel of each group of eight sets the high
                // bit.
                if ((rgb >>> 24) > 0x80 && lum < 128) {
                    data[8 + y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        writter.write(data);
    }

    @Override
    public void printBarCode(String type, String position, String code) {
        // GS k m n d1..dn with m = 67 (EAN13) or 73 (CODE128, code set B)
        byte[] digits = code.getBytes(CHARSET);
        boolean ean13 = "EAN13".equalsIgnoreCase(type);
        // CODE128 data is prefixed with the two bytes { and B, which select code set B, so its
        // length byte counts them.
        byte[] head = ean13 ? new byte[]{GS, 'k', 67, (byte) digits.length}
                : new byte[]{GS, 'k', 73, (byte) (digits.length + 2), '{', 'B'};
        // A position of none selects 0, and every other position selects 2.
        writter.write(new byte[]{GS, 'H', (byte) ("none".equals(position) ? 0 : 2)});
        writter.write(head);
        writter.write(digits);
        writter.write(NEW_LINE);
    }

    @Override
    public void beginLine(int iTextSize) {
        // Any size above zero selects double size.
        writter.write(iTextSize > 0 ? SIZE_DOUBLE : SIZE_NORMAL);
    }

    @Override
    public void printText(int iStyle, String sText) {
        boolean bold = (iStyle & 1) != 0;
        boolean underline = (iStyle & 2) != 0;
        if (bold) {
            writter.write(BOLD_ON);
        }
        if (underline) {
            writter.write(UNDERLINE_ON);
        }
        writter.write(sText.getBytes(CHARSET));
        // The switches are turned off in reverse order, so each call leaves the printer in plain
        // style.
        if (underline) {
            writter.write(UNDERLINE_OFF);
        }
        if (bold) {
            writter.write(BOLD_OFF);
        }
    }

    @Override
    public void printText(int iStyle, String sText, int iStation) {
        printText(iStyle, sText);
    }

    @Override
    public void endLine() {
        // Resetting the size here keeps a double-size line from carrying over to the next line.
        writter.write(NEW_LINE);
        writter.write(SIZE_NORMAL);
    }

    @Override
    public void endReceipt() {
        // Three blank lines end the receipt before the flush sends it.
        writter.write(new byte[]{0x0A, 0x0A, 0x0A});
        writter.flush();
    }

    @Override
    public void openDrawer() {
        writter.write(OPEN_DRAWER);
        writter.flush();
    }

    @Override
    public void cut(String type) {
        // Any type other than partial gives a full cut. The cut is not flushed here.
        writter.write("partial".equals(type) ? CUT_PARTIAL : CUT_FULL);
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
    public void setCpl(String cpl) {
        // The value is stored only; line width does not affect the bytes this class writes.
        this.cpl = cpl;
    }

    @Override
    public String getCpl() {
        return cpl;
    }
}
