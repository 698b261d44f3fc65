/*
 * Paging counters of total, offset and limit, stored as Integer objects and returned unchanged.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import javax.annotation.Nonnull;

public class PagingDto {

    @Nonnull
    private final Integer total;
    @Nonnull
    private final Integer offset;
    @Nonnull
    private final Integer limit;

    public PagingDto(@Nonnull Integer total, @Nonnull Integer offset, @Nonnull Integer limit) {
        // The constructor does no null or range checks, so values are kept exactly as passed,
        // including nulls or a negative offset.
        this.total = total;
        this.offset = offset;
        this.limit = limit;
    }

    @Nonnull
    public Integer getTotal() {
        return total;
    }

    @Nonnull
    public Integer getOffset() {
        return offset;
    }

    @Nonnull
    public Integer getLimit() {
        return limit;
    }

}
