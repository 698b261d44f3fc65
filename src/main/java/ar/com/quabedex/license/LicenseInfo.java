package ar.com.quabedex.license;

import java.io.Serializable;

/**
 * Datos de licencia que soporta la clave.
 * 
 * Contiene las caracteristicas de la licencia. 
 * - Listado de identificadores autorizados
 * - Modulos autorizados
 * - Tipos de terminal autorizados
 * - Tipo de negocio
 * - Nombre del impresor fiscal
 * - Fecha de expiracion de la licencia
 *
 */
public class LicenseInfo implements Serializable {
    private static final long serialVersionUID = -6767270157605091742L;
    
    private final ID[] identifiers;
    private final LicenseModule[] modules;
    private final TerminalType[] types;
    
    private final BusinessType business;
    private final String fiscalPrinter;
    private final String expirationDate;
    private final String appname;
    private final String version;
    private final String posname;
    private final String startDate;

    private final String companyName;
    private final String companyId;
    private final String companyDoc;
    private final String branchName;
    
    private final String observations;
    
    private final int invoiceEmitter;
    private final int invoiceNumber;
    
    public LicenseInfo(ID[] identifiers, LicenseModule[] modules, TerminalType[] types, BusinessType business, 
            String edate, String fiscalPrinter, String appname, String version, String posname, String sdate, 
            String companyName, String branchName,
            int invoiceEmitter, int invoiceNumber,
            String companyId, String companyDoc,
            String observations) {
        
        this.identifiers = NullChecks.requireNonNull(identifiers);
        this.modules = NullChecks.requireNonNull(modules);
        this.types = NullChecks.requireNonNull(types);
        this.business = NullChecks.requireNonNull(business);
        this.expirationDate = NullChecks.requireNonNull(edate);
        this.fiscalPrinter = NullChecks.requireNonNull(fiscalPrinter);
        this.appname = NullChecks.requireNonNull(appname);
        this.version = NullChecks.requireNonNull(version);
        this.posname = NullChecks.requireNonNull(posname);
        this.startDate = NullChecks.requireNonNull(sdate);
        this.companyName = NullChecks.requireNonNull(companyName);
        this.branchName = NullChecks.requireNonNull(branchName);
        this.invoiceEmitter = NullChecks.requireNonNull(invoiceEmitter);
        this.invoiceNumber = NullChecks.requireNonNull(invoiceNumber);
        this.companyId = NullChecks.requireNonNull(companyId);
        this.companyDoc = NullChecks.requireNonNull(companyDoc);
        this.observations = NullChecks.requireNonNull(observations);

        if (identifiers.length == 0 || types.length == 0) {
            throw new RuntimeException();
        }
    }

    public ID[] getIdentifiers() {
        return identifiers;
    }
    /**
     * Devuelve la descripcion de los identificadores.
     * 
     * @return
     */
    public String describeIdentifiers(){
        StringBuilder description = new StringBuilder();
        for (ID id : identifiers){
            description.append(id);
            description.append("--------------\n");
        }
        return description.toString();
    }

    public LicenseModule[] getModules(){
        return modules;
    }
    /**
     * Devuelve la decripcion de los modulos que soporta esta licencia.
     * 
     * @return
     */
    public String describeModules(){
        StringBuilder description = new StringBuilder();
        for (LicenseModule m :modules){
            description.append(m);
            description.append("\n");
        }
        return description.toString();
    }
    /**
     * Determina si la licencia permite el modulo.
     * 
     * @param module
     * @return
     */
    public boolean hasModule(LicenseModule module){
        for (LicenseModule m :modules){
            if (m.equals(module))
                return true;
        }
        return false;
    }

    public String getObservations(){
        return observations;
    }

    public TerminalType[] getTypes(){
        return types;
    }
    /**
     * Determina si existe el tipo de terminal autorizado por la licencia.
     * 
     * @param type
     * @return
     */
    public boolean hasType(TerminalType type){
        for (TerminalType t : types){
            if (t.equals(type))
                return true;
        }
        return false;
    }
    /**
     * Devuelve el tipo de negocio esta autorizado por la licencia.
     * 
     * @return
     */
    public BusinessType getBusiness(){
        return business;
    }
    /**
     * Devuelve el nombre que debe utilizar la licencia.
     * 
     * @return
     */
    public String getAppName(){
        return appname;
    }
    /**
     * Devuelve el nombre Punto de Venta definido en la licencia.
     * 
     * @return
     */
    public String getPosName(){
        return posname;
    }
    /**
     * Devuelve el id de la compania que define la licencia.
     * 
     * @return
     */
    public String getCompanyId(){
        return companyId;
    }
    /**
     * Devuelve el documento de la compania que define la licencia.
     * 
     * @return
     */
    public String getCompanyDoc(){
        return companyDoc;
    }

    public String getFiscalPrinter(){
        return fiscalPrinter;
    }
    /**
     * Devuelve el checksum de los identificadores de la licencia.
     * 
     * @return
     */
    public long getIdentifiersChecksum(){
        return HardwareId.checksum(identifiers);
    }
    /**
     * Fecha de expiracion de las licencia.
     * 
     * @return
     */
    public String getExpirationDate(){
        return expirationDate;
    }
    /**
     * Nombre de la aplicacion para la que esta autorizada la licencia.
     * 
     * @return
     */
    public String getApplicationName(){
            return appname;
    }
    /**
     * Version de la aplicacion para la que esta autorizada la licencia.
     * 
     * @return
     */
    public String getVersion(){
        return version;
    }
    /**
     * Nombre del Punto de Venta autorizado por la licencia.
     * 
     * @return
     */
    public String getPosLabel(){
        return posname;
    }
    /**
     * Fecha de inicio de la Campania de la companiaq ue define la licencia.
     * 
     * @return
     */
    public String getStartDate(){
        return startDate;
    }
    /**
     * Nombre de la compania que define la licencia.
     * 
     * @return
     */
    public String getCompanyName(){
        return companyName;
    }
    /**
     * Nombre de sucursal de la compania que define la licencia.
     * 
     * @return
     */
    public String getBranchName(){
        return branchName;
    }
    /**
     * Emisor de factura de la compania que define la licencia.
     * 
     * @return
     */
    public int getInvoiceEmitter(){
        return invoiceEmitter;
    } 
    /**
     * Numero de factura de la compania que define la licencia.
     * 
     * @return
     */
    public int getInvoiceNumber(){
        return invoiceNumber;
    }
}
