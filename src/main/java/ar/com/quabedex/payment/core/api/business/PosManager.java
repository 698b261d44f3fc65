/*
 * Asynchronous contract for creating and deleting a point of sale within a store, and for fetching
 * a QR code as a URL, a template URL or raw image bytes.
 */
package ar.com.quabedex.payment.core.api.business;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

public interface PosManager {

    public CompletableFuture<Void> create(
            @Nonnull final String storeId,
            @Nonnull final String posId,
            @Nonnull final String posName);

    public CompletableFuture<Void> delete(
            @Nonnull final String storeId,
            @Nonnull final String posId);

    public CompletableFuture<String> getQrCodeUrl();

    public CompletableFuture<String> getQrCodeTemplateUrl();

    public CompletableFuture<byte[]> getQrCodeImage();
}
