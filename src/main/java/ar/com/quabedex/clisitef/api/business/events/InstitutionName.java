/*
 * Serializable event holding an institution name string; Objects.requireNonNull in the constructor
 * throws NullPointerException on null, so getInstitutionName never returns null.
 */
package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

public class InstitutionName implements Serializable {

    @Nonnull
    private final String institutionName;

    public InstitutionName(@Nonnull String institutionName) {
        this.institutionName = Objects.requireNonNull(institutionName);
    }

    @Nonnull
    public String getInstitutionName() {
        return institutionName;
    }
}
