/*
 * Static helpers for a Swing point-of-sale client: barcode check-digit validation, mouse-click
 * classification, drawing a single glyph from bundled icon fonts into an image, image scaling,
 * translatable-text lookup, and saving or loading files through file-chooser dialogs. The only
 * shared state is the scanned value field, which getScanner hands out once and then clears. Most
 * overloads fill in defaults and delegate to one full-argument form, so behavior changes belong in
 * getBufferedImageFromUnicode, the varargs resolveMessage and the three-argument exportToCSV.
 * Every dialog is parented to XPos.getMainParent() and blocks until the user closes it.
 */
package ar.com.beldelix;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.util.DataFormatter;
import ar.com.quabedex.gui.JButtonExt;
import ar.com.quabedex.info.AppInfo;
import ar.com.quabedex.table.export.CsvTableModelExporter;

import com.google.common.base.Strings;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Objects;
import java.util.Random;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

public class AppUtils {

    /**
     * Holds the last scanned text; it starts empty and goes back to empty after each read.
     */
    private static String scannedValue = "";

    /**
     * Returns the held value and resets it to empty, so a second call without a new scan returns
     * the empty string.
     */
    public static String getScanner() {

        String s = scannedValue;
        scannedValue = "";
        return s;
    }

    public static boolean isValidScanner(Object value) {

        return isEanX(value);
    }

    /**
     * Checks length and the trailing check digit of an EAN-8, EAN-13 or 14-digit code; value must
     * be non-null because toString is called on it. Example "96385074": the first seven digits
     * give even-index sum 9+3+5+7=24 and odd-index sum 6+8+0=14; seven is odd, so the even-index
     * sum is tripled to 72, the total is 86, the remainder is 6, the expected digit is 10-6=4, and
     * that matches the last digit.
     */
    public static boolean isEanX(Object value) {

        String s = value.toString();
        // Any length other than 8, 13 or 14 is rejected before any digit is parsed.
        if (s.length() != 8 & s.length() != 13 & s.length() != 14) {
            return false;
        }
        if (!DataFormatter.isBigInteger(s)) {
            return false;
        }

        int inputLen = s.length();
        int in_v = Integer.parseInt(s.substring(inputLen - 1, inputLen));
        int iSum = 0, sOdd = 0;

        int digit = 0, sEven = 0;
        // Sums alternate positions of every digit except the last, which is the check digit being
        // verified.
        for (int i = 0; i < (inputLen - 1); i++) {
            digit = Integer.parseInt(s.substring(i, i + 1));
            if (i % 2 == 0) {
                sOdd += digit;
            } else {
                sEven += digit;
            }
        }
        // Which group gets weight 3 depends on how many payload digits there are, so the digit
        // next to the check digit is always the tripled one: the odd-index group for 12 payload
        // digits, the even-index group for 7 or 13.
        if ((inputLen - 1) % 2 == 0) {
            sEven = sEven * 3;
        } else {
            sOdd = sOdd * 3;
        }

        iSum = sOdd + sEven;
        int iRest = iSum % 10;
        int out_v = 0;
        // A remainder of 0 gives check digit 0 rather than 10.
        out_v = (iRest != 0) ? 10 - iRest : iRest;

        return in_v == out_v;
    }

    public static boolean isDoubleLeftClick(MouseEvent evt) {

        // Requires only the left button flag and exactly two clicks; a third click in the same
        // sequence has count 3 and does not match.
        return SwingUtilities.isLeftMouseButton(evt) && !SwingUtilities.isRightMouseButton(evt) && !SwingUtilities.isMiddleMouseButton(evt) && evt.getClickCount() == 2;

    }

    public static boolean isLeftClick(MouseEvent evt) {

        return SwingUtilities.isLeftMouseButton(evt) && !SwingUtilities.isRightMouseButton(evt) && !SwingUtilities.isMiddleMouseButton(evt) && evt.getClickCount() == 1;

    }

