/*
 * Immutable pair of a result code and a description, read from the codigo and descripcion keys.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import javax.annotation.Nonnull;

public class ResultDto {

    @Nonnull
    @SerializedName("codigo")
    private final String code;
    @Nonnull
    @SerializedName("descripcion")
    private final String description;

    /**
     * Both arguments are required; the code stays a String, unlike the int code in ResponseDto.
     */
    public ResultDto(@Nonnull final String code, @Nonnull final String description) {
        this.code = Preconditions.checkNotNull(code);
        this.description = Preconditions.checkNotNull(description);
    }

    @Nonnull
    public String getCode() {
        return code;
    }

    @Nonnull
    public String getDescription() {
        return description;
    }
}
