/*
 * Drives the Clover configuration flow on top of the shared base manager. startFunction starts the
 * interactive Clover configuration function in the library with a zero amount and an empty
 * invoice. If the library asks to continue, the base class loop takes over the exchange, and the
 * returned future completes when that loop reports its final result. Finalization always succeeds
 * without calling the library, the device address comes from the environment manager, and
 * cancelling also checks the installments flag.
 */
package ar.com.quabedex.clisitef.impl.business;

import ar.com.quabedex.clisitef.api.business.CloverEnvironmentManager;
import ar.com.quabedex.clisitef.api.lib.CliSiTef;
import ar.com.quabedex.clisitef.api.lib.Function;
import ar.com.quabedex.clisitef.api.lib.Result;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CloverCliSiTefManager
        extends BaseCliSiTefManager<CloverEnvironmentManager> {

    /**
     * Constructor.
     *
     * @param cliSiTef           instance of CliSiTef library.
     * @param environmentManager instance of environmentManager.
     */
    @Inject
    public CloverCliSiTefManager(@Nonnull CliSiTef cliSiTef,
                                 @Nonnull CloverEnvironmentManager environmentManager) {

        super(cliSiTef, environmentManager);
    }

    @Override
    CompletableFuture<Void> startFunction() {

        CompletableFuture<Void> future = new CompletableFuture<>();
        Result result = cliSiTef.iniciaFuncaoSiTefInterativo(Function.CLOVER_CONFIGURATION,
                BigDecimal.ZERO,
                "",
                LocalDate.now(),
                LocalTime.now(),
                environmentManager.getOperator(),
                null);
        // Any kind other than CONTINUE, SUCCESS included, counts as a failure here, because
        // configuration is expected to go through the interactive loop.
        if (result.getKind() != Result.ResultKind.CONTINUE) {
            future.completeExceptionally(new IllegalArgumentException("Invalid Clover configuration. Result: " + result));
        } else {
            System.out.println("Clover configuration: " + result);

            // The future stays pending until startLoop invokes this callback with the final
            // continuation result. The method itself returns at once.
            startLoop(false, continuaFuncaoResult -> {
                if(continuaFuncaoResult.getResult().getKind() == Result.ResultKind.SUCCESS) {
                    future.complete(null);
                } else {
                    System.out.println("Clisitef: Clover configuration Error " + continuaFuncaoResult);
                    // The error is reported to the base class before the future fails. The
                    // exception message joins the result with the text the library left in the
                    // transfer buffer.
                    reportError(continuaFuncaoResult.getResult());
                    future.completeExceptionally(new RuntimeException(continuaFuncaoResult.getResult() + ": " + continuaFuncaoResult.getBufferAsString()));
                }
            });

        }
        return future;
    }

    @Override
    Result finalizeFunction(String invoice, boolean success) {
        // Clover needs no finishing call to the library, so every transaction finalizes as success
        // whatever the invoice and flag.
        return Result.success();
    }

    @Override
    String getDeviceAddress() {
        return environmentManager.getDeviceAddress();
    }

    @Override
    public boolean canCancel() {
        // Unlike the PinPad manager, cancelling is also refused while installments are expected.
        return isCanCancel() && !isHasError() && !hasExpectedInstallments();
    }
}
