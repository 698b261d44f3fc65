/*
 * Paging of a search: page number and page size, kept and sent as strings such as "1" and "50",
 * set through fluent setters that return this object.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class SearchesRequestPaging {

    @SerializedName("page_number")
    private String pageNumber;

    @SerializedName("page_size")
    private String pageSize;

    public SearchesRequestPaging pageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public SearchesRequestPaging pageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
