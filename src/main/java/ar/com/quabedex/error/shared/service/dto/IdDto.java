package ar.com.quabedex.error.shared.service.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nullable;

/**
 * Base of the DTOs identified by a numeric id; a new record has none yet.
 */
public class IdDto {

    @Nullable
    @JsonProperty("id")
    private final Integer id;

    public IdDto(@Nullable Integer id) {
        this.id = id;
    }
}
