/*
 * Self-typed fluent interface: setEcrParams copies the provider, name and version from the
 * EnvironmentManager through the implementor's three setters and returns what the last one
 * returns, so the chain keeps the concrete type T.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import ar.com.quabedex.prisma.core.api.business.EnvironmentManager;

public interface HasEcrParams<T extends HasEcrParams<T>> {
    T ecrProvider(String ecrProvider);

    T ecrName(String ecrName);

    T ecrVersion(String ecrVersion);

    default T setEcrParams(EnvironmentManager environmentManager) {
        return ecrProvider(environmentManager.getEcrProvider())
                .ecrName(environmentManager.getEcrName())
                .ecrVersion(environmentManager.getEcrVersion());
    }
}
