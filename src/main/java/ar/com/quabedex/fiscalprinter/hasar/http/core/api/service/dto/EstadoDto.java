/*
 * Holds the printer and fiscal parts of a status reply as raw, untyped lists, and neither list is
 * converted here into EstadoImpresor or EstadoFiscal values.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EstadoDto {

    @SerializedName("Impresora")
    private List impresora;

    @SerializedName("Fiscal")
    private List fiscal;

    public List getImpresora() { return this.impresora; }

    public List getFiscal() { return this.fiscal; }

}
