/*
 * Supplies the CliSiTef Clover integration with its connection and identity settings, taken from
 * the payment terminal and payment type configured for the Clover electronic type. Terminal-backed
 * values (supervisor code, device address, merchant and terminal ids) come from a new PaymentUtils
 * lookup on each call. The SiTef address and CUIT come from the payment type info. When no
 * terminal is configured, or the payment type info cannot be read, a getter returns a fixed
 * default. The static block registers the native library search folder once, when the class is
 * initialized.
 */
package ar.com.quabedex.electronicpayment.clisitef;

import ar.com.quabedex.clisitef.api.business.CloverEnvironmentManager;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.electronicpayment.ElectronicType;
import ar.com.quabedex.electronicpayment.PaymentTerminal;
import ar.com.quabedex.info.AppInfo;
import ar.com.quabedex.payment.PaymentUtils;

import com.google.common.base.Throwables;
import com.telvozo.basic.BasicException;
import com.sun.jna.NativeLibrary;

import javax.annotation.Nullable;

public class CliSiTefCloverEnvironment implements CloverEnvironmentManager {

    private final String electronicType = ElectronicType.CLOVER.name();

    static {
        try {
            // Catching these errors lets the class still load when JNA or the library folder is
            // unavailable; the failure is only logged at debug level.
            NativeLibrary.addSearchPath("CliSiTef64I_clover", AppInfo.getSubFolderLibraryPathByOS() + "clover");
        } catch (NoClassDefFoundError | UnsatisfiedLinkError ex) {
            XPos.addLoggerDebug("No se pudo cargar librería CliSiTef.");
        }
    }

    /**
     * Throwables.propagate throws the BasicException wrapped in an unchecked exception, so the
     * trailing return is there only for the compiler; a null result can come only from
     * PaymentUtils itself.
     */
    private PaymentTerminal getPaymentTerminal() {
        try {
            return PaymentUtils.getPaymentTerminal(electronicType);
        } catch (BasicException ex) {
            Throwables.propagate(ex);
        }
        return null;
    }

    @Nullable
    @Override
    public String getSupervisorCode() {
        // The terminal is looked up twice per call. The default is used only when the lookup
        // returns null, because lookup errors propagate instead.
        return (getPaymentTerminal() != null) ? getPaymentTerminal().getAccessToken() : "0000";
    }

    @Nullable
    @Override
    public String getDeviceAddress() {
        return (getPaymentTerminal() != null) ? getPaymentTerminal().getPaymentTerminalUrl() : "192.168.10.144:12345";
    }

    @Nullable
    @Override
    public String getSiTefAddress() {
        // Unlike the terminal-backed getters, a BasicException here is swallowed and the fixed
        // default is returned.
        try {
            return PaymentUtils.getPaymentTypeInfo(electronicType).getPaymenturl();
        } catch (BasicException ex) {
        }
        return "203.0.113.10:10289";
    }

    @Nullable
    @Override
    public String getMerchantId() {
        return (getPaymentTerminal() != null) ? getPaymentTerminal().getStoreId() : "MERCH000";
    }

    @Nullable
    @Override
    public String getTerminalId() {
        return (getPaymentTerminal() != null) ? getPaymentTerminal().getTerminalId() : "AR000001";
    }

    @Nullable
    @Override
    public String getCuit() {
        try {
            return PaymentUtils.getPaymentTypeInfo(electronicType).getPaymentcompanyid();
        } catch (BasicException ex) {
        }
        return "30000000000";
    }

    @Nullable
    @Override
    public String getCuitSv() {
        // Returns the same company id as getCuit.
        try {
            return PaymentUtils.getPaymentTypeInfo(electronicType).getPaymentcompanyid();
        } catch (BasicException ex) {
        }
        return "30000000000";
    }

    @Nullable
    @Override
    public String getOperator() {
        return "idCajero";
    }

}
