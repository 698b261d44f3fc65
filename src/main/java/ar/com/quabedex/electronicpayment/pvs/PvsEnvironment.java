/*
 * Supplies the PVS access token and device address from the payment terminal configured for the
 * PVS electronic type. The terminal is looked up on first use and cached in the instance. Lookup
 * failures are rethrown unchecked.
 */
package ar.com.quabedex.electronicpayment.pvs;

import ar.com.quabedex.electronicpayment.ElectronicType;
import ar.com.quabedex.electronicpayment.PaymentTerminal;
import ar.com.quabedex.payment.PaymentUtils;
import ar.com.quabedex.pvs.core.api.business.EnvironmentManager;

import com.google.common.base.Throwables;
import com.telvozo.basic.BasicException;

import javax.annotation.Nonnull;

/**
 * PVS environment settings
 */
public class PvsEnvironment implements EnvironmentManager {

    private final String electronicTypeName = ElectronicType.PVS.name();
    private PaymentTerminal paymentTerminal;

    private PaymentTerminal getTerminal() {

        // A null lookup result is not cached, so the next call looks the terminal up again.
        if (paymentTerminal == null) {
            try {
                paymentTerminal = PaymentUtils.getPaymentTerminal(electronicTypeName);
            } catch (BasicException ex) {
                // Wraps the checked exception in a RuntimeException and rethrows it, so no caller
                // sees a half-set field.
                Throwables.propagate(ex);
            }
        }
        return paymentTerminal;
    }

    @Nonnull
    public String getAccessToken() {
        return getTerminal().getAccessToken();
    }

    @Nonnull
    public String getDeviceAddress() {
        return getTerminal().getPaymentTerminalUrl();
    }
}
