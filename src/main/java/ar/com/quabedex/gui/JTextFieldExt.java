package ar.com.quabedex.gui;

import com.google.common.base.Strings;

import java.awt.Color;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.MaskFormatter;

/**
 * A customized {@link JFormattedTextField}
 */
public class JTextFieldExt extends JFormattedTextField {

    /**
     * Input kinds the field can be limited to; enableOnlyType keeps at most one of them switched
     * on.
     */
    private enum AllowedDataTypesEnum {
        ONLY_NUMBER,
        ONLY_DOUBLE,
        ONLY_TIME,
        ONLY_DATE,
        ONLY_DATE_TIME;

        public static AllowedDataTypesEnum[] copyOfValues() {
            return values().clone();
        }

        public static AllowedDataTypesEnum fromName(String name) {
            return Enum.valueOf(AllowedDataTypesEnum.class, name);
        }
    }

    private boolean isFocused;
    private boolean isOnError;
    private boolean cannotBeEmpty;
    private boolean isMouseOver;
    private int maxLengthAllowed;
    private int oldLength;
    private String oldValue;

    private SimpleDateFormat dateFormat;
    private DecimalFormat decimalFormat;
    private MaskFormatter maskFormatter;

    /**
     * Filled with false for every type in the constructor. The is*Allowed getters unbox these
     * values, so a missing key would throw NullPointerException.
     */
    private final Map<AllowedDataTypesEnum, Boolean> allowedDataMap = new HashMap<>();

    /**
     * Returned by getIntegerValue when the text is empty.
     */
    private Integer defaultIntEmptyValue = 0;

    private boolean isBorderDisabled = false;

    private boolean allowBlankSpaces = true;
    private char[] forbiddenChars;

    private boolean blockForbiddenLabelsChars = false;



    /**
     * Colors are read from UIManager once, when the class loads, so a look and feel set later does
     * not change these borders.
     */
    private static final Border focusedBorder = new CompoundBorder(new LineBorder(UIManager.getDefaults().getColor("TextField.selectionBackground")), new EmptyBorder(new Insets(1, 4, 1, 4)));

    private static final Border normalBorder = new CompoundBorder(new LineBorder(UIManager.getDefaults().getColor("TextField.background")), new EmptyBorder(new Insets(1, 4, 1, 4)));

    private static final Border hoverBorder = new CompoundBorder(new LineBorder(UIManager.getDefaults().getColor("TextField.inactiveBackground")), new EmptyBorder(new Insets(1, 4, 1, 4)));

    private static final Border focusedErrorBorder = new CompoundBorder(new LineBorder(Color.RED), new EmptyBorder(new Insets(1, 4, 1, 4)));

    private static final Border errorBorder = new CompoundBorder(new LineBorder(new Color(210, 0, 0)), new EmptyBorder(new Insets(1, 4, 1, 4)));

