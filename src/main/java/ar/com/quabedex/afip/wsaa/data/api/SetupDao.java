package ar.com.quabedex.afip.wsaa.data.api;

/**
 * Where the billing company's data, keys and certificate are kept.
 */
public interface SetupDao {

    CompanyInfo loadCompanyInfo();

    void saveCompanyInfo(CompanyInfo companyInfo);

}
