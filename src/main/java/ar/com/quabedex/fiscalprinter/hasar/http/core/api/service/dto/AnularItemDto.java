/*
 * Generic holder whose single field Gson maps to AnularItem. The constructor stores the payload,
 * and getData returns it unchanged.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the AnularItem payload under its JSON key.
 */
public class AnularItemDto<T> extends ResponseDto {

    @SerializedName("AnularItem")
    private T anularItem;

    public AnularItemDto(T data) {
        this.anularItem = data;
    }

    @Override
    public T getData() {
        return anularItem;
    }
}
