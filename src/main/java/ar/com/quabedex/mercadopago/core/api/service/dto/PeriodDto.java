/*
 * Holds an opening and closing time as plain strings. The constructor throws NullPointerException
 * through Preconditions.checkNotNull if either is null; the times are never parsed or compared.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions"})
public class PeriodDto {

    // Shared constant for a whole day, opening at 00:00 and closing at 23:59.
    public static final PeriodDto ALL_DAY = new PeriodDto("00:00", "23:59");

    @Nonnull
    private final String open;

    @Nonnull
    private final String close;

    public PeriodDto(@Nonnull String open, @Nonnull String close) {
        this.open = Preconditions.checkNotNull(open);
        this.close = Preconditions.checkNotNull(close);
    }

    @Nonnull
    public String getOpen() {
        return open;
    }

    @Nonnull
    public String getClose() {
        return close;
    }
}
