/*
 * Static helpers that look up payment terminals, payment type records and receipt transaction data
 * through DataLogicPayment, limiting terminal lookups to the root app's host. Terminal lookups
 * return the first match and throw BeanFactoryException when there is none, which
 * isTerminalAssociatedToPOS turns into false. Payment type records are cached per type code for
 * the life of the class. getCuitCuil reads them to find a tax ID and falls back to the company's.
 */
package ar.com.quabedex.payment;

import ar.com.quabedex.company.CompanyInfo;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.electronicpayment.ElectronicType;
import ar.com.quabedex.electronicpayment.PaymentTerminal;
import ar.com.quabedex.pos.maintenance.payment.DataLogicPayment;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.payment.PaymentTypeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class PaymentUtils {

    /**
     * Entries are never removed, so a payment type changed in storage after its first lookup keeps
     * its cached record.
     */
    private static final Map<String, PaymentTypeInfo> paymentTypeInfoCache = new HashMap<>();

    public static boolean isTerminalAssociatedToPOS(String paymentType) {
        try {
            return getPaymentTerminal(paymentType) != null;
        } catch (BasicException | BeanFactoryException ex) {
            return false;
        }
    }

    public static boolean supportsSettlements() {
        // Returns true when at least one terminal of the PRISMA electronic type supports
        // settlements; a null or empty list gives false.
        List list = DataLogicPayment.getTerminalsSupportsSettlements(ElectronicType.PRISMA.name());
        return list != null && !list.isEmpty();
    }

    public static PaymentTerminal getPaymentTerminalBySubType(String subType) {
        List<PaymentTerminal> list = DataLogicPayment.getTerminalsBySubType(XPos.getRootApp().getHost(),subType);
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }

        // The method has no throws clause, so this exception reaches callers unchecked.
        throw new BeanFactoryException(AppLocal.getIntString("message.noterminalconfigure"));
    }

    public static PaymentTerminal getPaymentTerminal(String paymentType) throws BasicException {
        List<PaymentTerminal> list = DataLogicPayment.getTerminals(XPos.getRootApp().getHost(), paymentType);
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }

        throw new BeanFactoryException(AppLocal.getIntString("message.noterminalconfigure"));
    }

    public static PaymentTypeInfo getPaymentTypeInfo(String paymentType) throws BasicException {
        PaymentTypeInfo paymentTypeInfo;
        if(paymentTypeInfoCache.containsKey(paymentType)) {
            paymentTypeInfo = paymentTypeInfoCache.get(paymentType);
        } else {
            paymentTypeInfo = DataLogicPayment.getPaymentType(paymentType);
            // A missing type throws a RuntimeException rather than BasicException, and nothing is
            // cached, so the next call queries again.
            if (paymentTypeInfo == null) {
                throw new RuntimeException(AppLocal.getIntString("message.payment.type.was.not.found"));
            }
            paymentTypeInfoCache.put(paymentType, paymentTypeInfo);
        }
        return paymentTypeInfo;
    }

    public static String getCuitCuil(String paymentType) {
        try {
            StringBuilder sb = new StringBuilder();

            PaymentTypeInfo paymentTypeInfo = getPaymentTypeInfo(paymentType);
            if(paymentTypeInfo != null && paymentTypeInfo.getPaymentcompanyid() != null) {
                // Hyphens are stripped, so 20-12345678-9 becomes 20123456789.
                sb.append(paymentTypeInfo.getPaymentcompanyid().replaceAll("-", ""));
            }

            // The company's CUIT, also without hyphens, is used only when the payment type gives
            // no company ID. If both are missing, the result is an empty string.
            if(Strings.isNullOrEmpty(sb.toString())) {
                CompanyInfo companyInfo = XPos.getDataLogicSystem().loadCompanyInfo();
                if(companyInfo != null && companyInfo.getCuit() != null) {
                    sb.append(companyInfo.getCuit().replaceAll("-", ""));
                }
            }
            return sb.toString();
        } catch (BasicException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Nullable
    public static String getTransactionDate(String receiptId) {
        return DataLogicPayment.getTransactionDate(receiptId);
    }

    @Nullable
    public static String getCouponNumber(String receiptId) {
        return DataLogicPayment.getCouponNumber(receiptId);
    }
}
