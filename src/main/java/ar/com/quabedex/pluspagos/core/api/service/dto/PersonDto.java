/*
 * Immutable person record of email, name, document type and number, and an optional telephone,
 * bound to JSON keys by Gson annotations.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PersonDto {

    @Nonnull
    @SerializedName("email")
    private final String email;
    @Nonnull
    @SerializedName("nombre")
    private final String name;
    @Nonnull
    @SerializedName("tipoDocumento")
    private final String documentType;
    @Nonnull
    @SerializedName("numeroDocumento")
    private final String documentNumber;
    /**
     * Nullable field, returned by getTelephone without a fallback, so callers must handle null.
     */
    @Nullable
    @SerializedName("telefono")
    private final String telephone;

    /**
     * The first four arguments throw NullPointerException when null; telephone is stored as given,
     * and Gson's default settings omit a null telephone when writing JSON.
     */
    public PersonDto(@Nonnull final String email, @Nonnull final String name, @Nonnull final String documentType,
                     @Nonnull final String documentNumber, @Nullable final String telephone) {
        this.email = Preconditions.checkNotNull(email);
        this.name = Preconditions.checkNotNull(name);
        this.documentType = Preconditions.checkNotNull(documentType);
        this.documentNumber = Preconditions.checkNotNull(documentNumber);
        this.telephone = telephone;
    }

    @Nonnull
    public String getEmail() {
        return email;
    }

    @Nonnull
    public String getName() {
        return name;
    }

    @Nonnull
    public String getDocumentType() {
        return documentType;
    }

    @Nonnull
    public String getDocumentNumber() {
        return documentNumber;
    }

    @Nullable
    public String getTelephone() {
        return telephone;
    }
}
