/*
 * Product filter: the user types a product reference or picks a product in a finder dialog, and
 * the chosen product is kept in selectedProduct. Leaving the reference field looks the reference
 * up through DataLogicSales, while the button opens JProductFinder and then runs the change
 * listener. getValue gives the product ID for the where clause, and getValueInfo gives the
 * reference for the info text. Enabling can be redirected to a registered action, with
 * setEnableEditing as the direct toggle.
 */
package ar.com.quabedex.filter;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.panels.JProductFinder;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * Campo de filtro para Productos
 * 
 */
public class ProductFilterItem extends FilterItem<Object> {

	private JTextField referenceField;
	private JTextField nameField;
	private JButton searchButton;
	private ProductInfoExt selectedProduct;
	private Runnable changeListener;
	private ActionListener editingListener;

	public ProductFilterItem(ColumnDefinition columnDefinition) {
		super(new ColumnDefinition[] { columnDefinition });
		this.referenceField = makeJTextFieldPpal(columnDefinition.getName());
		this.nameField = makeJTextFieldSecond();
		this.jPanel.add(referenceField);
		this.jPanel.add(nameField);

		this.searchButton = makeJButton("search.png");
		this.searchButton.addActionListener(getButtonEvent());
		this.searchButton.setFocusable(false);
		this.jPanel.add(searchButton);

		referenceField.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				// The result is ignored here; failures already clear the field and show a message.
				executeEvent();
			}
		});
	}

	/** Funcion principal del componente, buscar un elemento a partir de un campo de referencia */
	@Override
	public boolean executeEvent() {
		String text = referenceField.getText();
		// Empty text clears the selection and counts as success, so an empty filter does not block
		// the panel's executeEvent.
		if (text != null && !text.isEmpty()) {
			try {
				DataLogicSales dlSales = InjectorHolder.getInjector().getInstance(DataLogicSales.class);
				selectedProduct = dlSales.getProductInfoByReference(text);
			} catch (BasicException ex) {
				// On a lookup error both fields and the selection are cleared, and false is
				// returned.
				selectedProduct = null;
				referenceField.setText("");
				nameField.setText("");
				XPos.messageError(AppLocal.getIntString("message.scannerfail2"), new String[] { ex.getMessage() });
				return false;
			}
			if (selectedProduct != null) {
				nameField.setText(selectedProduct.getName());
				return true;
			} else {
				// The typed text is kept for the warning before the field is cleared; the name
				// field keeps its old text while selectedProduct is null.
				String aux = text;
				referenceField.setText("");
				XPos.messageWarning(AppLocal.getIntString("message.noproduct"), aux);
				return false;
			}
		} else {
			selectedProduct = null;
			nameField.setText("");
			return true;
		}
	}

	/** Acción del boton */
	protected ActionListener getButtonEvent() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ProductInfoExt product = JProductFinder
						.showMessage(parent,
								InjectorHolder.getInjector().getInstance(DataLogicSales.class), 1, 0);
				if (product != null) {
					selectedProduct = product;
					nameField.setText(selectedProduct.getName());
					referenceField.setText(selectedProduct.getReference());
					// Runs the listener given to onFilterChange, so one must be registered before
					// the button is used.
					changeListener.run();
				}
			}
		};
	}

	@Override
	public Component getComponent() {
		return jPanel;
	}

	@Override
	public Object getValue() {
		Object[] obj = new Object[2];
		if (selectedProduct != null) {
			obj[0] = QBFCompareEnum.COMP_EQUALS;
			// The ID, not the reference, goes into the SQL condition built by the panel.
			obj[1] = selectedProduct.getID();
		} else {
			obj[0] = QBFCompareEnum.COMP_NONE;
			obj[1] = "";
		}
		return obj;
	}

	@Override
	public void onFilterChange(Runnable listener) {
		this.changeListener = listener;
	}

	/** Habilita o deshabilita el campo, o delega en el evento registrado */
	@Override
	public void enableComponents(boolean enable) {
		// When an action is registered it decides what to do and receives the flag as the command
		// string, e.g. "false"; otherwise both controls are toggled directly.
		if (editingListener != null)
			editingListener.actionPerformed(new ActionEvent(this, 0, String.valueOf(enable)));
		else {
			referenceField.setEnabled(enable);
			searchButton.setEnabled(enable);
		}
	}

	/** Da el foco al campo de referencia */
	@Override
	public void selectedFirst() {
		referenceField.requestFocus();
		referenceField.selectAll();

	}

	/** Indica si hay algun valor en el campo */
	@Override
	public boolean isEditing() {
		return referenceField.getText() != null && !referenceField.getText().isEmpty();
	}

	@Override
	public Object getValueInfo() {
		Object[] obj = new Object[2];
		if (selectedProduct != null) {
			obj[0] = QBFCompareEnum.COMP_EQUALS;
			obj[1] = selectedProduct.getReference();
		} else {
			obj[0] = QBFCompareEnum.COMP_NONE;
			obj[1] = "";
		}
		return obj;
	}

	@Override
	public void clearFilter() {
		// Resets text and selection without calling the change listener.
		referenceField.setText("");
		nameField.setText("");
		selectedProduct = null;
	}

	/** Agrega el evento */
	@Override
	public void addActionListenerEnableEditing(ActionListener action) {
		// Only one action is kept; a later call replaces the earlier one.
		editingListener = action;
	}

	/** Habilita el campo */
	public void setEnableEditing(boolean enable) {
		referenceField.setEnabled(enable);
		searchButton.setEnabled(enable);
	}

	@Override
	public boolean filterIsFocusOwner() {
		return referenceField.isFocusOwner();
	}
}
