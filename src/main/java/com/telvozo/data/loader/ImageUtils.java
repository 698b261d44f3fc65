package com.telvozo.data.loader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Image to bytes and back, as images are kept in bytea columns. */
public class ImageUtils {

    private ImageUtils() {
    }

    /** The image in the bytes, or null when there are none or they are not an image. */
    public static BufferedImage readImage(byte[] b) {
        if (b == null || b.length == 0) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(b));
        } catch (IOException e) {
            return null;
        }
    }

    /** The image as PNG bytes, or null for no image. */
    public static byte[] writeImage(BufferedImage img) {
        if (img == null) {
            return null;
        }
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(img, "png", b);
            return b.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The image in black and white (one bit per pixel) on a white background, as printers take
     * it: white pixels read back as -1 from getRGB, every other pixel as black.
     */
    public static BufferedImage prepareForPrinter(BufferedImage image) {
        BufferedImage mono = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = mono.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.drawImage(image, 0, 0, null);
        } finally {
            g.dispose();
        }
        return mono;
    }
}
