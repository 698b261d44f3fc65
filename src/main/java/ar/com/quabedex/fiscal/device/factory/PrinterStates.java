/*
 * Lists the printer connection states shown to the user, each pairing a message key, a display
 * colour and an icon file name. The icon is fetched from ResourceHelper on every getImageIcon
 * call, and toString yields the raw message key rather than translated text.
 */
package ar.com.quabedex.fiscal.device.factory;

import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import java.awt.Color;

import javax.swing.ImageIcon;

public enum PrinterStates {

    OK("printer.state.ok", Color.green.darker().darker(), "fiscalonline.png"),
    PAPER_OFF("printer.state.paperoff", Color.red, "fiscaloffline.png"),
    TIME_OUT("printer.state.timeout", Color.red, "fiscaloffline.png");

    private Color color;
    private String key;
    private String icon;

    public String getKey() {
        return key;
    }

    public Color getColor() {
        return this.color;
    }

    public ImageIcon getImageIcon() {
        return ResourceHelper.getIcon(this.icon);
    }

    private PrinterStates(String key, Color color, String icon) {
        this.key = key;
        this.color = color;
        this.icon = icon;
    }

    @Override
    public String toString() {
        return getKey();
    }

}
