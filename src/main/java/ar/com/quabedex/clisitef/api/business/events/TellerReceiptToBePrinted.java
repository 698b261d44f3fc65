/*
 * Serializable event carrying teller receipt text; the constructor and the getter are both marked
 * nullable and no null check is made, so consumers must handle null.
 */
package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;

import javax.annotation.Nullable;

public class TellerReceiptToBePrinted implements Serializable {

    private final String tellerReceiptToBePrinted;

    public TellerReceiptToBePrinted(@Nullable String receiptToBePrinted) {
        this.tellerReceiptToBePrinted = receiptToBePrinted;
    }

    @Nullable
    public String getTellerReceiptToBePrinted() {
        return tellerReceiptToBePrinted;
    }
}
