/*
 * Screen that lists distributions. init gets the sales data layer from the injector, registers two
 * filters and the report and reload buttons, and wraps a DistributionView. It then fires a reload.
 * Reload and activate both clear the view's table model before loading. A load failure is shown as
 * an error message and is not rethrown. init must run first, because every other method uses the
 * distributionView it creates.
 */
package ar.com.quabedex.pos.sales.distribution;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.panels.AbstractPanel;
import ar.com.quabedex.pos.report.JFilterDistributions;
import ar.com.quabedex.pos.report.JReportDialog;
import ar.com.quabedex.table.core.ActionButtons;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.reports.JParamsCustomer;

public class DistributionPanel extends AbstractPanel {

    private DistributionView distributionView;
    private DataLogicSales dataLogicSales;
    private JFilterDistributions jFilterdist;
    private JParamsCustomer jFiltercust;

    @Override
    public void init(AppView app) throws BeanFactoryException {
        super.init(app);

        // The view built below uses this data layer to load its rows.
        dataLogicSales = InjectorHolder.getInstance(DataLogicSales.class);

        jFilterdist = new JFilterDistributions();
        jFiltercust = new JParamsCustomer();
        addFilter(jFilterdist);
        addFilter(jFiltercust);

        addActionButton(ActionButtons.REPORT);
        addActionButton(ActionButtons.RELOAD);

        distributionView = new DistributionView(dataLogicSales, this);
        addPanelContainer(distributionView);

        fireButtonAction(ActionButtons.RELOAD);
    }

    @Override
    public void fireButtonAction(ActionButtons source) {

        // Ends any cell edit in progress before the action runs, so a pending edit is not applied
        // to rows that are about to be replaced. The null check covers the case where no table
        // exists yet.
        if (getTable() != null) {
            getTable().stopEditing();
        }
        switch (source) {
            case REPORT:
                String resourcePath = getReportPath();
                // getReportPath returns a constant non-empty path, so this check always passes and
                // the report is launched.
                if (!Strings.isNullOrEmpty(resourcePath)) {
                    try {
                        JReportDialog.launchReport(XPos.getMainParent(), resourcePath, createReportValue(), false, true);
                    } catch (BasicException ex) {
                        // Only the message is shown here. The exception is not passed on, unlike
                        // in the reload branch.
                        XPos.messageError(AppLocal.getIntString("message.reportloadingerror"));
                    }
                }
                break;
            case RELOAD:
                // Clearing comes first, so the table is empty rather than showing old rows when
                // loadData throws.
                distributionView.clearTableModelData();
                try {
                    distributionView.loadData();
                } catch (BasicException ex) {
                    XPos.messageError(AppLocal.getIntString("message.error.distributiondisplay"), ex);
                }

                break;

        }

    }

    @Override
    public boolean deactivate() {
        // Passes the view's answer back unchanged.
        return distributionView.deactivate();
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.Distributions");
    }

    @Override
    public void activate() throws BasicException {
        // Registers the same filter instances created in init again on every activation.
        addFilter(jFilterdist);
        addFilter(jFiltercust);

        distributionView.activate();

        distributionView.clearTableModelData();
        try {
            distributionView.loadData();
        } catch (BasicException ex) {
            XPos.messageError(AppLocal.getIntString("message.error.distributiondisplay"), ex);
        }

    }

    private String getReportPath() {
        return "/ar/com/quabedex/reports/distributions.bs";
    }

}
