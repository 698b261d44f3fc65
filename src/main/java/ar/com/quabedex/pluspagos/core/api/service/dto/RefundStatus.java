/*
 * Refund states, each with a numeric code, an uppercase value string and a description; there is
 * no lookup method, so callers scan values() to match a code or value.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

public enum RefundStatus {

    /**
     * Codes run 1 to 4 in declaration order, so code equals ordinal() plus one; for example,
     * APPROVED has ordinal 1 and code 2. Compare by code, since reordering the constants changes
     * the ordinal.
     */
    APPROVAL_PENDING(1, "DEVOLUCION_PENDIENTE_APROBACION",
            "DevoluciÃ³n pendiente de devolver contra la plataforma de pago"),
    APPROVED(2, "DEVOLUCION_APROBADA", "DevoluciÃ³n cursada correctamente contra la plataforma de pago"),
    NOT_APPROVED(3, "DEVOLUCION_NO_APROBADA", "DevoluciÃ³n rechazada por la plataforma de pago"),
    REJECTED(4, "DEVOLUCION_RECHAZADA", "DevoluciÃ³n rechazada por un operador del sistema"),;

    private final int code;
    private final String value;
    private final String description;

    RefundStatus(int code, String value, String description) {
        this.code = code;
        this.value = value;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
