/*
 * Provides the Mercado Pago Point Smart device settings and credentials. The device id and
 * receipt-printing flag come from the payment terminal configured for the MP_POINT_SMART
 * electronic type. The company, access token, expiration and refresh token are read and written
 * through the data layer's resolved Mercado Pago accessors instead of the per-payment-type ones.
 * Store id, POS name and sponsor id are still inherited. They use the MERCADO_PAGO_POINT_SMART
 * payment type passed to the base class.
 */
package ar.com.quabedex.electronicpayment.mercadopago;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.electronicpayment.ElectronicType;
import ar.com.quabedex.electronicpayment.PaymentTerminal;
import ar.com.quabedex.electronicpayment.PaymentTerminalCopyPrinter;
import ar.com.quabedex.mercadopago.core.api.business.PointSmartEnvironmentManager;
import ar.com.quabedex.payment.PaymentTypesEnum;
import ar.com.quabedex.payment.PaymentUtils;

import com.telvozo.basic.BasicException;

import java.time.Instant;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.inject.Singleton;

@Singleton
public class MercadoPagoPointSmartEnvironment extends BaseMercadoPagoEnvironment implements PointSmartEnvironmentManager {

    private final String electronicType = ElectronicType.MP_POINT_SMART.name();

    public MercadoPagoPointSmartEnvironment() {
        super(PaymentTypesEnum.MERCADO_PAGO_POINT_SMART);
    }

    /**
     * Unlike the CliSiTef variants, a BasicException is wrapped directly in a RuntimeException; a
     * null terminal from PaymentUtils is returned as is.
     */
    private PaymentTerminal getPaymentTerminal() {
        try {
            return PaymentUtils.getPaymentTerminal(electronicType);
        } catch (BasicException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public String getDeviceId() {
        // The terminal id serves as the device id.
        return getPaymentTerminal().getTerminalId();
    }

    @Override
    public boolean isPrintReceiptEnabled() {
        // The terminal is looked up up to twice. The result is true only when a terminal exists
        // and its copy printer is TERMINAL; a null copy printer gives false.
        return getPaymentTerminal() != null && PaymentTerminalCopyPrinter.TERMINAL.equals(getPaymentTerminal().getCopyPrinter());
    }

    @Override
    public String getCompany() {
        // Company and all token accessors use the resolved Mercado Pago values, and any failure
        // goes through the inherited executeDl logging and wrapping.
        return executeDl(() -> XPos.getDataLogicSystem().getMPResolvedCompanyId());
    }

    @Nonnull
    @Override
    public String getAccessToken() {
        return executeDl(() -> XPos.getDataLogicSystem().getMPResolvedAccessToken());
    }

    @Override
    public void setAccessToken(@Nonnull String accessToken) {
        // Null is rejected before anything is written, as in the base class setters.
        Objects.requireNonNull(accessToken);
        executeDl(() -> {
            XPos.getDataLogicSystem().setMPResolvedAccessToken(accessToken);
        });
    }

    @Nonnull
    @Override
    public Instant getAccessTokenExpiration() {
        return executeDl(() -> XPos.getDataLogicSystem().getMPResolvedAccessTokenExpiration());
    }

    @Override
    public void setAccessTokenExpiration(@Nonnull Instant accessTokenExpiration) {
        Objects.requireNonNull(accessTokenExpiration);
        executeDl(() -> {
            XPos.getDataLogicSystem().setMPResolvedAccessTokenExpiration(accessTokenExpiration);
        });
    }

    @Nonnull
    @Override
    public String getRefreshToken() {
        return executeDl(() -> XPos.getDataLogicSystem().getMPResolvedRefreshToken());
    }

    @Override
    public void setRefreshToken(@Nonnull String refreshToken) {
        Objects.requireNonNull(refreshToken);
        executeDl(() -> {
            XPos.getDataLogicSystem().setMPResolvedRefreshToken(refreshToken);
        });
    }

}
