/*
 * Holds the billing company's identity, point of sale unit, CUIT, VAT data and the PEM key pair
 * with its certificate, as loaded and saved through SetupDao. Every field is fixed at construction
 * except the public key, private key and certificate, which have setters so they can be replaced
 * on the same instance before it is saved again. WsfeManagerImpl reads the CUIT from here for the
 * authentication of each WSFE call.
 */
package ar.com.quabedex.afip.wsaa.data.api;

import java.util.Date;

/**
 * The billing company as the tax authority services need it: CUIT, point of sale unit, the RSA keys
 * (PEM) and the certificate the tax authority issued for them.
 */
public class CompanyInfo {

    private final String id;
    private final String name;
    private final boolean active;
    private final String unit;
    /**
     * Kept as text; WsfeManagerImpl strips dashes before parsing, so "20-12345678-9" and
     * "20123456789" both give 20123456789.
     */
    private final String cuit;
    private String publicKey;
    private String privateKey;
    private String certificate;
    private final String grossIncome;
    /**
     * The getter hands back this same Date instance, so changing it from outside changes this
     * object.
     */
    private final Date activityStartDate;
    private final TaxCategory taxCategory;
    private final String alias;

    /**
     * Stores every argument as given without any check, so nulls are accepted.
     */
    public CompanyInfo(String id, String name, boolean active, String unit, String cuit, String publicKey,
            String privateKey, String certificate, String grossIncome, Date activityStartDate,
            TaxCategory taxCategory, String alias) {
        this.id = id;
        this.name = name;
        this.active = active;
        this.unit = unit;
        this.cuit = cuit;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        this.certificate = certificate;
        this.grossIncome = grossIncome;
        this.activityStartDate = activityStartDate;
        this.taxCategory = taxCategory;
        this.alias = alias;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public String getUnit() {
        return unit;
    }

    public String getCuit() {
        return cuit;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getGrossIncome() {
        return grossIncome;
    }

    public Date getActivityStartDate() {
        return activityStartDate;
    }

    public TaxCategory getTaxCategory() {
        return taxCategory;
    }

    public String getAlias() {
        return alias;
    }

}
