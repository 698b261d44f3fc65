package ar.com.quabedex.company;

import ar.com.quabedex.afip.wsaa.data.api.TaxCategory;

import java.util.Date;

/**
 * The active company as DataLogicSystem.loadCompanyInfo reads it: the tax authority data plus its
 * address, city and city id.
 */
public class CompanyInfo extends ar.com.quabedex.afip.wsaa.data.api.CompanyInfo {

    private final String address;
    private final String location;
    private final String cityId;

    public CompanyInfo(String id, String name, boolean active, String unit, String cuit, String publicKey,
            String privateKey, String certificate, String grossIncome, Date activityStartDate,
            TaxCategory taxCategory, String address, String location, String alias, String cityId) {
        super(id, name, active, unit, cuit, publicKey, privateKey, certificate, grossIncome, activityStartDate,
                taxCategory, alias);
        this.address = address;
        this.location = location;
        this.cityId = cityId;
    }

    public String getAddress() {
        return address;
    }

    /** The city name: the company's own, else the one of its city id. */
    public String getLocation() {
        return location;
    }

    public String getCityId() {
        return cityId;
    }
}
