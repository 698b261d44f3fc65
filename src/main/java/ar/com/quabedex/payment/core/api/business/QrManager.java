/*
 * Displays a QR code given either its URL or its image bytes.
 */
package ar.com.quabedex.payment.core.api.business;

import javax.annotation.Nonnull;

public interface QrManager {

    void showQrCode(@Nonnull final String qrCodeUrl);

    void showQrCode(@Nonnull final byte[] qrCodeImage);
}
