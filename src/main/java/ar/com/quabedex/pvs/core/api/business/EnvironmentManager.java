/*
 * Supplies the access token and device address that requests and the enablement check read.
 */
package ar.com.quabedex.pvs.core.api.business;

import javax.annotation.Nonnull;

public interface EnvironmentManager {

    @Nonnull
    String getAccessToken();

    @Nonnull
    String getDeviceAddress();

}
