package ar.com.quabedex.customer.shared.service.dto;

import ar.com.quabedex.error.shared.service.dto.IdDto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nullable;

/**
 * Customer of a payment company, as the notification server refers to it: by id.
 */
public class CustomerDto extends IdDto {

    @JsonCreator
    public CustomerDto(@Nullable @JsonProperty("id") Integer id) {
        super(id);
    }
}
