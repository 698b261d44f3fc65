/*
 * Generic maintenance panel over the distribution_types table, titled with the
 * Menu.DistributionType key.
 */
package ar.com.quabedex.pos.sales.distribution;

import ar.com.quabedex.pos.inventory.GeneralPanelExt;

public class DistributionTypesPanel extends GeneralPanelExt {

    @Override
    protected void setDataPanel() {
        panelTitle = "Menu.DistributionType";
        setTableName("distribution_types");
    }

}
