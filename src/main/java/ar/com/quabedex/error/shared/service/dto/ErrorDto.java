package ar.com.quabedex.error.shared.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.ZonedDateTime;

import javax.annotation.Nonnull;

import static java.util.Objects.requireNonNull;

/**
 * Dto that represents an error.
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ErrorDto {

    /**
     * These names are used both for serialization and by the creator parameters. Renaming one
     * changes the JSON format on both sides.
     */
    static final String CODE = "code";
    static final String SOURCE = "source";
    static final String DATE = "date";
    static final String MESSAGE = "message";
    static final String TRACE = "trace";

    /**
     * Error code, it's unique inside the system.
     */
    @JsonProperty(CODE)
    @Nonnull
    private final String code;

    /**
     * Source of the error, e.g full qualified class.
     */
    @JsonProperty(SOURCE)
    @Nonnull
    private final String source;

    /**
     * Error date.
     */
    @JsonProperty(DATE)
    @Nonnull
    private final ZonedDateTime date;

    /**
     * Error message.
     */
    @JsonProperty(MESSAGE)
    @Nonnull
    private final String message;

    /**
     * Error stack trace.
     */
    @JsonProperty(TRACE)
    @Nonnull
    private final String trace;

    /**
     * Creates a new instance.
     *
     * @param code    error code, not null
     * @param source  error source, not null
     * @param date    error date, not null
     * @param message error message, not null
     * @param trace   error stack-trace, not null
     * @throws NullPointerException if some argument is null
     */
    @JsonCreator
    public ErrorDto(@Nonnull @JsonProperty(CODE) String code,
                    @Nonnull @JsonProperty(SOURCE) String source,
                    @Nonnull @JsonProperty(DATE) ZonedDateTime date,
                    @Nonnull @JsonProperty(MESSAGE) String message,
                    @Nonnull @JsonProperty(TRACE) String trace) {
        // Every field is required. A JSON document that lacks any of them fails deserialization,
        // because the creator throws here. The instance is immutable after this point.
        this.code = requireNonNull(code);
        this.source = requireNonNull(source);
        this.date = requireNonNull(date);
        this.message = requireNonNull(message);
        this.trace = requireNonNull(trace);
    }

    /**
     * Returns the error code.
     *
     * @return error code, not null
     */
    @Nonnull
    public String getCode() {
        return this.code;
    }

    /**
     * Returns the error source.
     *
     * @return error source, not null
     */
    @Nonnull
    public String getSource() {
        return this.source;
    }

    /**
     * Returns the error date.
     *
     * @return error date, not null
     */
    @Nonnull
    public ZonedDateTime getDate() {
        return this.date;
    }

    /**
     * Returns the error message.
     *
     * @return error message, not null
     */
    @Nonnull
    public String getMessage() {
        return this.message;
    }

    /**
     * Returns the error stack-trace.
     *
     * @return error stack-trace, not null
     */
    @Nonnull
    public String getTrace() {
        return this.trace;
    }
}
