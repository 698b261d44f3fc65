/*
 * Serializable event carrying an installment count as a primitive int, so it is never null; no
 * range check is made.
 */
package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;

public class InstallmentsCount implements Serializable {

    private final int installmentsCount;

    public InstallmentsCount(int installmentsCount) {
        this.installmentsCount = installmentsCount;
    }

    public int getInstallmentsCount() {
        return installmentsCount;
    }
}
