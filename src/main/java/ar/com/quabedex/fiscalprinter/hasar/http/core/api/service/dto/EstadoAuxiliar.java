/*
 * Lists auxiliary status flags, each pairing a nombre with a Spanish description for display.
 * Every nombre is the constant's name with underscores removed and written in PascalCase, for
 * example MEMORIA_AUDITORIA_LLENA gives MemoriaAuditoriaLlena. Although it exposes the same two
 * getters, it does not implement EstructuraDeEstado, so its constants cannot be passed where that
 * interface is expected.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum EstadoAuxiliar {
    MEMORIA_AUDITORIA_LLENA           ("MemoriaAuditoriaLlena",           "Memoria de auditor\u00c3\u00ada est\u00c3\u00a1 totalmente agotada"),
    MEMORIA_AUDITORIA_CASI_LLENA      ("MemoriaAuditoriaCasiLlena",       "Memoria de auditor\u00c3\u00ada est\u00c3\u00a1 en agotamiento"),
    DATOS_CLIENTE_ALMACENADOS         ("DatosClienteAlmacenados",         "Si se ha cargado un cliente para facturar"),
    CODIGO_BARRAS_ALMACENADO          ("CodigoBarrasAlmacenado",          "Se ha cargado un c\u00c3\u00b3digo de barras"),
    MODO_ENTRENAMIENTO                ("ModoEntrenamiento",               "El controlador fiscal no ha sido dado de alta fiscal"),
    ULTIMO_COMPROBANTE_FUE_CANCELADO  ("UltimoComprobanteFueCancelado",   "\u00c3\u0161ltimo comprobante fue cancelado"),
    CAJERO_ACTIVO                     ("CajeroActivo",                    "Cajero registrado en el sistema (s\u00c3\u00b3lo para puntos de venta)");

    private String nombre;
    private String descrripcion;

    /**
     * Runs once per constant when the enum class is initialised; nothing in the enum reassigns the
     * fields afterwards.
     */
    EstadoAuxiliar (final String nombre, final String descrripcion) {

        this.nombre = nombre;
        this.descrripcion = descrripcion;
    }

    public String getNombre() { return this.nombre; }
    /**
     * Returns the descrripcion field set by the constructor; the getter name and the field name
     * are spelled differently.
     */
    public String getDescripcion () { return this.descrripcion; }
}
