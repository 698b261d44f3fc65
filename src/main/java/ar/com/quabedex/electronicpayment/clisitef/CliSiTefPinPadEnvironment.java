/*
 * Supplies the CliSiTef PinPad integration with its connection and identity settings, resolved
 * like the Clover variant but for the PinPad electronic type. Terminal-backed values come from a
 * new PaymentUtils lookup on every call, and lookup errors propagate unchecked. The SiTef address
 * and CUIT come from the payment type info and fall back to fixed defaults when it cannot be read.
 * Transaction date and coupon number lookups by receipt id are passed straight to PaymentUtils.
 */
package ar.com.quabedex.electronicpayment.clisitef;

import ar.com.quabedex.clisitef.api.business.PinPadEnvironmentManager;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.electronicpayment.ElectronicType;
import ar.com.quabedex.electronicpayment.PaymentTerminal;
import ar.com.quabedex.info.AppInfo;
import ar.com.quabedex.payment.PaymentUtils;

import com.google.common.base.Throwables;
import com.telvozo.basic.BasicException;
import com.sun.jna.NativeLibrary;

import javax.annotation.Nullable;

public class CliSiTefPinPadEnvironment implements PinPadEnvironmentManager {

    private final String electronicType = ElectronicType.PINPAD.name();

    static {
        try {
            // Registers a separate library name and a "pinpad" subfolder, so the PinPad and Clover
            // native libraries are searched in different folders.
            NativeLibrary.addSearchPath("CliSiTef64I_pinpad", AppInfo.getSubFolderLibraryPathByOS() + "pinpad");
        } catch (NoClassDefFoundError | UnsatisfiedLinkError ex) {
            XPos.addLoggerDebug("No se pudo cargar librería CliSiTef.");
        }
    }

    /**
     * Propagate always throws, so the final return is reached only by the compiler's reckoning;
     * null means PaymentUtils found no terminal.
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
    public String getSiTefAddress() {
        try {
            return PaymentUtils.getPaymentTypeInfo(electronicType).getPaymenturl();
        } catch (BasicException ex) {
        }
        return "203.0.113.10:10289";
    }

    @Nullable
    @Override
    public String getMerchantId() {
        // When no terminal is configured, the merchant and terminal ids use the same defaults as
        // the Clover environment.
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

    @Nullable
    @Override
    public String getSupervisorCode() {
        // The supervisor code fallback differs from the Clover environment's fallback.
        return (getPaymentTerminal() != null) ? getPaymentTerminal().getAccessToken() : "1234";
    }

    @Nullable
    @Override
    public String getTransactionDate(String receiptId) {
        // The receipt id is passed through as given; any null or unknown-id handling is left to
        // PaymentUtils.
        return PaymentUtils.getTransactionDate(receiptId);
    }

    @Nullable
    @Override
    public String getCouponNumber(String receiptId) {
        return PaymentUtils.getCouponNumber(receiptId);
    }

}
