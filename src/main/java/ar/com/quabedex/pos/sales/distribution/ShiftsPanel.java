/*
 * Sets up a GeneralPanelExt for the shifts table, with panelTitle set to Menu.Shifts.
 */
package ar.com.quabedex.pos.sales.distribution;

import ar.com.quabedex.pos.inventory.GeneralPanelExt;

public class ShiftsPanel extends GeneralPanelExt {

    @Override
    protected void setDataPanel() {
        panelTitle = "Menu.Shifts";
        setTableName("shifts");
    }
}
