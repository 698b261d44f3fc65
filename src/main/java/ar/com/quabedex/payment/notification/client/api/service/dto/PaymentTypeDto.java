/*
 * A payment type made of a numeric id, passed to IdDto and possibly null, plus a required name. It
 * is listed by allPaymentTypes, sent to updatePaymentType and embedded in PaymentCompanyDetailDto.
 */
package ar.com.quabedex.payment.notification.client.api.service.dto;

import ar.com.quabedex.error.shared.service.dto.IdDto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PaymentTypeDto extends IdDto {

    private static final String NAME = "name";

    @Nonnull
    @JsonProperty(NAME)
    private final String name;


    @JsonCreator
    public PaymentTypeDto( @Nullable @JsonProperty("id") Integer id,
                           @Nonnull @JsonProperty(NAME) String name){
        super(id);
        // A null name throws NullPointerException.
        this.name = Objects.requireNonNull(name);
    }

    @Nonnull
    public String getName() {
        return name;
    }

}
