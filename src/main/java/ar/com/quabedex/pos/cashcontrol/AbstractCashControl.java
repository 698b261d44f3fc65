/*
 * Gives every cash-control panel a Swing panel base and one shared default report resource.
 */
package ar.com.quabedex.pos.cashcontrol;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public abstract class AbstractCashControl extends JPanel implements CashControl{

    @Override
    public String getReportId() {
        return  "/ar/com/quabedex/reports/cashcontrol.bs";
    }

}
