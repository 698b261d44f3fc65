/*
 * Extends the stored authorization with license details copied from a LicenseInfo, such as
 * validity dates, version, fiscal printer, invoice numbering, user log and terminal roles. No
 * inheritance strategy is declared, so JPA's default single-table mapping keeps both entity types
 * in one table, and queries on AuthorizationRequest also return these rows. Only the constructor
 * fills identifiers, companydoc, business, modules and the three mode flags; they have no
 * accessors here.
 */
package ar.com.quabedex.license.persistence;

import ar.com.quabedex.license.LicenseInfo;
import ar.com.quabedex.license.TerminalType;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity
public class DetailedAuthorizationRequest extends AuthorizationRequest {

    @Column
    private String startDate;

    @Column
    private String expirationDate;

    @Column
    private String version;

    @Column
    private String printer;

    @Column
    private int emitter;

    @Column
    private int ticket;

    @Column
    private String userlog;


    @Column
    private String identifiers;

    @Column
    private String companydoc;

    @Column
    private String business;

    @Column
    private String modules;

    @Column
    private Boolean serverMode;

    @Column
    private Boolean hubMode;

    @Column
    private Boolean posMode;


    public DetailedAuthorizationRequest(){
    }

    /**
     * The identifiers checksum becomes the serial and the POS label becomes the posname, so both
     * feed the concatid key built by the parent constructor. Requests with the same checksum,
     * label, company and branch therefore share one key, and a save through merge replaces the
     * earlier row.
     */
    public DetailedAuthorizationRequest(LicenseInfo licenseInfo, String request, String authorization, String userlog) {
        super(licenseInfo.getIdentifiersChecksum(), request, authorization, licenseInfo.getPosLabel(), licenseInfo.getCompanyName(), licenseInfo.getBranchName(), licenseInfo.getCompanyId(), licenseInfo.getObservations());
        this.startDate = licenseInfo.getStartDate();
        this.expirationDate = licenseInfo.getExpirationDate();
        this.userlog = userlog;
        this.emitter = licenseInfo.getInvoiceEmitter();
        this.ticket = licenseInfo.getInvoiceNumber();
        this.printer = licenseInfo.getFiscalPrinter();
        this.version = licenseInfo.getVersion();
        this.companydoc = licenseInfo.getCompanyDoc();
        // Calls toString on the business value, so a license with a null business throws
        // NullPointerException here.
        this.business = licenseInfo.getBusiness().toString();
        this.identifiers = licenseInfo.describeIdentifiers();
        this.modules = licenseInfo.describeModules();
        // Each terminal role is checked on its own, so one license can set several of these flags.
        this.serverMode = licenseInfo.hasType(TerminalType.SERVER);
        this.hubMode = licenseInfo.hasType(TerminalType.HUB);
        this.posMode = licenseInfo.hasType(TerminalType.POS);
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPrinter() {
        return printer;
    }

    public void setPrinter(String printer) {
        this.printer = printer;
    }

    public int getEmitter() {
        return emitter;
    }

    public void setEmitter(int emitter) {
        this.emitter = emitter;
    }

    public int getTicket() {
        return ticket;
    }

    public void setTicket(int ticket) {
        this.ticket = ticket;
    }

    public String getUserlog() {
        return userlog;
    }

    public void setUserlog(String userlog) {
        this.userlog = userlog;
    }
}
