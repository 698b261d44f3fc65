/*
 * Sorting of a search: the field to sort by and the direction, set through fluent setters that
 * return this object.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class Sorting {

    @SerializedName("sort_by")
    private String sortBy;

    @SerializedName("sort_order")
    private SortOrder sortOrder;

    public Sorting sortBy(String sortBy) {
        this.sortBy = sortBy;
        return this;
    }

    public Sorting sortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }
}