    public static boolean isRightClick(MouseEvent evt) {

        return SwingUtilities.isRightMouseButton(evt) && !SwingUtilities.isLeftMouseButton(evt) && !SwingUtilities.isMiddleMouseButton(evt) && evt.getClickCount() == 1;

    }

    public static int generateRandomNumber() {
        return generateRandomNumber(0);
    }

    public static int generateRandomNumber(int numDigits) {
        // A count of 0 means the maximum of 10, and larger counts are capped at 10.
        numDigits =  numDigits == 0 ? 10 : Math.min(numDigits, 10);
        Random random = new Random();
        
        // The upper bound is all nines for the digit count: with 3 digits max is 999 and the
        // result lies in 0..999 inclusive, so it may have fewer digits than requested.
        int max = (int) Math.pow(10, numDigits) - 1;

        int randomNumber = random.nextInt(max + 1); 
        
        return randomNumber;
    }

    public static Icon getIconForMenu(String unicode) {
        return getIconFromUnicode(unicode, null, 0, false);
    }

    public static Icon getIconFromUnicode(String unicode) {
        return getIconFromUnicode(unicode, null, 0, false);
    }

    public static Icon getIconFromUnicode(String unicode, boolean useSolidFont) {
        return getIconFromUnicode(unicode, null, 0, useSolidFont);
    }

    public static Icon getIconFromUnicode(String unicode, Color iconColor, boolean useSolidFont) {
        return getIconFromUnicode(unicode, iconColor, 0, useSolidFont);
    }

    public static Icon getIconFromUnicode(String unicode, Color iconColor, int iconSize, boolean useSolidFont) {
        // The image may be null when no font can draw the glyph or a font fails to load, in which
        // case the ImageIcon is built from null.
        return new ImageIcon(getBufferedImageFromUnicode(unicode, iconColor, iconSize, useSolidFont, true));
    }