    public JTextFieldExt() {
        super();

        addFocusListener(new FocusListener() {
            @Override
            public void focusGained(final FocusEvent e) {
                setFocused(true);
            }

            @Override
            public void focusLost(final FocusEvent e) {
                setFocused(false);
            }
        });

        addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(final KeyEvent evt) {
                onTextChanged();
            }

            @Override
            public void keyTyped(KeyEvent e) {
                // Consuming a keyTyped event stops the character from being inserted. Key events
                // only cover typing; pasted text is filtered in paste().
                char c = e.getKeyChar();

                if (!allowBlankSpaces && c == ' '){
                    e.consume();
                }

                if (forbiddenChars != null){
                    for (char forbiddenChar : forbiddenChars){
                        if (c == forbiddenChar){
                            e.consume();
                        }
                    }
                }

                if (blockForbiddenLabelsChars){
                    switch (c){
                        case '\u00f1':
                        case '\u00f2':
                        case '\u00f3':
                        case '\u00f4':
                            break;
                        default:
                            // Any char above 127 is dropped except the four listed above.
                            if (c > 127){
                                e.consume();
                            }
                    }
                }
            }
        });

        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(final MouseEvent e) {
                super.mouseEntered(e);
                setMouseOver(true);
            }

            @Override
            public void mouseExited(final MouseEvent e) {
                super.mouseExited(e);
                setMouseOver(false);
            }
        });

        // Only insertUpdate is overridden, so deletions reach onTextChanged through key release.
        getDocument().addDocumentListener(new DocumentListenerExt(){

            @Override
            public void insertUpdate(final DocumentEvent e) {
                onTextChanged();
            }
        });

        refreshBorder();
        // Must run before any is*Allowed getter is called.
        initAllowedDataMap();
    }

    /**
     * Priority: hidden or disabled shows normalBorder, focus comes next, and hover is skipped
     * while on error so the red line stays visible. After disableBorder every branch sets no
     * border.
     */
    private void refreshBorder() {
        if (isVisible() && isEnabled()) {
            if (isFocused) {
                setBorder(isBorderDisabled ? null : isOnError ? focusedErrorBorder : focusedBorder);
            }
            else if (isMouseOver && !isOnError) {
                setBorder(isBorderDisabled ? null : hoverBorder);
            }
            else {
                setBorder(isBorderDisabled ? null : isOnError ? errorBorder : normalBorder);
            }
        }
        else {
            setBorder(isBorderDisabled ? null : normalBorder);
        }
        this.revalidate();
        this.repaint();
    }

    public boolean isFocused() {
        return isFocused;
    }

    /**
     * For programmatically focus/unfocus the field, simulating the focus/unfocus event.
     *
     * @param hasFocus whether the field has focus or not.
     * @param hasError whether the field has an error or not.
     */
    public void setFocused(final boolean hasFocus, final boolean hasError) {
        this.isOnError = hasError;
        setFocused(hasFocus);
    }

    /**
     * For programmatically focus/unfocus the field, simulating the focus/unfocus event.
     *
     * @param hasFocus whether the field has focus or not.
     */
    public void setFocused(final boolean hasFocus) {
        isFocused = hasFocus;
        refreshBorder();
        // With an empty mask the caret goes to the first slot, so typing starts at the beginning
        // of the mask.
        if (isDateTimeField() && isDateEmpty()) {
            setCaretPosition(0);
        }
    }

    private void onTextChanged() {
        final int currentLength = getText().length();

        // The document cannot be changed while it is notifying its listeners, so the cut is
        // deferred to the event queue. With a limit of 5, pasting "abcdefg" leaves "abcde". A
        // limit of 0 or less means no limit.
        if (maxLengthAllowed > 0 && currentLength > maxLengthAllowed) {
            SwingUtilities.invokeLater(() -> setText(getText().substring(0, maxLengthAllowed)));
        }
        // A shown error is kept unless the length or the text changed, so an error from setOnError
        // survives keys such as arrows. Comparing the text also catches same-length edits, such as
        // overwriting a mask slot.
        if (!isOnError || currentLength != oldLength || !Objects.equals(oldValue, getText())) {
            isOnError = cannotBeEmpty && isEmpty();
        }

        // Filled-in date text must also parse under the non-lenient format; a partly filled mask
        // such as "12/__/____" fails and marks the error.
        if (isDateTimeField() && !isDateEmpty()) {
            try {
                dateFormat.parse(getText());
            } catch (final ParseException e) {
                isOnError = true;
            }
        }

        // Stored after the checks so the next call compares against this text.
        oldLength = currentLength;
        oldValue = getText();
        refreshBorder();
    }

    /**
     * Sets UI for error
     *
     * @param hasError true or false
     */
    public void setOnError(final boolean hasError) {
        isOnError = hasError;
        refreshBorder();
    }

    public boolean isOnError() {
        return isOnError;
    }

    /**
     * Checks if the field will be only numbers
     *
     * @return true or false
     */
    public boolean isOnlyNumbersAllowed() {
        return allowedDataMap.get(AllowedDataTypesEnum.ONLY_NUMBER);
    }

    /**
     * Checks if the field will be only numbers with decimals
     *
     * @return true or false
     */
    public boolean isOnlyDoubleAllowed() {
        return allowedDataMap.get(AllowedDataTypesEnum.ONLY_DOUBLE);
    }

    /**
     * Checks if the field will be only time data
     *
     * @return true or false
     */
    public boolean isOnlyTimeAllowed() {
        return allowedDataMap.get(AllowedDataTypesEnum.ONLY_TIME);
    }

    /**
     * Checks if the field will be only date data
     *
     * @return true or false
     */
    public boolean isOnlyDateAllowed() {
        return allowedDataMap.get(AllowedDataTypesEnum.ONLY_DATE);
    }

    /**
     * Checks if the field will be only datetime data
     *
     * @return true or false
     */
    public boolean isOnlyDateTimeAllowed() {
        return allowedDataMap.get(AllowedDataTypesEnum.ONLY_DATE_TIME);
    }

    /**
     * Sets if the field will be only numbers
     */
    public void onlyNumbersAllowed() {
        onlyNumbersAllowed(0);
    }

    /**
     * Each call adds one more key listener. Backspace and delete chars pass so the user can still
     * erase.
     */
    public void onlyNumbersAllowed(final Integer defaultEmptyValue) {
        enableOnlyType(AllowedDataTypesEnum.ONLY_NUMBER);
        defaultIntEmptyValue = defaultEmptyValue;
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();

                if (!Character.isDigit(c) && c != '\b' && c != '\u007f') {
                    e.consume(); // Ignore the key press if it's not a digit.
                }
            }
        });
    }

    /**
     * Sets if the field will be only numbers with decimals, with 2 decimals allowed
     */
    public void onlyDoubleAllowed() {
        onlyDoubleAllowed(2);
    }

    /**
     * Sets if the field will be only numbers with decimals
     *
     * @param decimalPlaces amount of decimals allowed
     */
    public void onlyDoubleAllowed(final int decimalPlaces) {
        enableOnlyType(AllowedDataTypesEnum.ONLY_DOUBLE);
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // The decimal separator is fixed to '.' whatever the default locale, matching the key
        // check below.
        symbols.setDecimalSeparator('.');
        decimalFormat = new DecimalFormat("#,##0.00", symbols);
        decimalFormat.setMaximumFractionDigits(decimalPlaces);
        final AbstractDocument doc = (AbstractDocument) getDocument();
        // Checks the text as it would look after the edit. Commas are stripped first, so grouped
        // text written by setDoubleValue is accepted. With 2 decimal places "12.34" passes, while
        // "12.345" or "1.2.3" is dropped silently; a ParseException drops the edit too.
        doc.setDocumentFilter(new DocumentFilter() {
            @Override
            public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                String currentText = fb.getDocument().getText(0, fb.getDocument().getLength());
                currentText = currentText.substring(0, offset) + text + currentText.substring(offset + length);
                try {
                    final String newText = currentText.replace(",", "");
                    if (newText.indexOf('.') != newText.lastIndexOf('.')) {
                        return;
                    }
                    final int dotIndex = newText.indexOf('.');
                    if (dotIndex != -1 && newText.length() - dotIndex - 1 > decimalPlaces) {
                        return;
                    }
                    if (!newText.isEmpty()) {
                        decimalFormat.parse(newText);
                    }
                    super.replace(fb, offset, length, text, attrs);
                } catch (ParseException e) {}
            }
        });


        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                String currentText = getText();

                if (!Character.isDigit(c) && c != '.' && c != '\b' && c != '\u007f') {
                    e.consume();
                }
                else if (c == '.' && (currentText.contains(".") || currentText.isEmpty())) {
                    e.consume();
                }
            }
        });
    }

    /**
     * Sets if the field will be only time (HH:mm:ss)
     */
    public void onlyTimeAllowed() {
        try {
            onlyTimeAllowed(new SimpleDateFormat("HH:mm:ss"), new MaskFormatter("##:##:##"));
        } catch (final ParseException ignored) {
            /* It won't happen. */
        }
    }

    /**
     * Sets if the field will be only time
     *
     * @param customDateFormat   a {@link SimpleDateFormat} object
     * @param customMaskFormatter a {@link MaskFormatter} object
     */
    public void onlyTimeAllowed(@Nonnull final SimpleDateFormat customDateFormat, @Nonnull final MaskFormatter customMaskFormatter) {
        enableOnlyType(AllowedDataTypesEnum.ONLY_TIME);
        // The format and the mask must agree char for char, since the masked text is parsed by the
        // format.
        installDateMask(customDateFormat, customMaskFormatter);
    }

    /**
     * Sets if the field will be only date (dd/MM/yyyy)
     */
    public void onlyDateAllowed() {
        try {
            onlyDateAllowed(new SimpleDateFormat("dd/MM/yyyy"), new MaskFormatter("##/##/####"));
        } catch (final ParseException ignored) {
            /* It won't happen. */
        }
    }

    /**
     * Sets if the field will be only date
     *
     * @param customDateFormat   a {@link SimpleDateFormat} object
     * @param customMaskFormatter a {@link MaskFormatter} object
     */
    public void onlyDateAllowed(@Nonnull final SimpleDateFormat customDateFormat, @Nonnull final MaskFormatter customMaskFormatter) {
        enableOnlyType(AllowedDataTypesEnum.ONLY_DATE);
        installDateMask(customDateFormat, customMaskFormatter);
    }

    /**
     * Sets if the field will be only datetime (dd/MM/yyyy HH:mm)
     */
    public void onlyDateTimeAllowed() {
        try {
            onlyDateTimeAllowed(new SimpleDateFormat("dd/MM/yyyy HH:mm"), new MaskFormatter("##/##/#### ##:##"));
        } catch (final ParseException ignored) {
            /* It won't happen. */
        }
    }

    /**
     * Sets if the field will be only datetime
     *
     * @param customDateFormat   a {@link SimpleDateFormat} object
     * @param customMaskFormatter a {@link MaskFormatter} object
     */
    public void onlyDateTimeAllowed(@Nonnull final SimpleDateFormat customDateFormat, @Nonnull final MaskFormatter customMaskFormatter) {
        enableOnlyType(AllowedDataTypesEnum.ONLY_DATE_TIME);
        installDateMask(customDateFormat, customMaskFormatter);
    }

    public Integer getIntegerValue() {
        final String text = getText();
        // Empty text returns the default given to onlyNumbersAllowed, 0 if none; non-digit text
        // throws NumberFormatException.
        if (text == null || text.isEmpty()) {
            return defaultIntEmptyValue;
        }
        else {
            return Integer.parseInt(text);
        }
    }

    public void setIntegerValue(final Integer value) {
        this.setText(value != null ? String.valueOf(value) : null);
    }

    public double getDoubleValue() throws ParseException {
        // Requires onlyDoubleAllowed first, since decimalFormat is only set there. Grouping commas
        // are stripped: "1,234.5" gives 1234.5.
        final String text = getText().replaceAll(",", "");
        return decimalFormat.parse(text).doubleValue();
    }

    public void setDoubleValue(final double value) {
        // With 2 decimal places, 1234.5 is written as "1,234.50".
        this.setText(decimalFormat.format(value));
    }

    /**
     * Returns the {@link Date} object
     *
     * @return {@link Date} object
     */
    public Date getDate() {
        final Date date;
        try {
            // Empty or invalid text focuses the field, marks it on error and returns null, so
            // callers must check for null.
            date = dateFormat.parse(getText());
        } catch (final ParseException ex) {
            requestFocus();
            setOnError(true);
            return null;
        }
        return date;
    }

    /**
     * Returns the String
     *
     * @return String
     */
    public String getDateAsString() {
        String value = "";
        // An empty mask, or no mask installed, returns "" without marking an error.
        if (maskFormatter == null || isDateEmpty()) {
            return value;
        }
        try {
            // Parsing and then formatting rewrites the text in the format's own layout.
            value = dateFormat.format(dateFormat.parse(getText()));
        } catch (final ParseException ex) {
            requestFocus();
            setOnError(true);
            value = "";
        }
        return value;
    }

    /**
     * Checks if the field contains date data or not
     *
     * @return true or false
     */
    public boolean isDateEmpty() {
        // With mask "##/##/####" and placeholder '_', the empty text is "__/__/____". Requires a
        // mask to be installed.
        final String mask = maskFormatter.getMask().replaceAll("#", String.valueOf(maskFormatter.getPlaceholderCharacter()));
        return mask.equals(getText());
    }

    public void setTime(final Date date) {
        setDate(date);
    }

    public void setDate(final Date date) {
        // A null date clears the text.
        this.setText(date != null ? dateFormat.format(date) : "");
    }

    public Date getDateTime() {
        return getDate();
    }

    public String getDateTimeAsString() {
        return getDateAsString();
    }

    public void setDateTime(final Date dateTime) {
        setDate(dateTime);
    }

    /**
     * Checks whether the field will not permit empty input
     *
     * @return TRUE or FALSE
     */
    public boolean cannotBeEmpty() {
        return cannotBeEmpty;
    }

    /**
     * Sets TRUE if the field cannot be empty
     *
     * @param trueOrFalse true or false
     */
    public void cannotBeEmpty(final boolean trueOrFalse) {
        cannotBeEmpty = trueOrFalse;
    }

    private void setMouseOver(final boolean isMouseOver) {
        this.isMouseOver = isMouseOver;
        refreshBorder();
    }

    /**
     * Checks if the field is empty or not
     *
     * @return whether the field is empty or not
     */
    public boolean isEmpty() {
        // For date fields an unfilled mask counts as empty and a partly filled one does not;
        // otherwise whitespace-only text is empty.
        if (isDateTimeField()) {
            return isDateEmpty();
        }
        return getText().trim().isEmpty();
    }

    /**
     * Sets the max length allowed for user input
     *
     * @param maxAmountOfChars max amount of chars
     */
    public void setMaxLength(final int maxAmountOfChars) {
        this.maxLengthAllowed = maxAmountOfChars;
    }

    /**
     * Erases the field text, remove UI on_error or on_focus, etc
     */
    public void reset() {
        setFocused(false);
        setOnError(false);
        // The text is cleared on a later event-queue turn, so getText right after reset still
        // returns the old text.
        SwingUtilities.invokeLater(() -> setText(""));
    }

    /**
     * Installs the mask into the field, also the date format
     * @param dateFormat {@link SimpleDateFormat}
     * @param maskFormatter {@link MaskFormatter}
     */
    private void installDateMask(final SimpleDateFormat dateFormat, final MaskFormatter maskFormatter) {
        this.dateFormat = dateFormat;
        // Non-lenient parsing rejects out-of-range values such as day 32 instead of rolling them
        // into the next month.
        this.dateFormat.setLenient(false);
        if (this.maskFormatter != null) {
            // The previous mask is removed so only one formatter drives the text.
            this.maskFormatter.uninstall();
        }
        this.maskFormatter = maskFormatter;
        // isDateEmpty compares the text against the mask filled with this placeholder.
        this.maskFormatter.setPlaceholderCharacter('_');
        this.maskFormatter.install(this);
    }

    private void initAllowedDataMap() {
        for (AllowedDataTypesEnum values : AllowedDataTypesEnum.copyOfValues()) {
            allowedDataMap.put(values, false);
        }
    }

    private void enableOnlyType(final AllowedDataTypesEnum valueToEnable) {
        for (final Map.Entry<AllowedDataTypesEnum, Boolean> entry : allowedDataMap.entrySet()) {
            // Afterwards exactly one type is true.
            entry.setValue(entry.getKey() == valueToEnable);
        }
    }

    /**
     * Disables the field border
     */
    public void disableBorder() {
        this.isBorderDisabled = true;
        refreshBorder();
    }

    public boolean isDateTimeField() {
        return isOnlyDateAllowed() || isOnlyDateTimeAllowed() || isOnlyTimeAllowed();
    }

    public boolean allowBlankSpaces() {
        return allowBlankSpaces;
    }

    public void setAllowBlankSpaces(boolean allowBlankSpaces) {
        this.allowBlankSpaces = allowBlankSpaces;
    }

    public void setForbiddenChars(char[] chars) {
        this.forbiddenChars = chars;
    }

    public void blockForbiddenLabelsChars() {
        this.blockForbiddenLabelsChars = true;
    }

    /**
     * Checks whether any input restriction is present.
     * @return True if any input restriction exists, false otherwise.
     */
    private boolean hasInputRestrictions() {
        // Paste filtering only runs when one of these is set.
        return !allowBlankSpaces || forbiddenChars != null || blockForbiddenLabelsChars;
    }

    /**
     * Removes any forbidden characters from the input text based on the field's restrictions.
     * @param textToParse The input text.
     * @return The text after removing any forbidden characters.
     */
    private String removeForbiddenChars(String textToParse) {
        if (!allowBlankSpaces) {
            textToParse = textToParse.replaceAll("\\s", "");
        }

        if (forbiddenChars != null) {
            for (char forbiddenChar : forbiddenChars) {
                textToParse = textToParse.replace(String.valueOf(forbiddenChar), "");
            }
        }

        if (blockForbiddenLabelsChars) {
            char[] chars = textToParse.toCharArray();
            for (char c : chars) {
                // Same rule as the key check: chars above 127 are removed except the four listed.
                if (c > 127 && c != '\u00f1' && c != '\u00f2' && c != '\u00f3' && c != '\u00f4') {
                    textToParse = textToParse.replaceAll(String.valueOf(c), "");
                }
            }
        }

        return textToParse;
    }

    @Override
    public void paste() {
        // Pasted text goes through the same rules as typed text. With blank spaces barred, pasting
        // "x y" at offset 2 of "abcd" gives "abxycd" and leaves the caret at 4.
        if (this.hasInputRestrictions()){
            try {

                final Clipboard clipboard = this.getToolkit().getSystemClipboard();
                final Transferable contents = clipboard.getContents(this);

                if (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    String pastedText = (String) contents.getTransferData(DataFlavor.stringFlavor);

                    pastedText = removeForbiddenChars(pastedText);

                    // Replace the current selection with the allowed text.
                    String currentText = getText();
                    int selectionStart = getSelectionStart();
                    int selectionEnd = getSelectionEnd();
                    String newText = currentText.substring(0, selectionStart) + pastedText + currentText.substring(selectionEnd);

                    setText(newText);
                    setCaretPosition(selectionStart + pastedText.length());
                }

            } catch (Exception e1) {
                // Any failure reading the clipboard or building the text falls back to the default
                // paste, which does not filter.
                super.paste();
            }
        }else{
            super.paste();
        }
    }

    @Override
    public String toString() {
        // The component name, or "" when none is set; never null.
        return Strings.nullToEmpty(getName());
    }

}
