/*
 * Builds the PinPad stack in a private module. The base class privately binds the
 * CliSiTef64I_pinpad native library and its adapter, and only the three CliSiTefPinPad-annotated
 * managers are exposed.
 */
package ar.com.quabedex.clisitef.guice;

import ar.com.quabedex.clisitef.api.business.CliSiTefManager;
import ar.com.quabedex.clisitef.api.business.PinPadEnvironmentManager;
import ar.com.quabedex.clisitef.core.impl.business.CliSiTefPinPad;
import ar.com.quabedex.clisitef.core.impl.business.OrderManagerImpl;
import ar.com.quabedex.clisitef.core.impl.business.PinPadRefundManager;
import ar.com.quabedex.clisitef.impl.business.PinPadCliSiTefManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.RefundManager;

import com.google.inject.Exposed;
import com.google.inject.Provides;

import javax.inject.Singleton;

public class PinPadCliSiTefPrivateModule extends CliSiTefPrivateModule {

    PinPadCliSiTefPrivateModule() {
        super("CliSiTef64I_pinpad");
    }

    /**
     * Singleton scope makes the order and refund managers share one PinPad manager instance.
     */
    @Provides
    @CliSiTefPinPad
    @Exposed
    @Singleton
    CliSiTefManager provideCliSiTefManager(final PinPadCliSiTefManager cliSiTefManager) {
        return cliSiTefManager;
    }

    /**
     * Unscoped: every injection builds a new OrderManagerImpl over the shared manager and the
     * PinPad environment manager.
     */
    @Provides
    @CliSiTefPinPad
    @Exposed
    OrderManager provideOrderManager(@CliSiTefPinPad final CliSiTefManager cliSiTefManager, final PinPadEnvironmentManager environmentManager) {
        return new OrderManagerImpl(cliSiTefManager, environmentManager);
    }

    /**
     * Also unscoped; each PinPadRefundManager gets the same singleton manager.
     */
    @Provides
    @CliSiTefPinPad
    @Exposed
    RefundManager provideRefundManager(@CliSiTefPinPad final CliSiTefManager cliSiTefManager) {
        return new PinPadRefundManager(cliSiTefManager);
    }

}
