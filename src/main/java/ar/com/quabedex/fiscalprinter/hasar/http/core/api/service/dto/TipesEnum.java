package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Interfaz usada para definir los tipos para ser enviados al servicio.
 */
public interface TipesEnum {
    String getIdentificador();

    /**
     * Implementations return their one-letter code here, for example T, D, F or Z.
     */
    String getValor();

    String getDescripcion();
}
