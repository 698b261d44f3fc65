/*
 * Renders an HTML image element from a caller-supplied map of preloaded images, keyed by the
 * element's src attribute. The constructor looks the image up once and fixes its drawn size, and
 * paint then centres that size within the area the view is given. When the src has no entry in the
 * map, painting falls back to the standard ImageView behaviour.
 */
package ar.com.quabedex.gui;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ImageView;

public class CustomImageView extends ImageView {
	private final Map<String, BufferedImage> imageCache;
	private BufferedImage image;
	private int drawnWidth;
	private int drawnHeight;

	public CustomImageView(Element elem, Map<String, BufferedImage> imageMap) {
		super(elem);

		this.imageCache = imageMap;
		loadImageAndSize();
	}

	/**
	 * Fits the image inside a box taken from the width and height attributes while keeping its
	 * aspect ratio; for a 200x100 image with width and height of 100, 100 / 2.0 = 50 fits within
	 * 100, so it is drawn at 100x50.
	 */
	private void loadImageAndSize() {
		String src = (String) getElement().getAttributes().getAttribute(HTML.Attribute.SRC);
		image = imageCache.get(src);

		if (image != null) {
			String widthStr = (String) getElement().getAttributes().getAttribute(HTML.Attribute.WIDTH);
			String heightStr = (String) getElement().getAttributes().getAttribute(HTML.Attribute.HEIGHT);

			int maxWidth = image.getWidth();
			int maxHeight = image.getHeight();

			try {
				maxWidth = widthStr != null ? Integer.parseInt(widthStr) : image.getWidth();
				maxHeight = heightStr != null ? Integer.parseInt(heightStr) : image.getHeight();
			} catch (NumberFormatException e) {
				maxWidth = image.getWidth();
				maxHeight = image.getHeight();
			}

			double aspectRatio = (double) image.getWidth() / image.getHeight();

			if (maxWidth / aspectRatio <= maxHeight) {
				drawnWidth = maxWidth;
				drawnHeight = (int) (maxWidth / aspectRatio);
			} else {
				drawnWidth = (int) (maxHeight * aspectRatio);
				drawnHeight = maxHeight;
			}
		}
	}

	@Override
	public void paint(Graphics g, Shape shape) {
		if (image != null) {
			Rectangle rect = shape instanceof Rectangle ? (Rectangle) shape : shape.getBounds();
			int x = rect.x + (rect.width - drawnWidth) / 2;
			int y = rect.y + (rect.height - drawnHeight) / 2;

			// Use a fixed vertical position when the allocation starts above the origin
			if (rect.y < 0) {
				y = 26;
			}
			g.drawImage(image, x, y, drawnWidth, drawnHeight, null);
		} else {
			super.paint(g, shape);
		}
	}
}
