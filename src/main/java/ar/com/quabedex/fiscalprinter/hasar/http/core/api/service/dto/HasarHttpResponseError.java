/*
 * Filled only by Gson from a reply, since there are no setters. toString joins code and
 * description with one space, and a missing member prints as "null".
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The "Error" member of a reply.
 */
public class HasarHttpResponseError {

    @SerializedName("Codigo")
    private String codigo;
    @SerializedName("Descripcion")
    private String descripcion;

    @Override
    public String toString() {
        return codigo + " " + descripcion;
    }
}
