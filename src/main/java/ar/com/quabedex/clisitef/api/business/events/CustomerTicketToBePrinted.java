/*
 * Serializable event carrying customer ticket text; unlike the string events that use
 * requireNonNull, the constructor makes no null check, so the getter may return null.
 */
package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;

public class CustomerTicketToBePrinted implements Serializable {

    private final String customerTicketToBePrinted;

    public String getCustomerTicketToBePrinted() {
        return this.customerTicketToBePrinted;
    }


    public CustomerTicketToBePrinted(String customerTicketToBePrinted) {
        this.customerTicketToBePrinted = customerTicketToBePrinted;
    }
}
