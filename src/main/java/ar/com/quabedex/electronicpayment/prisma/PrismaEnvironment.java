/*
 * Supplies Prisma settings by reading, through PaymentUtils, the payment type info and payment
 * terminal configured for the PRISMA electronic type. Authentication, base URL and CUIT/CUIL
 * lookups turn checked failures into RuntimeException. The terminal-based getters return null when
 * the terminal lookup yields null. The terminal is fetched again on every call, so a getter that
 * tests it and then reads from it performs two lookups.
 */
package ar.com.quabedex.electronicpayment.prisma;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.electronicpayment.ElectronicType;
import ar.com.quabedex.electronicpayment.PaymentTerminal;
import ar.com.quabedex.electronicpayment.PaymentTerminalCopyPrinter;
import ar.com.quabedex.info.AppInfo;
import ar.com.quabedex.payment.PaymentUtils;
import ar.com.quabedex.prisma.core.api.business.EnvironmentManager;
import ar.com.quabedex.prisma.core.api.service.dto.PrintCopies;
import ar.com.quabedex.prisma.core.api.service.dto.PrintPreview;

import com.google.common.base.Throwables;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentTypeInfo;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 Prisma environment settings
 */
public class PrismaEnvironment implements EnvironmentManager {

    private final String electronicTypeName = ElectronicType.PRISMA.name();
    private PaymentTypeInfo paymentTypeInfo;

    private PaymentTerminal getTerminal() {
        try {
            return PaymentUtils.getPaymentTerminal(electronicTypeName);
        } catch (BasicException ex) {
            // propagate always throws, wrapping the checked exception unchecked, so the trailing
            // return null is there for the compiler.
            Throwables.propagate(ex);
        }
        return null;
    }

    public String getBasicAuthentication() {
        try {
            return PaymentUtils.getPaymentTypeInfo(electronicTypeName).getAccesstoken();
        } catch (BasicException ex) {
            Logger.getLogger(PrismaEnvironment.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }

    public String getCuitCuil() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(PaymentUtils.getCuitCuil(electronicTypeName));

            // The raw value must be exactly 11 characters; any other length throws the localized
            // "cannot get company id" error.
            if (sb.length() != 11) {
                throw new BasicException(AppLocal.getIntString("message.cannot.get.company.id"));
            }

            // The second offset counts the first dash: "20123456789" becomes "20-123456789", then
            // "20-12345678-9".
            sb.insert(2, "-").insert(11, "-");

            return sb.toString();
        } catch (BasicException ex) {
            // The length check above also throws BasicException, so it too leaves this method
            // unchecked.
            throw new RuntimeException(ex);
        }
    }

    public String getSubnetAcquirerId() {
        return getTerminal() != null ? getTerminal().getMode() : null;
    }

    public String getEcrProvider() {
        return "Example Soft";
    }

    public String getEcrName() {
        return AppInfo.getName();
    }

    public String getEcrVersion() {
        return AppInfo.getFullVersion();
    }

    public String getBaseUrl() {
        try {
            return PaymentUtils.getPaymentTypeInfo(electronicTypeName).getPaymenturl();
        } catch (BasicException ex) {
            Logger.getLogger(PrismaEnvironment.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }

    public String getStoreId() {
        return "";
    }

    public String getPosName() {
        return XPos.getRootApp().getHost();
    }

    public String getTerminalId() {
        return getTerminal() != null ? getTerminal().getTerminalId() : null;
    }

    public PrintCopies getPrintCopies() {
        // Terminal-defined copies apply only when the terminal itself is the copy printer;
        // otherwise no copies are requested.
        if (getCopyPrinter() == PaymentTerminalCopyPrinter.TERMINAL
                && getTerminal() != null) {
            // Maps by constant name, so PrintCopies.valueOf throws IllegalArgumentException if the
            // terminal's copies constant has no same-named PrintCopies constant.
            return PrintCopies.valueOf(getTerminal().getCopies().name());
        }

        return PrintCopies.NONE;
    }

    public PaymentTerminalCopyPrinter getCopyPrinter() {
        return getTerminal() != null ? getTerminal().getCopyPrinter() : null;
    }

    public PrintPreview getPrintPreview() {
        // The terminal's preview setting is converted by constant name through
        // PrintPreview.fromValue.
        return getTerminal() != null ? PrintPreview.fromValue(getTerminal().getShowPreview().name()) : null;
    }

    public boolean isPrintReceiptEnabled() {
        return true;
    }
}
