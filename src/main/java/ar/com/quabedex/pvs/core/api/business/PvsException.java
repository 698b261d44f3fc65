/*
 * Payment exception that keeps the service's status response next to the HTTP details. Callers can
 * recover the parsed response body from a failed call through getDto, which is how
 * extractStatusFromException turns error responses back into results.
 */
package ar.com.quabedex.pvs.core.api.business;

import ar.com.quabedex.payment.core.api.business.BasePaymentException;
import ar.com.quabedex.pvs.core.api.service.dto.PaymentStatusResponseDto;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PvsException extends BasePaymentException {

    private final PaymentStatusResponseDto dto;

    public PvsException(@Nullable Http http, @Nullable Class<?> serviceClass, @Nullable PaymentStatusResponseDto dto, @Nullable Throwable cause) {
        // A non-null dto becomes a one-element error list through toExceptionError(), while a null
        // dto passes a null list to the base class.
        super(http, serviceClass, dto == null ? null : ImmutableList.of(dto.toExceptionError()), cause);
        this.dto = dto;
    }

    public PaymentStatusResponseDto getDto() {
        return dto;
    }

    @Nonnull
    public String getResponseCode() {
        return getSingleError().getCode();
    }

    @Nonnull
    public String getResponseMessage() {
        return getSingleError().getMessage();
    }

}
