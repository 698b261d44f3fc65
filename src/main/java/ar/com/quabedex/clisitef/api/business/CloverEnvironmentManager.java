/*
 * Adds one nullable device address getter to the shared environment settings.
 */
package ar.com.quabedex.clisitef.api.business;

import javax.annotation.Nullable;

public interface CloverEnvironmentManager extends EnvironmentManager {

    @Nullable
    String getDeviceAddress();
}
