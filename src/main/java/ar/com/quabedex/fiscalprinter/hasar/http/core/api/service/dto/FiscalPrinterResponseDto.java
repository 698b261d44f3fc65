package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

/**
 * Base class for printer replies. Gson also fills these protected fields on subclasses, because it
 * reads superclass fields.
 */
public class FiscalPrinterResponseDto {

    /**
     * Número de secuencia correspondiente al comando respondido.
     * Puede contener caracteres alfanuméricos. Solo se responde si se envía la
     * secuencia en el paquete del comando.
     */
    @Nullable
    @SerializedName("Secuencia")
    protected String secuencia;

    /**
     * Detalle de los estados de la impresora y el controlador fiscal.
     * Existen cinco posibilidades de respuesta:
     *
     * - No puede acceder a la impresora
     * - Impresora Ocupada
     * - Impresora Offline
     * - Configuración de impresora
     * - Todos los estados correspondiente al controlador fiscal
     */
    @SerializedName("Estado")
    @Nullable
    protected EstadoDto estado;

    /* Índice de la primera línea del comprobante en la traza de auditoría. */
    @SerializedName("IndiceAuditoria")
    @Nullable
    protected String indiceAuditoria;

    /**
     * All three getters may return null. Secuencia comes back only if it was sent, and absent keys
     * stay null.
     */
    @Nullable public String getSecuencia() {
        return secuencia;
    }

    @Nullable public EstadoDto getEstado() {
        return estado;
    }

    @Nullable public String getIndiceAuditoria() {
        return indiceAuditoria;
    }
}
