/*
 * Declares an asynchronous source of an image as a byte array.
 */
package ar.com.quabedex.pluspagos.core.api.business;

import java.util.concurrent.CompletableFuture;

public interface QrImageProvider {

    CompletableFuture<byte[]> getQrCodeImage();
}