    /**
     * Renders one glyph, given as a hexadecimal code point string, centered on a transparent ARGB
     * image. isForIcon fixes the canvas at 27x27 whatever the font size; otherwise the canvas is
     * iconSize square. Returns null when no bundled font can display the glyph or a font file
     * cannot be read; a non-hex string throws NumberFormatException, and a missing font resource
     * throws NullPointerException through requireNonNull.
     */
    public static BufferedImage getBufferedImageFromUnicode(@Nonnull String unicode, @Nullable Color iconColor, int iconSize, boolean useSolidFont,
            boolean isForIcon) {
        final String FONT = "/ar/com/quabedex/pos/templates/FontAwesome.otf";
        final String SOLID_FONT = "/ar/com/quabedex/pos/templates/FontAwesomeSolid.otf";
        final String DEFAULT_FONT = "/ar/com/quabedex/pos/templates/Roboto-Regular.ttf";

        BufferedImage image = null;
        try {

            // Only the low 16 bits survive the char cast, so code points above FFFF do not map to
            // their intended character.
            char formattedUnicode = (char) Integer.parseInt(unicode, 16);

            Font awesomeFont = Font.createFont(Font.TRUETYPE_FONT,
                    Objects.requireNonNull(JButtonExt.class.getResourceAsStream(useSolidFont ? SOLID_FONT : FONT)));

            // Fallback order: the requested style, then the other Font Awesome style, then the
            // Roboto text font.
            if (!awesomeFont.canDisplay(formattedUnicode)) {
                awesomeFont = Font.createFont(Font.TRUETYPE_FONT,
                        Objects.requireNonNull(JButtonExt.class.getResourceAsStream(useSolidFont ? FONT : SOLID_FONT)));
            }

            if (!awesomeFont.canDisplay(formattedUnicode)) {
                awesomeFont = Font.createFont(Font.TRUETYPE_FONT, Objects.requireNonNull(JButtonExt.class.getResourceAsStream(DEFAULT_FONT)));
            }

            // If no font can show the requested glyph, a fixed replacement code point is tried in
            // both Font Awesome files instead.
            if (!awesomeFont.canDisplay(formattedUnicode)) {
                formattedUnicode = (char) Integer.parseInt("f188", 16);
                awesomeFont = Font.createFont(Font.TRUETYPE_FONT,
                        Objects.requireNonNull(JButtonExt.class.getResourceAsStream(useSolidFont ? SOLID_FONT : FONT)));
                if (!awesomeFont.canDisplay(formattedUnicode)) {
                    awesomeFont = Font.createFont(Font.TRUETYPE_FONT,
                            Objects.requireNonNull(JButtonExt.class.getResourceAsStream(useSolidFont ? FONT : SOLID_FONT)));
                }
            }

            if (awesomeFont.canDisplay(formattedUnicode)) {

                // A size of 0 means the default of 50 points.
                iconSize = iconSize != 0 ? iconSize : 50;

                // Off Windows the point size is halved, so the default becomes 25 points.
                iconSize = AppInfo.isWindowsOS() ? iconSize : iconSize / 2;

                final Font fontAwesome = awesomeFont.deriveFont((float) iconSize);

                final int defaultWidth = isForIcon ? 27 : iconSize;

                final int defaultHeight = isForIcon ? 27 : iconSize;

                // A throwaway 1x1 image exists only to obtain FontMetrics for the derived font
                // before the final canvas size is used.
                image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2 = image.createGraphics();
                g2.setFont(fontAwesome);
                FontMetrics fontMetrics = g2.getFontMetrics();
                int imageWidth = fontMetrics.stringWidth(Character.toString(formattedUnicode));

                // Get coordinates
                int startX = (defaultWidth - imageWidth) / 2;
                // startX centers the glyph horizontally and startY places the baseline so the line
                // height is centered vertically: on a 27-pixel canvas a 21-pixel-wide glyph starts
                // at x=3.
                int startY = (defaultHeight - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent();
                g2.dispose();

                // Initialize the image buffer
                image = new BufferedImage(defaultWidth, defaultHeight, BufferedImage.TYPE_INT_ARGB);
                g2 = image.createGraphics();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setFont(fontAwesome);

                // Without an explicit color the look-and-feel key "Button.icon.color" is used.
                if (iconColor != null) {
                    g2.setColor(iconColor);
                } else {
                    g2.setColor(UIManager.getColor("Button.icon.color"));
                }

                g2.drawString(Character.toString(formattedUnicode), startX, startY);

                g2.dispose();
            }

        } catch (FontFormatException | IOException e) {
        }
        // Stays null when no candidate font could display either glyph, or after a swallowed font
        // error.
        return image;
    }

    public static BufferedImage resizeImage(BufferedImage img, int width, int height) {
        double xScale = (double) width / img.getWidth();
        double yScale = (double) height / img.getHeight();
        // Fits the image inside the box: 200x100 into 50x50 gives scales 0.25 and 0.5, so 0.25 is
        // used and the result is 50x25.
        double scale = Math.min(xScale, yScale);   // keep the aspect ratio

        // Truncation toward zero can make a very small result 0 pixels wide or high.
        int w = (int) (img.getWidth() * scale);
        int h = (int) (img.getHeight() * scale);

        Image tmp = img.getScaledInstance(w, h, Image.SCALE_SMOOTH);
        BufferedImage resizedImage = new BufferedImage(w, h, img.getType());
        Graphics2D g2d = resizedImage.createGraphics();
        g2d.drawImage(tmp, 0, 0, null);
        g2d.dispose();

        return resizedImage;
    }

    /**
     * Falls back to the input text itself when it is not a usable translation key.
     */
    public static String resolveMessage(String messageOrText) {
        return resolveMessage(messageOrText, new Object[]{});
    }

    public static String resolveMessage(String messageOrText, Object... arg) {
        var finalMessage = messageOrText;

        try {
            String messageFromTranslations;

            if (arg.length > 0) {
                messageFromTranslations = AppLocal.getIntString(finalMessage, arg);
            } else {
                messageFromTranslations = AppLocal.getIntString(finalMessage);
            }

            // A translation result starting with "** " is not used, so the original text is
            // returned; any exception during lookup has the same outcome.
            if (!messageFromTranslations.startsWith("** ")) {
                finalMessage = messageFromTranslations;
            }

        } catch (Exception ignored) {
        }
        return finalMessage;
    }

    public static void exportToCSV(JTable inputTable) {
        exportToCSV(inputTable, true);
    }

    public static void exportToCSV(JTable inputTable, boolean format) {
        exportToCSV(inputTable, format, null);
    }

    public static void exportToCSV(JTable inputTable, boolean format, String fileName) {

        JFileChooser fc = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter("CSV", "csv");
        fc.setFileFilter(filter);

        // Characters / : * ? " < > | are stripped from the suggested name before it is preselected
        // in the dialog.
        if (!Strings.isNullOrEmpty(fileName)) {
            fc.setSelectedFile(new File(fileName.replaceAll("[/:*?\"<>|]", "")));
        }

        int option = fc.showSaveDialog(XPos.getMainParent());
        File f;
        if (option == JFileChooser.APPROVE_OPTION) {
            // The check looks for ".csv" anywhere in the lower-cased name, so "ventas" becomes
            // "ventas.csv" while "a.csv.bak" is kept as is.
            if (!fc.getSelectedFile().getName().toLowerCase().contains(".csv")) {
                f = new File(fc.getSelectedFile().getAbsolutePath() + ".csv");
            } else {
                f = fc.getSelectedFile();
            }

            CsvTableModelExporter exporter = new CsvTableModelExporter();
            // The format flag is passed through unchanged to the exporter; cancelling the dialog
            // writes nothing.
            exporter.export(inputTable, f, format);

        }
    }

    public static void exportToFile(String fileContent, String fileName, String fileExtension) {
        JFileChooser fc = new JFileChooser();
        // fileExtension must be non-null; it labels the filter in upper case and matches files in
        // lower case.
        FileNameExtensionFilter filter = new FileNameExtensionFilter(fileExtension.toUpperCase(), fileExtension.toLowerCase());
        fc.setFileFilter(filter);

        if (!Strings.isNullOrEmpty(fileName)) {
            fc.setSelectedFile(new File(fileName.replaceAll("[/:*?\"<>|]", "")));
        }

        int option = fc.showSaveDialog(XPos.getMainParent());
        File f;
        if (option == JFileChooser.APPROVE_OPTION) {
            // As in the CSV export, the extension is appended only when ".ext" does not appear
            // anywhere in the chosen name.
            if (!fc.getSelectedFile().getName().toLowerCase().contains("." + fileExtension.toLowerCase())) {
                f = new File(fc.getSelectedFile().getAbsolutePath() + "." + fileExtension.toLowerCase());
            } else {
                f = fc.getSelectedFile();
            }

            // An existing file is overwritten, and a write failure surfaces as
            // BeanFactoryException naming the requested file name and extension.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(f))) {
                writer.write(fileContent);
            } catch (IOException ex) {
                throw new BeanFactoryException("Error al exportar archivo " + fileName + "." + fileExtension);
            }
        }

    }

    public static String importFromFile(String fileExtension) {
        JFileChooser fc = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter(fileExtension.toUpperCase(), fileExtension.toLowerCase());
        fc.setFileFilter(filter);

        // Returns the file's text, null if the dialog is cancelled, or throws BeanFactoryException
        // if reading fails.
        int option = fc.showOpenDialog(XPos.getMainParent());

        if (option == JFileChooser.APPROVE_OPTION) {
            try {
                String filePath = fc.getSelectedFile().getAbsolutePath();
                return readFileContent(filePath);
            } catch (IOException e) {
                throw new BeanFactoryException("Error al importar archivo " + fc.getSelectedFile());
            }
        }
        return null;
    }

    private static String readFileContent(String filePath) throws IOException {
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
            String line;
            // Every line, including the last, is followed by a single "\n", so CRLF endings become
            // LF and an empty file yields "".
            while ((line = reader.readLine()) != null) {
                content.append(line).append("\n");
            }
        }
        return content.toString();
    }

}
