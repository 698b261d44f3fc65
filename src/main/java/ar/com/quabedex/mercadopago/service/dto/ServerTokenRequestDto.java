/*
 * Immutable, serializable request made of a Data payload and a digest string. Data groups the
 * company, branch, host, id and creation time; the digest is carried beside it as a separate
 * value, and nothing here computes or verifies it. Every string is null-checked at construction,
 * so the getters never return null.
 */
package ar.com.quabedex.mercadopago.service.dto;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

public class ServerTokenRequestDto implements Serializable {

    @Nonnull
    private final Data data;
    @Nonnull
    private final String digest;

    /**
     * Data must be built first and handed in whole; a null Data or digest throws
     * NullPointerException.
     */
    public ServerTokenRequestDto(@Nonnull final Data data,
                                 @Nonnull final String digest) {
        this.data = Objects.requireNonNull(data);
        this.digest = Objects.requireNonNull(digest);
    }

    @Nonnull
    public Data getData() {
        return data;
    }

    @Nonnull
    public String getDigest() {
        return digest;
    }

    /**
     * Static nested class, so a Data instance holds no reference to an enclosing request and can
     * be created and serialized on its own.
     */
    public static class Data implements Serializable {

        @Nonnull
        private final String company;
        @Nonnull
        private final String branch;
        @Nonnull
        private final String host;
        @Nonnull
        private final String id;
        /**
         * Primitive long accepted as given; 0 or negative values pass without any check.
         */
        private final long creationTime;

        public Data(@Nonnull final String company,
                    @Nonnull final String branch,
                    @Nonnull final String host,
                    @Nonnull final String id,
                    final long creationTime) {

            this.company = Objects.requireNonNull(company);
            this.branch = Objects.requireNonNull(branch);
            this.host = Objects.requireNonNull(host);
            this.id = Objects.requireNonNull(id);
            this.creationTime = creationTime;
        }

        @Nonnull
        public String getCompany() {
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
        public String getId() {
            return id;
        }

        public long getCreationTime() {
            return creationTime;
        }
    }
}
