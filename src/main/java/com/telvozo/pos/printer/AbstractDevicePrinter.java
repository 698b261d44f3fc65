/*
 * Gives DevicePrinter implementations defaults, so a subclass overrides only what its device
 * supports. The setters, openDrawer, cut and printQRCode do nothing, and getCpl returns null.
 * printText, the four select methods and printQRCodeImage throw UnsupportedOperationException.
 */
package com.telvozo.pos.printer;

public abstract class AbstractDevicePrinter implements DevicePrinter {

    @Override
    public void setCpl(String cpl) {
    }

    @Override
    public String getCpl() {
        return null;
    }

    @Override
    public void openDrawer() {
    }

    /**
     * A printer that prints text must override this, since the default throws on every call.
     */
    @Override
    public void printText(int iStyle, String sText, int iStation) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void selectAudit() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void selectAuditTicket() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void selectSlip() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void selectTicket() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setRetail(boolean retail) {
    }

    @Override
    public void cut(String type) {
    }

    @Override
    public void printQRCode(String data) {
    }

    @Override
    public void printQRCodeImage(String data) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
