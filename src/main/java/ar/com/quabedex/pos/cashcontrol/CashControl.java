/*
 * Contract for a cash-control screen: loading and saving its data, exposing its table and counter
 * component, and tracking dirty and movement flags.
 */
package ar.com.quabedex.pos.cashcontrol;

import ar.com.quabedex.table.JSTable;

import java.awt.Component;

public interface CashControl {
    public void loadData();
    public void saveData();
    public JSTable getTable();
    public Component getPanelCounter();
    public boolean isDirty();
    public void setDirty(boolean bValue);
    public boolean haveMovement();
    public void setHaveMovement(boolean bValue);
    public String getReportId();
}
