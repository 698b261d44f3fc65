/*
 * Generic wrapper around one list of results of any element type; a null list is rejected at
 * construction.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.common.base.Preconditions;

import java.util.List;

import javax.annotation.Nonnull;

public class PagedDto<T> {

    private final List<T> results;

    public PagedDto(@Nonnull List<T> results) {
        this.results = Preconditions.checkNotNull(results);
    }

    public List<T> getResults() {
        return results;
    }
}
