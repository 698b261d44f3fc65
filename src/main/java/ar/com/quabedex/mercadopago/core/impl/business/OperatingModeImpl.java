package ar.com.quabedex.mercadopago.core.impl.business;

import ar.com.quabedex.payment.core.api.business.OperatingMode;

import javax.annotation.Nullable;

/**
 * Operating mode of a Point device as MercadoPago reports it (PDV or STANDALONE).
 */
class OperatingModeImpl implements OperatingMode {

    @Nullable
    private final String operatingMode;

    OperatingModeImpl(@Nullable String operatingMode) {
        this.operatingMode = operatingMode;
    }

    @Nullable
    @Override
    public String getOperatingMode() {
        return operatingMode;
    }
}
