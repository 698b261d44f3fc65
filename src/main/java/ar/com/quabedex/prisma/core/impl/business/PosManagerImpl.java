/*
 * Implements PosManager with methods that each return a fresh future that is never completed.
 * Anything chained on these futures never runs, and a blocking get or join on them waits forever
 * unless the caller applies its own timeout.
 */
package ar.com.quabedex.prisma.core.impl.business;

import ar.com.quabedex.payment.core.api.business.PosManager;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

/**
 * Dummy PosManager implementation for Prisma.
 */
public class PosManagerImpl implements PosManager {

    @Override
    public CompletableFuture<Void> create(@Nonnull final String posName, @Nonnull final String description, @Nonnull final String storeId) {
        return new CompletableFuture<>(); // don't complete
    }

    @Override
    public CompletableFuture<Void> delete(@Nonnull final String posName, @Nonnull final String storeId) {
        return new CompletableFuture<>(); // don't complete
    }

    @Override
    public CompletableFuture<String> getQrCodeUrl() {
        return new CompletableFuture<>(); // don't complete
    }

    @Override
    public CompletableFuture<String> getQrCodeTemplateUrl() {
        return new CompletableFuture<>(); // don't complete
    }

    @Override
    public CompletableFuture<byte[]> getQrCodeImage() {
        return new CompletableFuture<>(); // don't complete
    }
}
