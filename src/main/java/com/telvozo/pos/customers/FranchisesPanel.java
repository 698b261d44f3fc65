package com.telvozo.pos.customers;

import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.pos.forms.AppLocal;

/**
 * Lists the franchises (third parties) as the customers are listed, and edits them with
 * FranchisesView (the customers record without the person type, 31 fields).
 */
public class FranchisesPanel extends CustomersPanel {

    @Override
    protected CustomersView createEditor() {
        return new FranchisesView(app, dirty);
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {
        return new ListProviderCreatorComplementary(dlSales.getFranchisesEdit());
    }

    @Override
    public SaveProvider getSaveProvider() {
        return new SaveProvider(dlSales.getFranchisesUpdate(), dlSales.getFranchisesInsert(), dlSales.getCustomersDelete());
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("label.franchises");
    }

    @Override
    public String getTagConfiguration() {
        return "franchises";
    }
}
