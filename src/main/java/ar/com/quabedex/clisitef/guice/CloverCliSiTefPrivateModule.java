/*
 * Builds the Clover stack inside a private module. The base class binds the native library and
 * adapter privately, and only the three CliSiTefClover-annotated managers below are exposed, so
 * PinPad's identical bindings don't collide.
 */
package ar.com.quabedex.clisitef.guice;

import ar.com.quabedex.clisitef.api.business.CliSiTefManager;
import ar.com.quabedex.clisitef.api.business.CloverEnvironmentManager;
import ar.com.quabedex.clisitef.core.impl.business.CliSiTefClover;
import ar.com.quabedex.clisitef.core.impl.business.CloverRefundManager;
import ar.com.quabedex.clisitef.core.impl.business.OrderManagerImpl;
import ar.com.quabedex.clisitef.impl.business.CloverCliSiTefManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.RefundManager;

import com.google.inject.Exposed;
import com.google.inject.Provides;

import javax.inject.Singleton;

public class CloverCliSiTefPrivateModule extends CliSiTefPrivateModule {

    CloverCliSiTefPrivateModule() {
        // Base name of the native library that the base class loads for this module.
        super("CliSiTef64I_clover");
    }

    /**
     * Singleton scope gives one Clover manager, shared by the order and refund managers and by
     * outside injectors of this key.
     */
    @Provides
    @CliSiTefClover
    @Exposed
    @Singleton
    CliSiTefManager provideCliSiTefManager(final CloverCliSiTefManager cliSiTefManager) {
        return cliSiTefManager;
    }

    /**
     * Unscoped, so each injection gets a fresh OrderManagerImpl wrapping that same manager.
     */
    @Provides
    @CliSiTefClover
    @Exposed
    OrderManager provideOrderManager(@CliSiTefClover final CliSiTefManager cliSiTefManager, final CloverEnvironmentManager environmentManager) {
        return new OrderManagerImpl(cliSiTefManager, environmentManager);
    }

    @Provides
    @CliSiTefClover
    @Exposed
    RefundManager provideRefundManager(@CliSiTefClover final CliSiTefManager cliSiTefManager) {
        return new CloverRefundManager(cliSiTefManager);
    }
}
