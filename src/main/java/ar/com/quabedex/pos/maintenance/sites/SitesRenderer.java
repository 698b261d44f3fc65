/*
 * Draws each site in a list as two HTML lines: the city name in bold, then the zip code in
 * brackets, the state and the country, with one search icon shared by every row. The base renderer
 * is called first for colours and borders; this class then replaces the text, icon and font size.
 */
package ar.com.quabedex.pos.maintenance.sites;

import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import java.awt.Component;
import java.awt.Font;
import java.util.Objects;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;

public class SitesRenderer extends DefaultListCellRenderer {
  /**
   * Loaded once per renderer and reused for every row; requireNonNull fails construction at once
   * if the image resource is not found.
   */
  private final Icon icoSites = new ImageIcon(Objects.requireNonNull(this.getClass().getClassLoader().getResource(ResourceHelper.pathResourceAsStream() + "search.png")));

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // Passing null instead of the value lets the base class set colours and borders while leaving
    // the text empty and the icon cleared, so this method can fill them in.
    super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
    // The base call resets the font to the list's font on each call, so the 3-point increase is
    // applied to that font and does not grow from row to row.
    Font mFont = new Font(this.getFont().getName(), Font.PLAIN, this.getFont().getSize() + 3);
    this.setFont(mFont);

    SitesInfo sitesInfo = (SitesInfo) value;
    if (sitesInfo != null) {
      // The string starts with "<html>", so Swing renders it as HTML; the non-breaking spaces
      // indent the second line by five spaces.
      String sText = "<html><b>" + sitesInfo.getCityName() + "</b><br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;(" + sitesInfo.getCityZipCode() + ")&nbsp;&nbsp;&nbsp;" + sitesInfo.getStateName() + "&nbsp; - &nbsp;" + sitesInfo.getCountryName();
      this.setText(sText);
      this.setIcon(icoSites);
    }

    return this;
  }
}
