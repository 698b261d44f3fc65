/*
 * Body for AuthenticationService.session carrying a guid and a phrase, both required.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import javax.annotation.Nonnull;

public class SessionRequestDto {

    /**
     * Without SerializedName the JSON key is the field name guid, while phrase is written as
     * frase.
     */
    @Nonnull
    private final String guid;
    @Nonnull
    @SerializedName("frase")
    private final String phrase;

    public SessionRequestDto(@Nonnull String guid, @Nonnull String phrase) {
        this.guid = Preconditions.checkNotNull(guid);
        this.phrase = Preconditions.checkNotNull(phrase);
    }

    @Nonnull
    public String getGuid() {
        return guid;
    }

    @Nonnull
    public String getPhrase() {
        return phrase;
    }
}
