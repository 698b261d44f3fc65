package ar.com.quabedex.error.shared.service.dto;

import ar.com.quabedex.error.shared.busineess.ErrorEncoderUtils;
import ar.com.quabedex.error.shared.service.RemoteErrorException;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import static java.util.Objects.requireNonNull;

/**
 * Dto that contains a valid payload or error info.
 *
 */
public class PayloadDto<PayloadType> {

    /**
     * These are the JSON keys shared by the field annotations and the creator parameters.
     */
    static final String STATUS = "status";
    static final String PAYLOAD = "payload";

    /**
     * Status, never null.
     */
    @JsonProperty(STATUS)
    @Nonnull
    private final StatusDto status;

    /**
     * Payload, null on errors.
     */
    @JsonProperty(PAYLOAD)
    @Nullable
    private final PayloadType payload;

    /**
     * Creates a new instance.
     *
     * @param status  status, not null
     * @param payload payload, may be null
     * @throws NullPointerException if 'status' is null
     */
    @JsonCreator
    PayloadDto(@Nonnull @JsonProperty(STATUS) StatusDto status,
               @Nullable @JsonProperty(PAYLOAD) PayloadType payload) {
        // The payload is not checked against the status, so an error status may arrive with a
        // payload. extractPayload ignores it.
        this.status = requireNonNull(status);
        this.payload = payload;
    }

    /**
     * Returns a valid status payload instance.
     *
     * @param payload payload inside
     * @return new instance, not null
     */
    public static <PayloadType> PayloadDto<PayloadType> valid(@Nullable PayloadType payload) {
        // A valid result may carry a null payload, for example when an operation has nothing to
        // return.
        return new PayloadDto<PayloadType>(StatusDto.valid(), payload);
    }

    /**
     * Returns a invalid status payload instance.
     *
     * @param errorCode created from {@link ar.com.quabedex.error.shared.busineess.ErrorEncoder ErrorEncoder}, not null
     * @return new instance, not null
     * @throws NullPointerException if 'errorCode' is null
     */
    public static <PayloadType> PayloadDto<PayloadType> invalid(@Nonnull String errorCode) {
        requireNonNull(errorCode);
        // An error result never carries a payload.
        return new PayloadDto<PayloadType>(StatusDto.invalid(errorCode), null);
    }

    /**
     * Returns the {@link StatusDto}.
     *
     * @return status, not null
     */
    @Nonnull
    public StatusDto getStatus() {
        return this.status;
    }

    /**
     * Returns the payload.
     *
     * @return payload, may be null
     */
    @Nullable
    public PayloadType getPayload() {
        return this.payload;
    }

    /**
     * Extracts the payload from the an instnace, unmarshalling any error when status isn't ok.
     *
     * @return payload, may be null
     * @throws RemoteErrorException when the error isn't recognized
     */
    @Nullable
    public PayloadType extractPayload() throws RemoteErrorException {
        // When the status is ok, any error code is ignored and the payload is returned, even if it
        // is null.
        if (status.isOk()) {
            return this.payload;

        } else if (status.getErrorCode() != null) {
            // The exception thrown is the one held by the encoder, not a new object, so its stack
            // trace is the one captured when it was created.
            Exception exception = ErrorEncoderUtils.exceptionFromCode(status.getErrorCode());

            // no known error, wrap with an unknown error
            if (exception == null) {
                throw new RemoteErrorException(status.getErrorCode());

                // runtime exceptions are thrown as they are
            } else if (exception instanceof RuntimeException) {
                throw (RuntimeException) exception;

                // wrap with a runtime exception
            } else {
                // Checked exceptions are wrapped as the cause, so callers only ever see unchecked
                // exceptions.
                throw new RuntimeException(exception);
            }
        }
        // This is reached when ok is false but no error code was sent, for example from JSON that
        // has no errorCode key.
        throw new RemoteErrorException("unknown");
    }
}
