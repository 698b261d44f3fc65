/*
 * Maps payment names such as "cash" to the two-digit code the fiscal device expects. The
 * constructor fills a name-keyed map from the enum constants, and getCodePaymentType looks a name
 * up in it.
 */
package ar.com.quabedex.fiscal.device.factory;

import java.util.HashMap;
import java.util.Map;

public class FiscalPaymentType {

    public static enum PaymentType {

        /**
         * Names are unique but codes are not: FREE and ELECTRONIC share "99", and PAPERIN and
         * TICKET share "22", so a code cannot be mapped back to a single name.
         */
        CASH("08", "cash"),
        CHEQUE("03", "cheque"),
        DEBT("06", "debt"),
        FREE("99", "free"),
        MAGCARD("20", "magcard"),
        PAPERIN("22", "paperin"),
        TICKET("22", "ticket"),
        ELECTRONIC("99", "electronic");

        private String id, name;

        private PaymentType(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    private Map<String, String> codesByName;

    public FiscalPaymentType() {
        this.codesByName = new HashMap<>();
        this.loadCodes();
    }

    /**
     * Each constant is listed by hand, so a new constant has no code until a put is added here.
     */
    private void loadCodes() {
        this.codesByName.put(PaymentType.CASH.name, PaymentType.CASH.id);
        this.codesByName.put(PaymentType.CHEQUE.name, PaymentType.CHEQUE.id);
        this.codesByName.put(PaymentType.DEBT.name, PaymentType.DEBT.id);
        this.codesByName.put(PaymentType.FREE.name, PaymentType.FREE.id);
        this.codesByName.put(PaymentType.MAGCARD.name, PaymentType.MAGCARD.id);
        this.codesByName.put(PaymentType.PAPERIN.name, PaymentType.PAPERIN.id);
        this.codesByName.put(PaymentType.TICKET.name, PaymentType.TICKET.id);
        this.codesByName.put(PaymentType.ELECTRONIC.name, PaymentType.ELECTRONIC.id);
    }

    public String getCodePaymentType(String name) {
        // The lookup uses the lowercase name field, not the enum constant name, so "CASH" returns
        // null while "cash" returns "08".
        return this.codesByName.get(name);
    }
}
