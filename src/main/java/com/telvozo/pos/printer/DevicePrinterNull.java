/*
 * Acts as a printer that drops everything sent to it. Every receipt, line, text and selection
 * method shown does nothing, and the printer has no description or on-screen component.
 * DeviceTicket hands it out for a printer setting that is missing or of an unknown type.
 */
package com.telvozo.pos.printer;

import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Stands for a printer number that the settings do not define: what is sent to it is dropped.
 */
public class DevicePrinterNull extends AbstractDevicePrinter {

    @Override
    public String getPrinterName() {
        // Returns a fixed name, the same for every undefined printer number.
        return "Null printer";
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
    }

    @Override
    public void printImage(BufferedImage image) {
    }

    @Override
    public void printBarCode(String type, String position, String code) {
    }

    @Override
    public void beginLine(int iTextSize) {
    }

    @Override
    public void printText(int iStyle, String sText) {
    }

    @Override
    public void printText(int iStyle, String sText, int iStation) {
    }

    @Override
    public void endLine() {
    }

    @Override
    public void endReceipt() {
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
}
