package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Request para servicios web.
 *
 * @param <T> Tipo de request a enviar al servicio web.
 */
public interface RequestDto<T> {
    /**
     * Returns the payload of type T that is sent to the web service.
     */
    T getData();
}
