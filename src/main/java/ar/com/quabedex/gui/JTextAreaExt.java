package ar.com.quabedex.gui;

import com.google.common.base.Strings;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;

/**
 * A customized {@link JTextArea}
 */
public class JTextAreaExt extends JTextArea {

    private boolean isFocused;
    private boolean isOnError;
    private boolean cannotBeEmpty;
    private boolean isMouseOver;
    private int maxLengthAllowed;
    private int oldLength;



    /**
     * Colors are read from UIManager once, when the class loads, so a look and feel set later does
     * not change these borders. Each border keeps 1px top and bottom and 4px left and right
     * padding inside the line.
     */
    private static final Border focusedBorder = new CompoundBorder(new LineBorder(UIManager.getDefaults().getColor("TextField.selectionBackground")), new EmptyBorder(new Insets(1, 4, 1, 4)));

    private static final Border normalBorder = new CompoundBorder(new LineBorder(UIManager.getDefaults().getColor("TextField.background")), new EmptyBorder(new Insets(1, 4, 1, 4)));

    private static final Border hoverBorder = new CompoundBorder(new LineBorder(UIManager.getDefaults().getColor("TextField.inactiveBackground")), new EmptyBorder(new Insets(1, 4, 1, 4)));

    private static final Border focusedErrorBorder = new CompoundBorder(new LineBorder(Color.RED), new EmptyBorder(new Insets(1, 4, 1, 4)));

    private static final Border errorBorder = new CompoundBorder(new LineBorder(new Color(210, 0, 0)), new EmptyBorder(new Insets(1, 4, 1, 4)));

    public JTextAreaExt() {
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

        // Only insertUpdate is overridden below, so deletions reach onTextChanged through key
        // release instead.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(final KeyEvent evt) {
                onTextChanged();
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

        getDocument().addDocumentListener(new DocumentListenerExt(){

            @Override
            public void insertUpdate(final DocumentEvent e) {
                onTextChanged();
            }
        });

        // Sets the starting border; every flag is still false here, so this is normalBorder.
        refreshBorder();
    }

    /**
     * Priority: hidden or disabled always shows normalBorder, focus comes next, and hover is
     * ignored while on error so the red line stays visible.
     */
    private void refreshBorder() {
        if (isVisible() && isEnabled()) {
            if (isFocused) {
                setBorder(isOnError ? focusedErrorBorder : focusedBorder);
            }
            else if (isMouseOver && !isOnError) {
                setBorder(hoverBorder);
            }
            else {
                setBorder(isOnError ? errorBorder : normalBorder);
            }
        }
        else {
            setBorder(normalBorder);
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
        // The error flag is set first so the single refresh in setFocused paints both changes.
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
    }

    private void onTextChanged() {
        final int currentLength = getText().length();

        // The document cannot be changed while it is notifying its listeners, so the cut is
        // deferred to the event queue. With a limit of 5, pasting "abcdefg" leaves "abcde". A
        // limit of 0 or less means no limit.
        if (maxLengthAllowed > 0 && currentLength > maxLengthAllowed) {
            SwingUtilities.invokeLater(() -> setText(getText().substring(0, maxLengthAllowed)));
        }
        // An error already shown is kept until the length changes, so an error set by setOnError
        // survives keys such as arrows that do not edit the text. Otherwise the error comes from
        // the emptiness rule alone.
        if (!isOnError || currentLength != oldLength) {
            isOnError = cannotBeEmpty && isEmpty();
        }
        oldLength = currentLength;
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
        // Takes effect on the next text change; the current error flag is not recomputed here.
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
        // Whitespace-only text counts as empty.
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

    @Override
    public String toString() {
        // The component name, or "" when none is set; never null.
        return Strings.nullToEmpty(getName());
    }
}
