/*
 * Combines an image viewer with open and clear buttons, keeping the image in the viewer and
 * announcing each change as an "image" property change. Opening reads a file picked in a file
 * chooser, shrinks it to the maximum dimensions when they are set, and passes it to setImage;
 * clearing passes null to the same method.
 */
package com.telvozo.data.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Edits an image: it can be opened from a file (reduced to the maximum dimensions, if set) or
 * cleared. Each change is fired as the "image" property.
 */
public class JImageEditor extends JPanel {

    private final JImageViewer m_viewer = new JImageViewer();
    private final JButton m_jOpen = new JButton("...");
    private final JButton m_jClear = new JButton("X");
    /**
     * Null keeps opened images at their own size.
     */
    private Dimension m_maxsize = null;

    public JImageEditor() {
        setLayout(new BorderLayout());
        add(m_viewer, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
        m_jOpen.setFocusable(false);
        m_jClear.setFocusable(false);
        m_jOpen.addActionListener(e -> openImage());
        m_jClear.addActionListener(e -> setImage(null));
        buttons.add(m_jOpen);
        buttons.add(m_jClear);
        add(buttons, BorderLayout.NORTH);
    }

    public void setMaxDimensions(Dimension size) {
        m_maxsize = size;
    }

    public BufferedImage getImage() {
        return m_viewer.getImage();
    }

    public void setImage(BufferedImage img) {
        BufferedImage old = m_viewer.getImage();
        m_viewer.setImage(img);
        // Listeners get the old and new image; setting the same image again fires nothing.
        firePropertyChange("image", old, img);
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        m_jOpen.setEnabled(value);
        m_jClear.setEnabled(value);
    }

    private void openImage() {
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new FileNameExtensionFilter("png, jpg, gif, bmp", "png", "jpg", "jpeg", "gif", "bmp"));
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File f = fc.getSelectedFile();
            try {
                BufferedImage img = ImageIO.read(f);
                // ImageIO.read returns null when no installed reader understands the file; turning
                // that into an IOException sends it to the same error dialog as a read failure,
                // showing the file name.
                if (img == null) {
                    throw new IOException(f.getName());
                }
                setImage(fitToMax(img));
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, e.getMessage(), null, JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private BufferedImage fitToMax(BufferedImage img) {
        // Images within both limits are returned unchanged; they are never enlarged.
        if (m_maxsize == null || (img.getWidth() <= m_maxsize.width && img.getHeight() <= m_maxsize.height)) {
            return img;
        }
        // The smaller ratio keeps the aspect ratio inside both limits: a 400x200 image with a
        // 100x100 limit scales by min(0.25, 0.5) = 0.25 to 100x50.
        double scale = Math.min(m_maxsize.width / (double) img.getWidth(), m_maxsize.height / (double) img.getHeight());
        // Truncation can give 0 for a very thin image, so each side keeps at least 1 pixel.
        int w = Math.max(1, (int) (img.getWidth() * scale));
        int h = Math.max(1, (int) (img.getHeight() * scale));
        // ARGB keeps the transparency of PNG or GIF sources.
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        return out;
    }
}
