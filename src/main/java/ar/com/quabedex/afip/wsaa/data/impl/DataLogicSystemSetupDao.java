/*
 * Loads and saves the company data by delegating to DataLogicSystem, turning its checked
 * BasicException into an IllegalStateException that keeps the message and the cause.
 */
package ar.com.quabedex.afip.wsaa.data.impl;

import ar.com.quabedex.afip.wsaa.business.api.Service;
import ar.com.quabedex.afip.wsaa.data.api.CompanyInfo;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.DataLogicSystem;

/**
 * The active company of the database (table COMPANY) through DataLogicSystem.
 */
public class DataLogicSystemSetupDao extends BaseSetupDao {

    private final DataLogicSystem dataLogicSystem;

    /**
     * The billing service only goes to the base class; the two methods here use just
     * DataLogicSystem.
     */
    public DataLogicSystemSetupDao(Service billingService, DataLogicSystem dataLogicSystem) {
        super(billingService);
        this.dataLogicSystem = dataLogicSystem;
    }

    @Override
    public CompanyInfo loadCompanyInfo() {
        try {
            return dataLogicSystem.loadCompanyInfo();
        } catch (BasicException ex) {
            // Unchecked, so callers such as the WsfeManagerImpl constructor need no throws clause.
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    @Override
    public void saveCompanyInfo(CompanyInfo companyInfo) {
        try {
            dataLogicSystem.saveCompanyInfo(companyInfo);
        } catch (BasicException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

}
