package ar.com.quabedex.afip.wsmtxca.business.impl;

import ar.com.quabedex.afip.wsmtxca.service.api.WsmtxcaError;

import java.util.List;

/**
 * WSMTXCA answered an operation with errors (arrayErrores). Unchecked, so it can leave the
 * lambdas that inform receipts and can be told from other failures.
 */
public class MtxcaResponseException extends RuntimeException {

    private final List<WsmtxcaError> errors;

    public MtxcaResponseException(List<WsmtxcaError> errors) {
        super(errors.isEmpty() ? null : errors.get(0).getCode() + ": " + errors.get(0).getMsg());
        this.errors = errors;
    }

    public List<WsmtxcaError> getErrors() {
        return errors;
    }

}
