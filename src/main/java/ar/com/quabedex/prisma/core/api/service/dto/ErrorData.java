/*
 * Holds one error entry of an API error answer, filled by Gson from the JSON keys named in the
 * annotations, with fluent setters that return the same object so calls chain. Entries sort by
 * code, then status, title and acquirer message.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;
import java.util.Comparator;
import java.util.Objects;

public class ErrorData implements Comparable<ErrorData> {

    @SerializedName("code")
    private String code;

    @SerializedName("status")
    private String status;

    @SerializedName("title")
    private String title;

    @SerializedName("acquirer_message")
    private String acquirerMessage;

    public ErrorData code(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }

    public ErrorData status(String status) {
        this.status = status;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public ErrorData title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getAcquirerMessage() {
        return acquirerMessage;
    }

    /**
     * Compares field by field in that order, a null field sorting before any string; for example
     * code "10" with null status comes before code "10" with status "400", and both come before
     * code "20".
     */
    private static final Comparator<ErrorData> ORDER = Comparator
            .comparing(ErrorData::getCode, Comparator.nullsFirst(Comparator.<String>naturalOrder()))
            .thenComparing(ErrorData::getStatus, Comparator.nullsFirst(Comparator.<String>naturalOrder()))
            .thenComparing(ErrorData::getTitle, Comparator.nullsFirst(Comparator.<String>naturalOrder()))
            .thenComparing(ErrorData::getAcquirerMessage, Comparator.nullsFirst(Comparator.<String>naturalOrder()));

    @Override
    public int compareTo(ErrorData other) {
        return ORDER.compare(this, other);
    }

    @Override
    public boolean equals(Object o) {
        // Equal exactly when the ordering finds all four fields equal, which keeps equals
        // consistent with compareTo and with the hash of the same four fields.
        return o instanceof ErrorData && compareTo((ErrorData) o) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, status, title, acquirerMessage);
    }
}
