package com.telvozo.pos.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Scales images to a fixed box keeping their proportions. The default image (a class-path name
 * without leading slash) stands in for a missing image.
 */
public class ThumbNailBuilder {

    private final int width;
    private final int height;
    private Image defaultImage;

    public ThumbNailBuilder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ThumbNailBuilder(int width, int height, String defaultImage) {
        this(width, height);
        ClassLoader cl = ThumbNailBuilder.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream(defaultImage)) {
            this.defaultImage = in == null ? null : ImageIO.read(in);
        } catch (IOException e) {
            this.defaultImage = null;
        }
    }

    /** The scaled image, or the default one when img is null. */
    public Image getThumbNail(Image img) {
        return getSimpleThumbNail(img == null ? defaultImage : img);
    }

    /** The scaled image, or null when img is null. */
    public Image getSimpleThumbNail(Image img) {
        if (img == null) {
            return null;
        }
        int iw = img.getWidth(null);
        int ih = img.getHeight(null);
        if (iw <= 0 || ih <= 0) {
            return null;
        }
        double scale = Math.min((double) width / iw, (double) height / ih);
        int w = Math.max(1, (int) (iw * scale));
        int h = Math.max(1, (int) (ih * scale));
        BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = thumb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, (width - w) / 2, (height - h) / 2, w, h, null);
        g.dispose();
        return thumb;
    }

    /** The thumbnail (or a blank box) with the text written across its lower part. */
    public Image getThumbNailText(Image img, String text) {
        Image base = getThumbNail(img);
        BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = thumb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        if (base != null) {
            g.drawImage(base, 0, 0, null);
        }
        if (text != null) {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 11));
            FontMetrics fm = g.getFontMetrics();
            int tw = fm.stringWidth(text);
            int x = Math.max(0, (width - tw) / 2);
            int y = height - fm.getDescent() - 2;
            g.setColor(new Color(255, 255, 255, 200));
            g.fillRect(x - 2, y - fm.getAscent(), tw + 4, fm.getHeight());
            g.setColor(Color.BLACK);
            g.drawString(text, x, y);
        }
        g.dispose();
        return thumb;
    }
}
