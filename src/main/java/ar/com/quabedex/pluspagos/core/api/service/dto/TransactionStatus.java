/*
 * Lists the fixed set of transaction states, each pairing an int code with a Spanish label and a
 * readable description. The three getters only return these values and offer no lookup from a code
 * or a label.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

public enum TransactionStatus {

    /**
     * Codes run 1 to 11 in declaration order, so each code equals ordinal() + 1. For example,
     * CREATED has ordinal 0 and code 1, and DEBIN_EXPIRED has ordinal 10 and code 11. Reordering
     * the constants would break that match but would not change the codes themselves.
     */
    CREATED                     (1,     "CREADA", "TransacciÃ³n creada (no procesada)"),
    IN_PAYMENT                  (2,     "EN_PAGO", "TransacciÃ³n en pago"),
    ACCOMPLISHED                (3,     "REALIZADA", "TransacciÃ³n procesada con Ã©xito"),
    REJECTED                    (4,     "RECHAZADA", "TransacciÃ³n rechazada"),
    TOKEN_HASH_VALIDATION_ERROR (5,     "ERROR_VALIDACION_HASH_TOKEN", "OcurriÃ³ un error en la validaciÃ³n de la firma enviada al crear la transacciÃ³n"),
    PAYMENT_HASH_VALIDATION_ERROR(6,    "ERROR_VALIDACION_HASH_PAGO", "OcurriÃ³ un error en la validaciÃ³n de la firma al intentar pagar la transacciÃ³n"),
    EXPIRED                     (7,     "EXPIRADA", "TransacciÃ³n expirada"),
    CANCELLED                   (8,     "CANCELADA", "TransacciÃ³n cancelada por el usuario"),
    RETURNED                    (9,     "DEVUELTA", "TransacciÃ³n devuelta"),
    DEBIN_PENDING               (10,    "PENDIENTE", "Debin creado correctamente, esperando aprobaciÃ³n"),
    DEBIN_EXPIRED               (11,   "VENCIDA"   ,"TransacciÃ³n vencida porque el DEBIN expirÃ³");

    /**
     * No map from code to constant is kept, so finding a constant from a received code needs a
     * scan of values() comparing getCode().
     */
    private final int code;
    private final String value;
    private final String description;

    TransactionStatus(int code, String value, String description) {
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
