package ar.com.quabedex.pluspagos.core.api.service.dto;

/**
 * States of a PlusPagos order as the server sends them in "estado".
 */
public enum OrderStatus {
    APPROVED("APROBADA"),
    EXPIRED("EXPIRADA"),
    REJECTED("RECHAZADA");

    private final String value;

    OrderStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
