package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Text attributes of a printed line, sent by name.
 */
public enum AtributosDeTexto {

    @SerializedName("BorradoTexto")
    BORRADO_TEXTO,
    @SerializedName("DobleAncho")
    DOBLE_ANCHO,
    @SerializedName("Centrado")
    CENTRADO,
    @SerializedName("Negrita")
    NEGRITA
}
