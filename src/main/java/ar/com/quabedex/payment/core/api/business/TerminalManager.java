/*
 * Asynchronous contract for terminal operations: clearing the terminal, starting settlements with
 * a cancel-availability callback, changing the operating mode, and searching for devices with or
 * without a login and password.
 */
package ar.com.quabedex.payment.core.api.business;

import ar.com.quabedex.payment.core.api.business.model.Device;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

public interface TerminalManager {

    @Nonnull
    CompletableFuture<Void> clearTerminal();

    @Nonnull
    CompletableFuture<Settlement> startSettlements(
            @Nonnull final Consumer<Boolean> canCancelCallback);

    @Nonnull
    CompletableFuture<OperatingMode> changeOperatingMode(String mode);

    @Nonnull
    CompletableFuture<List<Device>> searchDevices();

    @Nonnull
    CompletableFuture<List<Device>> searchDevices(String login, String password);
}
