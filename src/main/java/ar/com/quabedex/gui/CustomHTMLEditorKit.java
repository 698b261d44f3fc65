/*
 * Swaps in a view factory that gives img elements a CustomImageView over the kit's src-to-image
 * map, and leaves every other element to the standard HTML factory.
 */
package ar.com.quabedex.gui;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * HTML editor kit whose img elements draw images added to it by their src (see CustomImageView)
 * instead of loading them.
 */
public class CustomHTMLEditorKit extends HTMLEditorKit {

    /**
     * Keyed by the text of the img src; adding the same src again replaces the earlier image.
     */
    private final Map<String, BufferedImage> images = new HashMap<>();

    public void addImage(String src, BufferedImage image) {
        images.put(src, image);
    }

    @Override
    public ViewFactory getViewFactory() {
        // A new factory on each call, each one handing img views this same map.
        return new HTMLFactory() {
            @Override
            public View create(Element elem) {
                Object name = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
                // Compared by identity, because the element's name attribute holds the HTML.Tag
                // constant itself.
                if (name == HTML.Tag.IMG) {
                    return new CustomImageView(elem, images);
                }
                return super.create(elem);
            }
        };
    }
}
