/*
 * Combo box that shows focus, hover and error through its border. Its focus and mouse listeners
 * sit on the editor's text field when the combo is editable, or on the combo and its child
 * components when it is not. Each change calls updateBorder, which picks one of eight shared
 * borders from the flags. Each action event re-derives the error flag from cannotBeEmpty and
 * isEmpty, while setOnError and the two-argument setFocused set it directly.
 */
package ar.com.quabedex.gui;

import com.google.common.base.Strings;
import com.telvozo.data.gui.ObjectInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

@SuppressWarnings("serial")
public class JComboBoxExt<E> extends JComboBox<E> {
	private boolean isFocused;
	private boolean isOnError;
	private boolean cannotBeEmpty;
	private boolean isMouseOver;
	/**
	 * These borders are static, so their colours are read from UIManager once, when the class
	 * loads, and every instance shares them.
	 */
	private static final Border focusedBorder = new CompoundBorder(new LineBorder(UIManager.getDefaults().getColor("TextField.selectionBackground")), new EmptyBorder(new Insets(1, 4, 1, 4)));
	private static final Border focusedFlatBorder = new CompoundBorder(new LineBorder(UIManager.getDefaults().getColor("TextField.selectionBackground")), new EmptyBorder(new Insets(0, 0, 0, 0)));
	private static final Border unfocusedBorder = new CompoundBorder(new LineBorder(UIManager.getDefaults().getColor("TextField.background")), new EmptyBorder(new Insets(1, 4, 1, 4)));
	private static final Border disabledBorder = new CompoundBorder(new LineBorder(UIManager.getDefaults().getColor("TextField.inactiveBackground")), new EmptyBorder(new Insets(0, 0, 0, 0)));
	private static final Border inactiveBorder = new CompoundBorder(new LineBorder(UIManager.getDefaults().getColor("TextField.inactiveBackground")), new EmptyBorder(new Insets(1, 4, 1, 4)));
	private static final Border hoverBorder = new CompoundBorder(new LineBorder(UIManager.getDefaults().getColor("TextField.background")), new EmptyBorder(new Insets(0, 0, 0, 0)));
	private static final Border errorBorder = new CompoundBorder(new LineBorder(new Color(210, 0, 0)), new EmptyBorder(new Insets(1, 4, 1, 4)));
	private static final Border errorFocusedBorder = new CompoundBorder(new LineBorder(Color.RED), new EmptyBorder(new Insets(1, 4, 1, 4)));

	public JComboBoxExt() {
		this(true);
	}

	/**
	 * Editability is set before the listeners are attached because getInputComponent uses it to
	 * choose between the editor field and the combo itself.
	 */
	public JComboBoxExt(boolean isEditable) {
		setEditable(isEditable);
		getInputComponent().addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				setFocused(true);
			}

			@Override
			public void focusLost(FocusEvent e) {
				setFocused(false);
			}
		});
		getInputComponent().addMouseListener(new MouseAdapter() {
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
		if (!isEditable) {
			// The combo's child components receive their own mouse events, so hover is tracked on
			// each of them as well.
			for (int i = 0; i < getComponentCount(); i++) {
				if (getComponent(i) instanceof JComponent) {
					getComponent(i).addMouseListener(new MouseAdapter() {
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
				}
			}
		}
		
		this.addActionListener(e -> updateErrorState());
		
		updateBorder();
	}

	/**
	 * Calls the no-argument constructor, so a combo built from a model is always editable.
	 */
	public JComboBoxExt(ComboBoxModel<E> aModel) {
		this();
		setModel(aModel);
	}

	private Component getInputComponent() {
		return isEditable() ? getEditor().getEditorComponent() : this;
	}

	private void updateBorder() {
		// A hidden or disabled combo always gets disabledBorder on the combo itself, whatever the
		// flags.
		if (isVisible() && isEnabled()) {
			// When the combo is editable, the border goes on the editor field. An error gives
			// errorFocusedBorder when focused and errorBorder otherwise. Without an error, focus
			// gives focusedBorder when editable or focusedFlatBorder when not, and hover gives
			// inactiveBorder or hoverBorder. In the remaining case the border is unfocusedBorder
			// or disabledBorder.
			JComponent componentToRefresh = isEditable() ? (JTextField) getEditor().getEditorComponent() : this;

			componentToRefresh.setBorder(isFocused ? (isOnError ? errorFocusedBorder : (isEditable() ? focusedBorder : focusedFlatBorder)) : (isOnError ? errorBorder : (isMouseOver ? (isEditable() ? inactiveBorder : hoverBorder)
					: (isEditable() ? unfocusedBorder : isOnError ? errorBorder : disabledBorder))));
		} else
			setBorder(disabledBorder);

		revalidate();
		repaint();
	}

	public boolean isFocused() {
		return isFocused;
	}

	/**
	 * Sets the error flag first, so the single border update inside setFocused reflects both
	 * values.
	 */
	public void setFocused(boolean hasFocus, boolean hasError) {
		this.isOnError = hasError;
		setFocused(hasFocus);
	}

	public void setFocused(boolean hasFocus) {
		this.isFocused = hasFocus;
		updateBorder();
	}
	
	private void updateErrorState() {
		// Flags an error only when cannotBeEmpty is on and isEmpty is true; for example, an
		// editable combo with blank text and cannotBeEmpty set turns red on its next action event.
		isOnError = (!cannotBeEmpty) || (!isEmpty()) ? false : true;

		updateBorder();

	}

	public void setOnError(boolean hasError) {
		this.isOnError = hasError;
		updateBorder();
	}

	public boolean isOnError() {
		return isOnError;
	}

	public boolean cannotBeEmpty() {
		return cannotBeEmpty;
	}

	/**
	 * Only stores the flag; it takes effect at the next action event.
	 */
	public void cannotBeEmpty(boolean trueOrFalse) {
		cannotBeEmpty = trueOrFalse;
	}

	private void setMouseOver(boolean isMouseOver) {
		this.isMouseOver = isMouseOver;
		updateBorder();
	}
	
	public boolean isEmpty() {
		// For an editable combo, emptiness is judged from the editor's current text rather than
		// from the selected item.
		if (isEditable)
			return Strings.isNullOrEmpty(getEditor().getItem().toString());
		
		Object selectedValue = getSelectedItem();
		
		// A selected ObjectInfo whose key is null counts as empty, the same as having no
		// selection.
		if (selectedValue instanceof ObjectInfo)
			return ((ObjectInfo) selectedValue).getKey() == null;
		else
			return getSelectedItem() == null;  
	}
	
	@Override
	public String toString() {
		return Strings.nullToEmpty(getName());
	}
}
