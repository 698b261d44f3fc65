/*
 * Response to a payment start, carrying the remote id that later status and cancel calls address;
 * it may be null.
 */
package ar.com.quabedex.pvs.core.api.service.dto;

import javax.annotation.Nullable;

public class PaymentInitResponseDto {

    @Nullable
    private final String remoteId;

    public PaymentInitResponseDto(@Nullable String remoteId) {
        this.remoteId = remoteId;
    }

    @Nullable
    public String getRemoteId() {
        return remoteId;
    }

}
