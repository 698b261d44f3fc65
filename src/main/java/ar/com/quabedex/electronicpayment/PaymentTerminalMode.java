/*
 * Terminal modes, each pairing the stored key that the lookup matches with a label suffix.
 * Production and homologation use the numeric keys "2" and "9", and the other two use their own
 * names.
 */
package ar.com.quabedex.electronicpayment;

import com.telvozo.pos.forms.AppLocal;

public enum PaymentTerminalMode {
    
    PRODUCTION("2", "production"), HOMOLOGATION("9", "homologation"), STANDALONE("STANDALONE", "standalone"), 
    PDV("PDV", "pdv");
    private final String key;
    private final String name;
    
    PaymentTerminalMode(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return AppLocal.getIntString("label." + name);
    }
    
    /**
     * Linear, case-insensitive match on the key, so "pdv" returns PDV. An unknown or null key
     * returns null, and callers must handle that.
     */
    public static PaymentTerminalMode getPaymentTerminalMode(String key) {
        for (PaymentTerminalMode ptm : PaymentTerminalMode.values()){
            if (ptm.getKey().equalsIgnoreCase(key)) {
                return ptm;               
            }
        }
        return null;
    }
}
