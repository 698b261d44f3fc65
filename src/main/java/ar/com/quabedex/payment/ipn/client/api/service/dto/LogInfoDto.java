/*
 * Immutable request body for the log call, holding five required values that are fixed at
 * construction and read only through getters.
 */
package ar.com.quabedex.payment.ipn.client.api.service.dto;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;

import javax.annotation.Nonnull;

public class LogInfoDto {
    @Nonnull
    private final String mpCompany;
    @Nonnull
    private final String branch;
    @Nonnull
    private final String host;
    @Nonnull
    private final String mpId;
    /**
     * BigDecimal keeps the amount exact in decimal, so 0.10 stays 0.10 rather than becoming a
     * binary approximation.
     */
    @Nonnull
    private final BigDecimal amount;

    public LogInfoDto(@Nonnull String mpCompany, @Nonnull String branch, @Nonnull String host, @Nonnull String mpId, @Nonnull BigDecimal amount) {
        this.mpCompany = Preconditions.checkNotNull(mpCompany);
        this.branch = Preconditions.checkNotNull(branch);
        this.host = Preconditions.checkNotNull(host);
        this.mpId = Preconditions.checkNotNull(mpId);
        this.amount = Preconditions.checkNotNull(amount);
    }

    @Nonnull
    public String getMpCompany() {
        return mpCompany;
    }

    @Nonnull
    public String getBranch() {
        return branch;
    }

    @Nonnull
    public String getHost() {
        return host;
    }

    @Nonnull
    public String getMpId() {
        return mpId;
    }

    @Nonnull
    public BigDecimal getAmount() {
        return amount;
    }
}
