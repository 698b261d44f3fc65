/*
 * Supplies Plus Pagos connection settings: base URL, company id, access token, store id and POS
 * name. The first three are read from the system data layer, keyed by the Plus Pagos payment type
 * name. A failed base URL lookup is logged and replaced by a built-in default. Failed id and token
 * lookups are logged and rethrown unchecked. Store id and POS name come from a PosIdentifier built
 * from the root app's branch id and host.
 */
package ar.com.quabedex.electronicpayment.pluspagos;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.electronicpayment.PosIdentifier;
import ar.com.quabedex.payment.PaymentTypesEnum;
import ar.com.quabedex.pluspagos.core.api.business.EnvironmentManager;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Plus Pagos environment settings
 */
public class PlusPagosEnvironment implements EnvironmentManager {

    private PosIdentifier posIdentifier;
    private final String paymentTypeName = PaymentTypesEnum.PLUS_PAGOS.toString();

    public String getBaseUrl() {
        String url = "";
        try {
            url = XPos.getDataLogicSystem().getPaymenturl(paymentTypeName);
        } catch (BasicException ex) {
            Logger.getLogger(PlusPagosEnvironment.class.getName()).log(Level.SEVERE, null, ex);
        }
        // A null or empty stored URL, including the empty initial value left when the lookup
        // throws, yields the built-in default endpoint.
        return !Strings.isNullOrEmpty(url) ? url : "https://botonpp.asjservicios.com.ar:8082/v1/";
    }

    public String getGuid() {
        try {
            return XPos.getDataLogicSystem().getElectronicCompanyId(paymentTypeName);
        } catch (BasicException ex) {
            Logger.getLogger(PlusPagosEnvironment.class.getName()).log(Level.SEVERE, null, ex);
            // Unlike getBaseUrl there is no fallback here, so a lookup failure reaches the caller
            // as a RuntimeException.
            throw new RuntimeException(ex);
        }
    }

    public String getPhrase() {
        try {
            return XPos.getDataLogicSystem().getAccessToken(paymentTypeName);
        } catch (BasicException ex) {
            Logger.getLogger(PlusPagosEnvironment.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }

    @Override
    public String getStoreId() {
        return getPosIdentifier().getStoreId();
    }

    public String getPosName() {
        return getPosIdentifier().getPosName();
    }

    public String getCompany() {
        return "";
    }

    private PosIdentifier getPosIdentifier() {
        // Built on first access and reused afterwards, so later changes to branch id or host are
        // not seen by this instance.
        if (posIdentifier == null) {
            posIdentifier = new PosIdentifier(XPos.getRootApp().getBranchId(), XPos.getRootApp().getHost(), paymentTypeName);
        }
        return posIdentifier;
    }

}
