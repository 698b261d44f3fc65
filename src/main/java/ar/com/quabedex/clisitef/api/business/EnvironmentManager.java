/*
 * Exposes connection and merchant settings as nullable string getters, so callers must handle a
 * missing value for each one.
 */
package ar.com.quabedex.clisitef.api.business;

import javax.annotation.Nullable;

public interface EnvironmentManager {

    @Nullable
    String getSiTefAddress();

    @Nullable
    String getMerchantId();

    @Nullable
    String getTerminalId();

    @Nullable
    String getCuit();

    @Nullable
    String getCuitSv();

    @Nullable
    String getOperator();

    @Nullable
    String getSupervisorCode();
}
