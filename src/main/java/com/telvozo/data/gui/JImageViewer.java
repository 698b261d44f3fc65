/*
 * Displays a BufferedImage in a scroll pane, with a row of zoom buttons below it. At zoom 1 the
 * canvas asks for no size of its own, so the scroll pane stretches it over the viewport and the
 * image is drawn shrunk to fit but not enlarged. At any other zoom the fitted size is multiplied
 * by the zoom and reported as the canvas's preferred size, so the scroll bars appear. setImage and
 * the buttons both change the shared zoom, then revalidate and repaint the inner canvas.
 */
package com.telvozo.data.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows an image, fitted to the space (zoom 1) or enlarged or reduced by the zoom buttons.
 */
public class JImageViewer extends JPanel {

    private BufferedImage m_image;
    private double m_zoom = 1.0;
    private final ImageCanvas m_canvas = new ImageCanvas();
    private final JScrollPane m_scroll = new JScrollPane(m_canvas);
    private final JPanel m_zoomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));

    public JImageViewer() {
        setLayout(new BorderLayout());
        m_scroll.setBorder(null);
        add(m_scroll, BorderLayout.CENTER);
        JButton zoomIn = new JButton("+");
        // Each press multiplies or divides the zoom by 1.25, and setZoom clamps the result.
        zoomIn.addActionListener(e -> setZoom(m_zoom * 1.25));
        JButton zoomOut = new JButton("-");
        zoomOut.addActionListener(e -> setZoom(m_zoom / 1.25));
        // Not focusable, so clicking a zoom button leaves keyboard focus where it was.
        zoomIn.setFocusable(false);
        zoomOut.setFocusable(false);
        m_zoomPanel.add(zoomOut);
        m_zoomPanel.add(zoomIn);
        add(m_zoomPanel, BorderLayout.SOUTH);
    }

    public BufferedImage getImage() {
        return m_image;
    }

    public void setImage(BufferedImage image) {
        m_image = image;
        // A new image starts fitted to the viewport again, whatever zoom the previous one had.
        m_zoom = 1.0;
        m_canvas.revalidate();
        m_canvas.repaint();
    }

    public void setBackgroundColor(Color c) {
        setBackground(c);
        m_canvas.setBackground(c);
        m_scroll.getViewport().setBackground(c);
        m_zoomPanel.setBackground(c);
    }

    public void setZoomVisible(boolean value) {
        m_zoomPanel.setVisible(value);
    }

    private void setZoom(double zoom) {
        // The zoom is clamped to 0.1 through 10; from 1.0, ten presses of + give about 9.31, and
        // the eleventh would give about 11.6, which is held at 10.
        m_zoom = Math.max(0.1, Math.min(zoom, 10.0));
        m_canvas.revalidate();
        m_canvas.repaint();
    }

    private class ImageCanvas extends JComponent {

        ImageCanvas() {
            setOpaque(true);
        }

        /** The image size at the current zoom, zoom 1 fitting the viewport. */
        private Dimension scaled() {
            Dimension view = m_scroll.getViewport().getExtentSize();
            // The fit factor is the smaller of the two axis ratios, capped at 1. For an 800x600
            // image in a 400x400 viewport it is min(1, 0.5, 0.667) = 0.5, and zoom 1.25 then gives
            // 500x375. Math.max(1, ...) keeps a zero-width or zero-height image from dividing by
            // zero.
            double fit = Math.min(1.0, Math.min(view.width / (double) Math.max(1, m_image.getWidth()),
                    view.height / (double) Math.max(1, m_image.getHeight())));
            // Before the viewport is laid out its extent is zero, which makes the factor zero, so
            // the image's natural size is used instead.
            if (fit <= 0) {
                fit = 1.0;
            }
            return new Dimension((int) (m_image.getWidth() * fit * m_zoom), (int) (m_image.getHeight() * fit * m_zoom));
        }

        @Override
        public Dimension getPreferredSize() {
            // A zero preferred size at zoom 1 lets the scroll pane size the canvas to the
            // viewport, so no scroll bars show in the fitted view.
            return m_image == null || m_zoom == 1.0 ? new Dimension(0, 0) : scaled();
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            if (m_image != null) {
                Dimension d = scaled();
                // The image is centred while it is smaller than the canvas; when it is larger it
                // starts at the top-left corner, so scrolling reaches every part of it.
                int x = Math.max(0, (getWidth() - d.width) / 2);
                int y = Math.max(0, (getHeight() - d.height) / 2);
                g.drawImage(m_image, x, y, d.width, d.height, null);
            }
        }
    }
}
