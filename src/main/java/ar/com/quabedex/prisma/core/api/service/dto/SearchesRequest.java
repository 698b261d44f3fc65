/*
 * Body of a search call: filters, paging and sorting, each set through a fluent method that
 * returns this object.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class SearchesRequest {

    @SerializedName("filters")
    private List<SearchesRequestFilters> filters;

    @SerializedName("paging")
    private SearchesRequestPaging paging;

    @SerializedName("sorting")
    private Sorting sorting;

    public SearchesRequest paging(SearchesRequestPaging paging) {
        this.paging = paging;
        return this;
    }

    public SearchesRequest sorting(Sorting sorting) {
        this.sorting = sorting;
        return this;
    }

    public SearchesRequest addFiltersItem(SearchesRequestFilters filtersItem) {
        // The list is created on the first filter added, so a request with no filters keeps the
        // field null and, under Gson's default settings, sends no "filters" key.
        if (this.filters == null) {
            this.filters = new ArrayList<>();
        }
        this.filters.add(filtersItem);
        return this;
    }
}
