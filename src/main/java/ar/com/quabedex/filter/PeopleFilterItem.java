package ar.com.quabedex.filter;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.pos.customers.CustomerInfo;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.customers.JCustomerFinder;
import com.telvozo.pos.forms.AppLocal;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Campo de filtro para Clientes y otras personas
 * 
 */
public class PeopleFilterItem extends FilterItem<Object> {

	protected JTextField textSearch;
	protected JTextField fill;
	protected JButton buttonSearch;
	protected Runnable listener;
	protected CustomerInfo customer;
	/** Indica si el texto cambió sin haberse ejecutado la búsqueda */
	private boolean textChanged = false;
	/** Indica si se ejecuta la búsqueda al perder el foco */
	private boolean searchOnFocusLost = true;
	/** Desactivado mientras el texto se asigna desde el código */
	private boolean listenForTyping = true;

	/**
	 * @param columnDefinition
	 */
	public PeopleFilterItem(ColumnDefinition columnDefinition) {
		super(new ColumnDefinition[] { columnDefinition });

		this.textSearch = makeJTextFieldPpal(columnDefinition.getName());
		this.fill = makeJTextFieldSecond();
		jPanel.add(textSearch);
		jPanel.add(fill);

		buttonSearch = makeJButton("kuser.png");
		buttonSearch.addActionListener(getButtonEvent());
		buttonSearch.setFocusable(false);
		jPanel.add(buttonSearch);

		// evento al salir del foco del campo
		textSearch.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				textSearch.selectAll();
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (searchOnFocusLost && executeEvent()) {
					textChanged = false;
					searchOnFocusLost = false;
				}
			}
		});

		// marca el texto como modificado cuando lo cambia el usuario
		textSearch.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				// User typing drops the previous customer, so getValue returns COMP_NONE until a
				// new search succeeds.
				if (listenForTyping) {
					textChanged = true;
					searchOnFocusLost = true;
					customer = null;
				} else {
					textChanged = false;
					searchOnFocusLost = false;
				}
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				// This ignores listenForTyping. When code replaces the text, Swing removes and
				// then inserts, and the insert branch clears both flags again.
				textChanged = true;
				searchOnFocusLost = true;
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});

		// evento al presionar enter
		textSearch.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
				// Key events of this type carry no key code, so Enter is detected by its '\n'
				// character. The flags are cleared afterwards so the focus loss that follows does
				// not search a second time.
				if (textChanged && (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyChar() == '\n')) {
					executeEvent();
					textChanged = false;
					searchOnFocusLost = false;
				} else if (!textChanged && e.getKeyCode() != KeyEvent.VK_ENTER && e.getKeyChar() == '\n') {
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
	}

	/**
	 * Funcion principal del componente, buscar un elemento a partir de un campo de
	 * referencia
	 * 
	 * @return boolean
	 */
	@Override
	public boolean executeEvent() {
		String text = textSearch.getText();
		// The customer is cleared before the lookup, so a failed or empty search never leaves the
		// previous customer selected.
		customer = null;
		if (text != null && !text.isEmpty()) {
			XPos.AppView().waitCursorBegin();
			try {
				searchPerKey(text);
			} catch (BasicException ex) {
				textSearch.setText("");
				customer = null;
				messageNoLoad(ex);
				return false;
			} finally {
				// The wait cursor is ended even when the lookup throws.
				XPos.AppView().waitCursorEnd();
			}
			if (customer != null) {
				listenForTyping = false;
				fill.setText(customer.getName());
				listenForTyping = true;
				return true;
			} else {
				// Clearing the text fires removeUpdate, which marks the field as changed again.
				textSearch.setText("");
				fill.setText("");
				messageNoExists(text);
				return false;
			}
		} else {
			// Empty text counts as success with no customer, so the filter becomes inactive.
			fill.setText("");
			return true;
		}
	}

	/** Muestra ventana de advertencia con no existencia de cliente */
	protected void messageNoExists(String aux) {
		XPos.messageWarning(AppLocal.getIntString("message.notexistcustomer", aux));
	}

	/** Muestra ventada de advertencia de carga */
	protected void messageNoLoad(BasicException ex) {
		XPos.messageWarning(AppLocal.getIntString("message.notloadpeople"), ex);
	}

	/** Busca datos del formulario en base a la llave unica */
	protected void searchPerKey(String searchkey) throws BasicException {
		customer = InjectorHolder.getInjector().getInstance(DataLogicCustomers.class)
				.getPeoplePerSearchKey(searchkey);
	}

	/** Busca el formulario */
	protected JCustomerFinder search() {
		return JCustomerFinder.getPeopleFinder(parent,
				InjectorHolder.getInjector().getInstance(DataLogicCustomers.class));
	}

	/** Acción del boton */
	protected ActionListener getButtonEvent() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JCustomerFinder finder = search();
				// The finder is loaded with a null filter before it is shown.
				finder.search(null);
				finder.setVisible(true);
				CustomerInfo selected = finder.getSelectedCustomer();
				if (selected != null) {
					customer = selected;
					fill.setText(customer.getName());
					// The search key is set with listening off, so the insert does not null the
					// customer just chosen and focus loss does not search again.
					listenForTyping = false;
					textSearch.setText(customer.getSearchkey());
					textSearch.requestFocus();
					listenForTyping = true;
				}
			}
		};
	}

	/** Obtiene el componente para agregar al panel */
	@Override
	public Component getComponent() {
		return jPanel;
	}

	@Override
	public Object getValue() {
		Object[] obj = new Object[2];
		if (customer != null) {
			obj[0] = QBFCompareEnum.COMP_EQUALS;
			// A column named "searchkey" (in any case) is filtered by search key. Any other column
			// is filtered by customer id.
			if (getColumnDefinition().get(0).getName().equalsIgnoreCase("searchkey")) {
				obj[1] = customer.getSearchkey();
			} else {
				obj[1] = customer.getId();
			}
		} else {
			obj[0] = QBFCompareEnum.COMP_NONE;
			obj[1] = "";
		}
		return obj;
	}

	@Override
	public void onFilterChange(Runnable listener) {
		this.listener = listener;
	}

	/** Deshabilita o habilita el cuadro de texto y el boton para realizar búsqueda */
	@Override
	public void enableComponents(boolean enable) {
		textSearch.setEnabled(enable);
		buttonSearch.setEnabled(enable);
	}

	/** Selecciona el primer elemento del formulario */
	@Override
	public void selectedFirst() {
		textSearch.requestFocus();
		textSearch.selectAll();
	}

	/** Indica si hay algun valor en el campo */
	@Override
	public boolean isEditing() {
		return textSearch.getText() != null && !textSearch.getText().isEmpty();
	}

	/** Indica si no quedan cambios de texto sin buscar */
	@Override
	public boolean canExecute() {
		// Unsearched text blocks execution until a search or Enter clears the flag.
		return !textChanged;
	}

	@Override
	public Object getValueInfo() {
		Object[] obj = new Object[2];
		if (customer != null) {
			obj[0] = QBFCompareEnum.COMP_EQUALS;
			// The info text always shows the search key, whatever column the filter uses.
			obj[1] = customer.getSearchkey();
		} else {
			obj[0] = QBFCompareEnum.COMP_NONE;
			obj[1] = "";
		}
		return obj;
	}

	@Override
	public boolean filterIsFocusOwner() {
		return textSearch.isFocusOwner();
	}
}
