package ar.com.quabedex.afip.wsfe.business.impl;

import ar.com.quabedex.afip.wsfe.service.api.WsfeError;

import java.util.List;

/**
 * WSFE answered an operation with errors and without its result. Unchecked, so it can leave the
 * lambdas that inform receipts.
 */
public class WsfeException extends RuntimeException {

    private final List<WsfeError> errors;

    public WsfeException(List<WsfeError> errors) {
        super(errors.isEmpty() ? null : errors.get(0).getCode() + ": " + errors.get(0).getMsg());
        this.errors = errors;
    }

    public List<WsfeError> getErrors() {
        return errors;
    }

}
