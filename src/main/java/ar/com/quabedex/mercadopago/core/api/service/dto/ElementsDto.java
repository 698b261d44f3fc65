/*
 * Generic wrapper for a reply whose items sit in an elements array, and the constructor throws
 * NullPointerException for a null list.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.common.base.Preconditions;

import java.util.List;

import javax.annotation.Nonnull;

public class ElementsDto<T> {
    private final List<T> elements;

    public ElementsDto(@Nonnull List<T> elements) {
        this.elements = Preconditions.checkNotNull(elements);
    }

    public List<T> getElements() {
        return elements;
    }
}
