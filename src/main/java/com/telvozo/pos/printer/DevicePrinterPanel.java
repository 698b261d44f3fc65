/*
 * Draws receipts on screen instead of paper. Text builds up in a StringBuilder until endLine turns
 * it into a label, and labels and images are added to the current receipt panel. endReceipt
 * appends that panel to the scrolling column that getPrinterComponent returns, and reset clears
 * every receipt shown.
 */
package com.telvozo.pos.printer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The screen printer (machine.printer=screen): each receipt is drawn on a panel, one label per
 * line, in a monospaced font.
 */
public class DevicePrinterPanel extends AbstractDevicePrinter {

    private final JPanel receipts;
    private final JScrollPane component;
    private JPanel receipt;
    private StringBuilder line;
    private int lineStyle;
    private String cpl;

    public DevicePrinterPanel() {
        receipts = new JPanel();
        receipts.setLayout(new BoxLayout(receipts, BoxLayout.Y_AXIS));
        receipts.setBackground(Color.LIGHT_GRAY);
        component = new JScrollPane(receipts);
    }

    @Override
    public String getPrinterName() {
        return "Printer.Screen";
    }

    @Override
    public String getPrinterDescription() {
        return null;
    }

    @Override
    public JComponent getPrinterComponent() {
        return component;
    }

    @Override
    public void reset() {
        receipts.removeAll();
        // The open receipt is dropped as well, so lines printed after a reset start a fresh
        // receipt.
        receipt = null;
        component.revalidate();
        component.repaint();
    }

    @Override
    public void beginReceipt() {
        receipt = new JPanel();
        receipt.setLayout(new BoxLayout(receipt, BoxLayout.Y_AXIS));
        receipt.setBackground(Color.WHITE);
        receipt.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The panel is built here but is shown only once endReceipt adds it to receipts.
        receipt.setAlignmentX(Component.CENTER_ALIGNMENT);
    }

    private void add(JComponent c) {
        // Output sent before beginReceipt opens a receipt on its own, so it is not lost.
        if (receipt == null) {
            beginReceipt();
        }
        c.setAlignmentX(Component.LEFT_ALIGNMENT);
        receipt.add(c);
    }

    @Override
    public void printImage(BufferedImage image) {
        add(new JLabel(new ImageIcon(image)));
    }

    @Override
    public void printBarCode(String type, String position, String code) {
        // Shows the bar code as text: its type in brackets, then the code. The position is
        // ignored.
        add(new JLabel("[" + type + "] " + code));
    }

    @Override
    public void beginLine(int iTextSize) {
        // Ignores the text size; every line is drawn at the same size.
        line = new StringBuilder();
        lineStyle = 0;
    }

    @Override
    public void printText(int iStyle, String sText) {
        if (line == null) {
            beginLine(0);
        }
        // Styles are OR-ed over the whole line, so one bold piece makes the entire line bold when
        // endLine draws it.
        lineStyle |= iStyle;
        line.append(sText);
    }

    @Override
    public void printText(int iStyle, String sText, int iStation) {
        printText(iStyle, sText);
    }

    @Override
    public void endLine() {
        // An empty line shows a single space so the label keeps a line's height. Only style bit 1
        // is read, and it gives bold.
        JLabel label = new JLabel(line == null || line.length() == 0 ? " " : line.toString());
        label.setFont(new Font(Font.MONOSPACED, (lineStyle & 1) != 0 ? Font.BOLD : Font.PLAIN, 12));
        label.setForeground(Color.BLACK);
        add(label);
        line = null;
    }

    @Override
    public void endReceipt() {
        // With no open receipt there is nothing to show, so the call does nothing.
        if (receipt != null) {
            receipts.add(receipt);
            receipt = null;
            component.revalidate();
            component.repaint();
        }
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
    public void printQRCodeImage(String data) {
        add(new JLabel("[QR] " + data));
    }

    @Override
    public void setCpl(String cpl) {
        // The characters-per-line value is only stored; this class does not use it when drawing.
        this.cpl = cpl;
    }

    @Override
    public String getCpl() {
        return cpl;
    }
}
