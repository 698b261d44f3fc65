/*
 * Response of the company status query, carrying one immutable flag.
 */
package ar.com.quabedex.payment.ipn.client.api.service.dto;

public class StatusDto {
    private final boolean ok;


    public StatusDto(boolean ok) {
        this.ok = ok;
    }

    public boolean isOk() {
        return ok;
    }
}
