/*
 * Caches QR code images as byte arrays in a static concurrent map keyed by a caller-chosen string,
 * so every instance shares the same entries. getQrCodeImageByUrl builds a loader that resolves a
 * URL and downloads it over HTTP, then hands it to getQrCodeImage, which returns the cached bytes
 * if present or runs the loader and stores its result.
 */
package ar.com.quabedex.payment.core.impl.business;

import com.google.common.collect.Maps;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageCache {
    private static final Map<String, byte[]> QR_IMAGE_CACHE = Maps.newConcurrentMap();

    @Inject
    public ImageCache() {
    }

    /**
     * The URL supplier is only invoked inside the loader, so on a cache hit no URL is resolved and
     * no request is made.
     */
    public CompletableFuture<byte[]> getQrCodeImageByUrl(
            @Nonnull String key,
            @Nonnull Supplier<CompletableFuture<String>> urlSupplier) {
        Objects.requireNonNull(key);
        Objects.requireNonNull(urlSupplier);

        return getQrCodeImage(key, () -> urlSupplier
                .get()
                .thenCompose(url -> {
                    CompletableFuture<byte[]> imageFuture = new CompletableFuture<>();

                    // The request runs asynchronously on OkHttp's threads; the future completes
                    // from the callback, exceptionally on a network failure or a non-successful
                    // HTTP status, otherwise with the whole response body.
                    new OkHttpClient()
                            .newCall(new Request.Builder().url(url).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    imageFuture.completeExceptionally(e);
                                }

                                @Override
                                public void onResponse(Call call, Response response) {
                                    if (response.isSuccessful()) {
                                        try {
                                            byte[] image = ByteStreams.toByteArray(response.body().byteStream());
                                            imageFuture.complete(image);
                                        } catch (Exception e) {
                                            imageFuture.completeExceptionally(e);
                                        }
                                    } else {
                                        imageFuture.completeExceptionally(new IOException("Unexpected code " + response));
                                    }
                                }
                            });

                    return imageFuture;
                }));
    }

    public CompletableFuture<byte[]> getQrCodeImage(
            @Nonnull String key,
            @Nonnull Supplier<CompletableFuture<byte[]>> imageSupplier) {
        Objects.requireNonNull(key);
        Objects.requireNonNull(imageSupplier);

        // Lookup and store are separate steps, so two calls that miss the same key concurrently
        // each run the supplier and the later result overwrites the earlier. A failed future is
        // never stored, so the next call tries again.
        byte[] image = QR_IMAGE_CACHE.get(key);

        return image != null ? CompletableFuture.completedFuture(image) : imageSupplier.get()
                .thenApply(imageData -> {
                    QR_IMAGE_CACHE.put(key, imageData);
                    return imageData;
                });
    }
}
