/*
 * Displays a QR code either by opening its URL in the system browser or by decoding image bytes
 * into a maximized window. Each overload rejects null on the caller's thread, then queues the real
 * work on the Swing event dispatch thread with invokeLater and returns immediately.
 */
package ar.com.quabedex.payment.swing;

import ar.com.quabedex.payment.core.api.business.QrManager;

import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class SwingQrManager implements QrManager {
    public void showQrCode(@Nonnull String qrCodeUrl) {
        Objects.requireNonNull(qrCodeUrl);
        //do not freeze the main swing execution
        SwingUtilities.invokeLater(()->{
            try {
                Desktop.getDesktop().browse(new URI(qrCodeUrl));
            } catch (IOException | URISyntaxException e) {
                // A browse or URI syntax failure is rethrown unchecked on the event thread, so the
                // caller never sees it.
                throw new RuntimeException(e);
            }
        });

    }

    @Override
    public void showQrCode(@Nonnull byte[] qrCodeImage) {
        Objects.requireNonNull(qrCodeImage);
        //do not freeze the main swing execution
        SwingUtilities.invokeLater(()->{
            try {
                final BufferedImage image = ImageIO.read(new ByteArrayInputStream(qrCodeImage));
                JFrame frame = new JFrame();
                JLabel picLabel = new JLabel(new ImageIcon(image));
                picLabel.setSize(image.getWidth(), image.getHeight());
                frame.add(picLabel);
                // OR-ing in MAXIMIZED_BOTH keeps the frame's other state bits while maximizing it
                // on both axes.
                frame.setExtendedState(frame.getExtendedState() | JFrame.MAXIMIZED_BOTH);
                frame.setVisible(true);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }


}
