/*
 * Holder for an optional operating-mode string, as returned by
 * TerminalManager.changeOperatingMode.
 */
package ar.com.quabedex.payment.core.api.business;

import javax.annotation.Nullable;

public interface OperatingMode {

    @Nullable
    String getOperatingMode();

}
