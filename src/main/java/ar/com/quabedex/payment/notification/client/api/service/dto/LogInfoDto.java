/*
 * One payment log entry: company, branch, host, payer, amount, and an optional operation id and
 * timestamp. It is the body of NotificationService.log and the element type returned by getLog,
 * and it cannot change once built.
 */
package ar.com.quabedex.payment.notification.client.api.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.time.ZonedDateTime;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 *
 * This is a very rudimentarily dto class used as  payload in some
 * web service calls
 */
public class LogInfoDto {

    /**
     * These fields carry no JsonProperty, so when writing JSON Jackson names the properties after
     * the public getters; renaming a getter renames the property.
     */
    @Nonnull
    private final CompanyDto company;

    @Nonnull
    private final String branch;

    @Nonnull
    private final String host;

    @Nonnull
    private final String payerId;

    @Nonnull
    private final BigDecimal amount;

    @Nullable
    private final String operationId;

    @Nullable
    private final ZonedDateTime timestamp;

    /**
     * Parameter order differs from field order: operationId comes before amount, so positional
     * calls must keep that order. Reading timestamp needs a mapper that handles java.time types,
     * such as one with the JSR-310 module.
     */
    @JsonCreator
    public LogInfoDto(@Nonnull @JsonProperty("company") CompanyDto company,
                      @Nonnull @JsonProperty("branch") String branch,
                      @Nonnull @JsonProperty("host") String host,
                      @Nonnull @JsonProperty("payerId") String payerId,
                      @Nullable @JsonProperty("operationId") String operationId,
                      @Nonnull @JsonProperty("amount") BigDecimal amount,
                      @Nullable @JsonProperty("timestamp") ZonedDateTime timestamp) {
        this.company = Objects.requireNonNull(company);
        this.branch = Objects.requireNonNull(branch);
        this.host = Objects.requireNonNull(host);
        this.payerId = Objects.requireNonNull(payerId);
        // operationId and timestamp are stored without checks and may stay null; the other five
        // fields throw on null.
        this.operationId = operationId;
        this.amount = Objects.requireNonNull(amount);
        this.timestamp = timestamp;
    }

    @Nonnull
    public CompanyDto getCompany() {
        return company;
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
    public String getPayerId() {
        return payerId;
    }

    @Nullable
    public String getOperationId() {
        return operationId;
    }

    @Nonnull
    public BigDecimal getAmount() {
        return amount;
    }

    @Nullable
    public ZonedDateTime getTimestamp() {
        return timestamp;
    }

}
