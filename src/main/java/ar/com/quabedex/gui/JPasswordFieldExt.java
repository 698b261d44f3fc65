/*
 * Password field that shows focus, hover and error through its border and enforces optional
 * digits-only, maximum-length and non-empty rules. Key releases, and deferred document insertions,
 * both call validateInput. That method rewrites offending text, recomputes the error flag and
 * redraws the border. updateBorder picks among four shared borders and does nothing while the
 * field is hidden or disabled.
 */
package ar.com.quabedex.gui;

import ar.com.quabedex.data.DataUtils;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;

@SuppressWarnings("serial")
public class JPasswordFieldExt extends JPasswordField {
	private boolean isFocused;
	private boolean isOnError;
	private boolean onlyNumbersAllowed;
	private boolean cannotBeEmpty;
	private boolean isMouseOver;
	private int maxLengthAllowed;
	private int oldLength;
	private static final Border focusedBorder = new CompoundBorder(new LineBorder(UIManager.getDefaults().getColor("TextField.selectionBackground")), new EmptyBorder(new Insets(1, 4, 1, 4)));
	private static final Border unfocusedBorder = new CompoundBorder(new LineBorder(UIManager.getDefaults().getColor("TextField.background")), new EmptyBorder(new Insets(1, 4, 1, 4)));
	private static final Border hoverBorder = new CompoundBorder(new LineBorder(UIManager.getDefaults().getColor("TextField.inactiveBackground")), new EmptyBorder(new Insets(1, 4, 1, 4)));
	private static final Border errorBorder = new CompoundBorder(new LineBorder(Color.RED), new EmptyBorder(new Insets(1, 4, 1, 4)));	
	
	public JPasswordFieldExt() {
		this.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				setFocused(true);
			}

			@Override
			public void focusLost(FocusEvent e) {
				setFocused(false);
			}
		});		
		this.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				validateInput();
			}
		});
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				super.mouseEntered(e);
				setMouseOver(true);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				super.mouseExited(e);
				setMouseOver(false);
			}
		});
		// Only insertions trigger validation here; removals are caught only by key release. It runs
		// after the notification, since the document cannot be changed during its own notification.
		getDocument().addDocumentListener(new DocumentListenerExt() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				SwingUtilities.invokeLater(() -> validateInput());
			}
		});
		
		updateBorder();
	}

	private void updateBorder() {
		if(isVisible() && isEnabled())
			this.setBorder(isFocused ? (isOnError ? errorBorder : focusedBorder) :(isOnError ? errorBorder : (isMouseOver ? hoverBorder : unfocusedBorder)));
	}
	
	public boolean isFocused() {
		return isFocused;
	}
	
	public void setFocused(boolean hasFocus, boolean hasError) {
		this.isOnError = hasError;
		setFocused(hasFocus);
	}
	
	public void setFocused(boolean hasFocus) {
		this.isFocused=hasFocus;
		updateBorder();
	}
	
	private void validateInput() {
		// currentLength is taken before any rewrite, so after a truncation oldLength still holds
		// the longer length, and the revalidation triggered by the truncation's own insert sees a
		// length change.
		char[] currentPassword = this.getPassword();
		int currentLength = currentPassword.length;

		// Non-numeric input is overwritten with the same number of NUL characters rather than
		// removed; isEmpty counts those as empty, so the field then reads as empty.
		if ((this.onlyNumbersAllowed) && (currentLength > 0) && (!DataUtils.isNumeric(new String(currentPassword)))) {
			Arrays.fill(currentPassword, '\0');
			this.setText(new String(currentPassword));
		}

		// Keeps only the first maxLengthAllowed characters; with a limit of 4, pasting 123456
		// leaves 1234. A limit of zero or less means there is no limit.
		if (maxLengthAllowed > 0 && currentLength > maxLengthAllowed) {
			char[] truncatedPassword = new char[maxLengthAllowed];
			System.arraycopy(currentPassword, 0, truncatedPassword, 0, maxLengthAllowed);
			this.setText(new String(truncatedPassword));
		}

		// An error set from outside stays until the length changes; otherwise the flag is
		// recomputed from cannotBeEmpty and isEmpty. For example, after setOnError(true) on text
		// of length 5, a key release that leaves the length at 5 keeps the error.
		if (!isOnError || currentLength != oldLength)
			this.isOnError = (cannotBeEmpty) && (this.isEmpty());

		oldLength = currentLength;

		updateBorder();
	}

	public void setOnError(boolean hasError) {
		this.isOnError = hasError;
		updateBorder();
	}
	
	public boolean isOnError() {
		return isOnError;
	}

	public void onlyNumbersAllowed(boolean onlyNumbersAllowed) {
		this.onlyNumbersAllowed = onlyNumbersAllowed;
	}

	public boolean isOnlyNumbersAllowed() {
		return onlyNumbersAllowed;
	}

	public void cannotBeEmpty(boolean trueOrFalse) {
		cannotBeEmpty = trueOrFalse;
	}

	private void setMouseOver(boolean isMouseOver) {
		this.isMouseOver = isMouseOver;
		updateBorder();
	}
	
	/**
	 * Returns true for an empty field and for one holding only NUL characters, such as text
	 * overwritten by the digits-only rule.
	 */
	public boolean isEmpty() {
		char[] password=getPassword();
		
		for(char c:password) {
			if(c!='\0')
				return false;
		}
		
		return true;
	}
	
	public void setMaxLength(int maxAmountOfChars) {
		this.maxLengthAllowed=maxAmountOfChars;
	}

	/**
	 * Clears focus and error before the text. Because setText("") inserts nothing, the document
	 * listener does not revalidate, and the error flag stays false even when cannotBeEmpty is set.
	 */
	public void reset(){
		setFocused(false);
		setOnError(false);
		setText("");
	}
}
