/*
 * One search filter: a field name, the comparison to apply and its values, written as JSON through
 * fluent setters that return this object.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.List;

public class SearchesRequestFilters {

    @SerializedName("field")
    private String field;

    @SerializedName("operation")
    private Operation operation;

    @SerializedName("values")
    private List<String> values;

    public SearchesRequestFilters field(String field) {
        this.field = field;
        return this;
    }

    public SearchesRequestFilters operation(Operation operation) {
        this.operation = operation;
        return this;
    }

    public SearchesRequestFilters values(List<String> values) {
        this.values = values;
        return this;
    }

    public SearchesRequestFilters value(String value) {
        // Replaces any earlier values with an immutable one-element list, so value("5") writes the
        // same JSON as values with a list holding just "5".
        this.values = Collections.singletonList(value);
        return this;
    }
}
