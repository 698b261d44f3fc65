package ar.com.quabedex.license;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.license.authorization.AuthorizationDialog;
import ar.com.quabedex.license.authorization.LicenseCodec;
import ar.com.quabedex.license.authorization.LicenseVerifier;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.printer.DeviceTicket;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.inject.Provider;

/**
 * Gestiona el proceso de licencias permitiendo la carga y la instalacion de licencias.
 * 
 */
@Singleton
public class LicenseManager {
    private final DataLogicSystem dataLogic;
    private final LicenseVerifier authorizationValidator;
    private final LicenseCodec authorizationSerializer;
    private final AppProperties appProperties;
    private final Provider<DeviceTicket> deviceTicketProvider;

    private boolean postponed;
    private boolean licensed = false;
    private Date licenseExpireDate;
    private Date startDate;
    private long daysLeft;
    private long warningDays =8;

    @Inject
    public LicenseManager(
            @Nonnull DataLogicSystem dlSystem, 
            @Nonnull LicenseVerifier authorizationValidator,
            @Nonnull LicenseCodec authorizationSerializer,
            @Nonnull AppProperties appProperties, 
            @Nonnull Provider<DeviceTicket> deviceTicketProvider) {
        
        this.dataLogic = Objects.requireNonNull(dlSystem);
        this.authorizationValidator = Objects.requireNonNull(authorizationValidator);
        this.authorizationSerializer = Objects.requireNonNull(authorizationSerializer);
        this.appProperties = Objects.requireNonNull(appProperties);
        this.deviceTicketProvider = Objects.requireNonNull(deviceTicketProvider);
    }
    /**
     * Construye el los identificadores hardware a los que se asocia la licencia. 
     * Esto hace que la licencia valida no se pueda trasladar de una maquina a otra, 
     * ya que cada maquina tendra unos componentes hardware particulares.
     * 
     * @return
     */
    public ID[] buildIdentifiers() {
        DeviceTicket deviceTicket = deviceTicketProvider.get();
        if (deviceTicket != null){
            return new ID[]{
                new ID(
                        new Item("FiscalPrinter", Strings.nullToEmpty(deviceTicket.getPrinterNumberSerial()))
                        ),
                HardwareId.collect()
            };    
        }else{
            return new ID[]{
                HardwareId.collect()
        };
        }
        
    }
    /**
     * Determina si el archivo de licencia es valido.
     * Chequea el Vencimiento.
     * Chequea en numero de Compañia y el Nombre de Comañia.
     * Chequea la Version de Licencia contra la Version de Aplicacion
     * 
     * @return
     */
    public boolean checkLicense(){
        if (!licensed || postponed) {
            try {
                String base64license = dataLogic.findHostLicense(this.appProperties.getHost());
                // puede haber licencias vencidas pero que no han sido borradas por compatibilidad
                // es por eso que se itera sobre todas las licencias hasta dar con una valida
                for (String currentLicense : Splitter.on(';').split(base64license)){
                    try{ 
                        SignedLicense authorization = authorizationSerializer.decodeAuthorization(currentLicense);
                        this.licensed = this.authorizationValidator.verify(authorization,buildIdentifiers());
                        if (licensed){
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            licenseExpireDate = sdf.parse(authorization.getLicenseInfo().getExpirationDate());
                            // Licencia vigente
                            long diffInMSec = DataUtils.DateDiff(dataLogic.getSysDate(), licenseExpireDate);
                            startDate = dataLogic.getStartDate();
                            daysLeft = diffInMSec / (24 * 60 * 60 * 1000);
                            // Licencia vencida
                            this.licensed = this.licensed & (daysLeft > warningDays);
                            // Version de Aplicacion y Licencia
                            this.licensed = this.licensed & authorization.getLicenseInfo().getVersion().equals("1.6.0");
                            // CUIT de la Compañia
                            this.licensed = this.licensed & authorization.getLicenseInfo().getCompanyDoc().equals(XPos.getProperty("company.document"));
                            // Nombre de la Compañia
                            this.licensed = this.licensed & authorization.getLicenseInfo().getCompanyName().equals(XPos.getProperty("company.name"));
                        }
                        if(licensed) break;
                    }catch(Exception e1){                        
                        // siga
                    }
                }
            } catch (Exception e) {
                // License Exception, no licencias validas
            }                             
        }
        return licensed;
    }    
    /**
     * Fuerza el proceso de licenciamiento, basado en la informacion existente y en lo que el usuario decida luego de verificar.
     * 
     * - No existe archivo de licencia
     * - Vencida
     * - Version distina de Aplicacion y Licencia
     * 
     */
    public void enforceLicense(){
        // Se fuerza el licenciamiento
        checkLicense();
        while(!licensed) {
            // Si es nueva la instalacion permite saltar este paso
            if(postponed && isNewInstallation()){
                break;
            }
            // intenta firmar
            if (this.daysLeft > 0l && this.daysLeft <= warningDays){
                XPos.messageError(AppLocal.getIntString("message.licencewillexpire")+this.daysLeft);
            }
            AuthorizationDialog dialog = new AuthorizationDialog(isNewInstallation());
            dialog.setVisible(true);
            if (dialog.getSelectedOption() != null) {
                switch (dialog.getSelectedOption()) {
                    case ACCEPT:
                        SignedLicense authorization = dialog.getLicenseAuthorization();
                        this.licensed = authorizationValidator.verify(authorization, buildIdentifiers());
                        postponed = false;
                        if (this.licensed){
                            storeLicense(authorization);
                        }
                        break;

                    case CANCEL:
                        System.exit(1);
                        break;

                    case POSTPONE:
                        postponed = true;
                        licensed = true;
                        break;
                }
            }else{
                System.exit(1);
                return;
            }
        }
    }
    /**
     * Graba una licencia previa verificacion de los datos de la licencia.
     * 
     * @param authorization
     */
    private void storeLicense(SignedLicense authorization) {
        try {
            if (!authorizationValidator.verify(authorization, buildIdentifiers())) {
                throw new IllegalArgumentException(AppLocal.getIntString("message.invalidlicence"));
            }
            
            String base64license = authorizationSerializer.encodeAuthorization(authorization);
            dataLogic.saveHostLicense(
                    appProperties.getHost(),
                    base64license,
                    authorization.getLicenseInfo().getCompanyId(),
                    String.valueOf(authorization.getLicenseInfo().getInvoiceNumber()),
                    authorization.getLicenseInfo().getCompanyName(),
                    authorization.getLicenseInfo().getCompanyDoc(),
                    authorization.getLicenseInfo().describeIdentifiers(),
                    authorization.getLicenseInfo().describeModules(),
                    authorization.getLicenseInfo().getObservations()                    
                    );
        } catch (BasicException ex) {
            throw new RuntimeException(ex);
        }
    }
    /**
     * Determina si es una instalacion nueva, determinando la existencia de Movimientos de Cajas.
     * 
     * @return
     */
    private boolean isNewInstallation() {
        Integer ticketCount = -1;
        Integer closedcashCount = -1;
        try {
            ticketCount = dataLogic.findTicketCount();
            closedcashCount = dataLogic.findClosedCashCount();
            if (ticketCount <= 0 && closedcashCount <= 0) {
                return true;
            } else {
                if (licenseExpireDate == null){
                    return false;
                } else if (daysLeft > warningDays) {
                    return false;
                } else if(licenseExpireDate.after(dataLogic.getSysDate())){
                    // La fecha de vencimiento es posterior a la actual
                    return true;    
                } else {
                    // No hay licencia, en cualquier caso vamos a sacarlo de aca
                    return false;
                }
            }
        } catch (BasicException ex) {
            return false;
        }
    }
}
