package ar.com.quabedex.error.shared.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import static java.util.Objects.requireNonNull;

/**
 * Dto that contains a valid status or error info.
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StatusDto {

    /**
     * These are the JSON keys. With NON_NULL inclusion, errorCode is left out of the output when
     * it is null.
     */
    static final String OK = "ok";
    static final String ERROR_CODE = "errorCode";

    /**
     * Operation result, true value is ok.
     */
    @JsonProperty(OK)
    private final boolean ok;

    /**
     * Error code, null when result is true.
     */
    @JsonProperty(ERROR_CODE)
    @Nullable
    private final String errorCode;

    /**
     * Creates a new instance with a valid value.
     */
    StatusDto() {
        // Used by valid(). It is the only status with ok true and no code.
        this(true, null);
    }

    /**
     * Creates a new instance.
     *
     * @param ok        true if success, false otherwise
     * @param errorCode error code, only valid when result is false
     */
    @JsonCreator
    StatusDto(@JsonProperty(OK) boolean ok,
              @JsonProperty(ERROR_CODE) @Nullable String errorCode) {
        // The pair is not validated. Deserialized input can hold ok true with a code, or ok false
        // without one. PayloadDto handles the second case with an "unknown" error.
        this.ok = ok;
        this.errorCode = errorCode;
    }

    /**
     * Returns a valid dto.
     *
     * @return new instance, not null
     */
    public static StatusDto valid() {
        return new StatusDto();
    }

    /**
     * Returns a invalid dto with a error code.
     *
     * @param errorCode error code, not null
     * @return new instance, not null
     */
    public static StatusDto invalid(@Nonnull String errorCode) {
        requireNonNull(errorCode);
        // The code is expected to come from an ErrorEncoder so the receiving side can decode it.
        return new StatusDto(false, errorCode);
    }

    /**
     * Returns true when everything ok.
     *
     * @return true if success, false otherwise
     */
    public boolean isOk() {
        return this.ok;
    }

    /**
     * Returns the error code.
     *
     * @return error code, null when true is {@link #ok ok}
     */
    @Nullable
    public String getErrorCode() {
        return this.errorCode;
    }
}
