package com.telvozo.pos.printer;

import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * A ticket printer as the ticket templates drive it: receipts made of lines of styled text,
 * images and bar codes.
 */
public interface DevicePrinter {

    String getPrinterName();

    String getPrinterDescription();

    JComponent getPrinterComponent();

    void reset();

    void beginReceipt();

    void printImage(BufferedImage image);

    void printBarCode(String type, String position, String code);

    void beginLine(int iTextSize);

    void printText(int iStyle, String sText);

    void printText(int iStyle, String sText, int iStation);

    void endLine();

    void endReceipt();

    void openDrawer();

    void selectAudit();

    void selectAuditTicket();

    void selectSlip();

    void selectTicket();

    void setRetail(boolean retail);

    void cut(String type);

    void printQRCode(String data);

    void printQRCodeImage(String data);

    void setCpl(String cpl);

    String getCpl();
}
