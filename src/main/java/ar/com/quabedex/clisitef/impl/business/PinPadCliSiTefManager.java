/*
 * Manages PINPAD transactions through the base manager. There is no setup step, so startFunction
 * returns a future that is already complete. Finalization forwards the success flag and invoice to
 * the library's finish call. Device addresses are not supported.
 */
package ar.com.quabedex.clisitef.impl.business;

import ar.com.quabedex.clisitef.api.business.PinPadEnvironmentManager;
import ar.com.quabedex.clisitef.api.lib.CliSiTef;
import ar.com.quabedex.clisitef.api.lib.Result;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Business layer to manage PINPAD devices.
 */
@Singleton
public class PinPadCliSiTefManager
        extends BaseCliSiTefManager<PinPadEnvironmentManager> {

    /**
     * Constructor.
     *
     * @param cliSiTef           instance of CliSiTef library.
     * @param environmentManager instance of environmentManager.
     */
    @Inject
    public PinPadCliSiTefManager(@Nonnull CliSiTef cliSiTef,
                                 @Nonnull PinPadEnvironmentManager environmentManager) {

        super(cliSiTef, environmentManager);
    }

    @Override
    CompletableFuture<Void> startFunction() {
        // No necesito inicializar nada en el PinPad
        return CompletableFuture.completedFuture(null);
    }

    @Override
    Result finalizeFunction(String invoice, boolean success) {

        // The current date and time are sent, not the sale's, so the confirmation carries the
        // moment of finalization.
        return cliSiTef.finalizaFuncaoSiTefInterativo(success, invoice, LocalDate.now(), LocalTime.now());
    }

    @Override
    String getDeviceAddress() {

        // Callers must not ask a PinPad manager for an address, because this always throws.
        throw new IllegalStateException("Device address not supported on PinPad");
    }

    @Override
    public boolean canCancel() {
        // Cancelling is allowed when the base flag permits it and no error is recorded.
        // Installments are not checked here.
        return isCanCancel()
                && !isHasError();
    }
}
