/*
 * Lets EstadoFiscal and EstadoImpresor flags be read the same way, as a name plus a description.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public interface EstructuraDeEstado {
    String getNombre();
    String getDescripcion();
}
