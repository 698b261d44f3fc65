/*
 * Stores and reads Mercado Pago OAuth credentials and company data through the data-logic layer,
 * keyed by the payment type string given at construction. Every data-layer call goes through
 * executeDl, which logs a BasicException at SEVERE level and rethrows it wrapped in a
 * RuntimeException. Store id and POS name come from a PosIdentifier that is built on first use and
 * cached in the instance. Subclasses choose the payment type and may override individual
 * accessors.
 */
package ar.com.quabedex.electronicpayment.mercadopago;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.electronicpayment.PosIdentifier;
import ar.com.quabedex.mercadopago.core.api.business.AccessTokenEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.payment.PaymentTypesEnum;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;

import com.telvozo.basic.BasicException;

import java.math.BigInteger;
import java.time.Instant;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

class BaseMercadoPagoEnvironment implements AccessTokenEnvironmentManager, CompanyEnvironmentManager {

    protected final String paymentType;
    private PosIdentifier posIdentifier;

    BaseMercadoPagoEnvironment(PaymentTypesEnum paymentType) {
        this.paymentType = paymentType.toString();
    }

    @Nonnull
    @Override
    public String getAccessToken() {
        // The token is read by exact payment-type match, so each subclass gets only its own stored
        // token.
        return executeDl(() -> XPos.getDataLogicSystem().getAccessTokenEqual(paymentType));
    }

    @Override
    public void setAccessToken(@Nonnull String accessToken) {
        // Null is rejected here, before the data layer is touched, so a null token is never
        // stored.
        Objects.requireNonNull(accessToken);
        // A block-bodied lambda with no return is only void-compatible, so this call resolves to
        // the void overload of executeDl.
        executeDl(() -> {
            XPos.getDataLogicSystem().setAccessToken(paymentType, accessToken);
        });
    }

    @Nonnull
    @Override
    public Instant getAccessTokenExpiration() {
        return executeDl(() -> XPos.getDataLogicSystem().getAccessTokenExpirationEqual(paymentType));
    }

    @Override
    public void setAccessTokenExpiration(@Nonnull Instant accessTokenExpiration) {
        Objects.requireNonNull(accessTokenExpiration);
        executeDl(() -> {
            XPos.getDataLogicSystem().setAccessTokenExpiration(paymentType, accessTokenExpiration);
        });
    }

    @Nonnull
    @Override
    public String getRefreshToken() {
        return executeDl(() -> XPos.getDataLogicSystem().getRefreshTokenEqual(paymentType));
    }

    @Override
    public void setRefreshToken(@Nonnull String refreshToken) {
        Objects.requireNonNull(refreshToken);
        executeDl(() -> {
            XPos.getDataLogicSystem().setRefreshToken(paymentType, refreshToken);
        });
    }

    @Override
    public String getCompany() {
        return executeDl(() -> XPos.getDataLogicSystem().getElectronicCompanyIdEqual(paymentType));
    }

    @Override
    public String getStoreId() {
        return getPosIdentifier().getBranchId();
    }

    @Override
    public String getPosName() {
        return getPosIdentifier().getPosName();
    }

    @Override
    public BigInteger getSponsorId() {
        // With the MP_NULLSPONSOR function enabled the sponsor id is null; otherwise it is zero.
        if (XPos.existsFunction(PosFunctionsEnum.MP_NULLSPONSOR)) {
            return null;
        }
        return BigInteger.valueOf(0L);
    }

    /**
     * Built once from the root app's branch id and host plus the payment type; later changes to
     * branch or host are not picked up by this instance.
     */
    private PosIdentifier getPosIdentifier() {
        if (posIdentifier == null) {
            posIdentifier = new PosIdentifier(XPos.getRootApp().getBranchId(), XPos.getRootApp().getHost(), paymentType);
        }
        return posIdentifier;
    }

    protected void executeDl(DlSystemCallbackVoid callback) {
        // Adapts a void callback to the value-returning overload by returning null, so both
        // overloads share one error path.
        executeDl(() -> {
            callback.execute();
            return null;
        });
    }

    /**
     * Logging comes before wrapping, so a failure is recorded even when a caller swallows the
     * RuntimeException.
     */
    protected <X> X executeDl(DlSystemCallback<X> callback) {
        try {
            return callback.execute();
        } catch (BasicException ex) {
            Logger.getLogger(BaseMercadoPagoEnvironment.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }

    protected interface DlSystemCallback<T> {

        T execute() throws BasicException;

    }

    protected interface DlSystemCallbackVoid {

        void execute() throws BasicException;

    }

}
