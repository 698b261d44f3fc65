/*
 * A Swing form for viewing and editing one bank record, held as a three-element array of id, name
 * and active flag, that the hosting maintenance screen drives through the EditorRecord callbacks.
 * Each writeValue method sets the mode: the empty state disables everything, insert clears and
 * enables all fields, edit loads a record and locks the id, and delete loads it read-only.
 * loadData and createValue use the same array positions, so a record read into the form comes back
 * out in the same shape. Every text and checkbox change is reported to the DirtyManager passed to
 * the constructor.
 */
package ar.com.quabedex.pos.maintenance;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
 * Esta clase es el editor de bancos.
 * 
 */
public class BankEditor extends JPanel implements EditorRecord{

	/**
	 * The fields that the clear and enable helpers act on when given no explicit components;
	 * filled on the first call to writeValueEOF.
	 */
	List<Component> editables = new LinkedList<Component>();

	
	/** Creates new form BankEditor */
	public BankEditor(AppView app, DirtyManager dirty) {
		// Must run first, because the listener registrations below dereference the fields it
		// creates.
		initComponents();

		// Typing in either text field or toggling the checkbox marks the record dirty through the
		// shared manager.
		text_id.getDocument().addDocumentListener(dirty);
		text_name.getDocument().addDocumentListener(dirty);
		check_active.addActionListener(dirty);

		// Leaves the new form in the empty, disabled state and fills the editables list, replacing
		// the placeholder status text.
		writeValueEOF();
	}

	private void initComponents() {

		label_id = new JLabel();
		text_id = new JTextField();
		text_name = new JTextField();
		label_name = new JLabel();
		label_active = new JLabel();
		check_active = new JCheckBox();
		panel_status = new JPanel();
		label_status = new JLabel();

		// Captions come from the "pos_messages" bundle, so a missing key fails here with the
		// bundle's runtime exception.
		ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
		label_id.setText(bundle.getString("bank.id"));

		// The width of 6 matters little, since the layout below sizes both text fields at 231
		// pixels.
		text_id.setPreferredSize(new Dimension(6, 26));

		text_name.setPreferredSize(new Dimension(6, 26));

		label_name.setText(bundle.getString("bank.name"));
		label_active.setText(bundle.getString("bank.active"));

		panel_status.setLayout(new FlowLayout(FlowLayout.LEFT));

		label_status.setFont(new java.awt.Font("SansSerif", java.awt.Font.BOLD, 18));
		label_status.setText("jLabel1");
		panel_status.add(label_status);

		// Horizontally the status panel spans the form at no less than 380 pixels, and below it a
		// 105-pixel label column, an 18-pixel gap and a 231-pixel field column line up each label
		// with its field.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(
																panel_status,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																380,
																Short.MAX_VALUE)
														.addGroup(
																layout
																		.createSequentialGroup()
																		.addGroup(
																				layout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.TRAILING)
																						.addComponent(
																								label_id,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								105,
																								javax.swing.GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								label_name,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								105,
																								javax.swing.GroupLayout.PREFERRED_SIZE))
																		.addGap(
																				18,
																				18,
																				18)
																		.addGroup(
																				layout
																						.createParallelGroup(
																								javax.swing.GroupLayout.Alignment.LEADING)
																						.addComponent(
																								text_name,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								231,
																								javax.swing.GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								text_id,
																								javax.swing.GroupLayout.PREFERRED_SIZE,
																								231,
																								javax.swing.GroupLayout.PREFERRED_SIZE)))
														.addGroup(
																layout
																		.createSequentialGroup()
																		.addComponent(
																				label_active,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				105,
																				javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addGap(
																				18,
																				18,
																				18)
																		.addComponent(
																				check_active)))
										.addContainerGap()));
		// Vertically the rows stack as status, id, name and active, 18 pixels apart, and the
		// bottom container gap of 146 can grow to absorb extra height.
		layout
				.setVerticalGroup(layout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								layout
										.createSequentialGroup()
										.addComponent(
												panel_status,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(label_id)
														.addComponent(
																text_id,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGap(18, 18, 18)
										.addGroup(
												layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(
																text_name,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(label_name))
										.addGap(18, 18, 18)
										.addGroup(
												layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.TRAILING)
														.addComponent(
																label_active)
														.addComponent(
																check_active))
										.addContainerGap(146, Short.MAX_VALUE)));
	}

	// METODOS DE LA INTERFAZ
	public final void writeValueEOF() {
		// The isEmpty guard keeps repeated calls from adding the three fields to the list again.
		label_status.setText(AppLocal.getIntString("label.recordeof"));
		if (editables.isEmpty()) {
			editables.add(text_id);
			editables.add(text_name);
			editables.add(check_active);
		}
		// An empty array selects the editables branch, so all three fields are cleared.
		clearComponents(new Component[] {});
		setComponentsEnabled(false);
	}

	public void writeValueInsert() {
		// The empty array clears every editable field, leaving blank id and name and an unchecked
		// flag for the new record.
		clearComponents(new Component[] {});

		setComponentsEnabled(true);
		// Only insert mode makes the id editable again, after writeValueEdit may have locked it.
		text_id.setEditable(true);

		label_status.setText(AppLocal.getIntString("label.recordnew"));
	}

	public void writeValueEdit(Object value) {

		// Expects the same Object[] {id, name, active} layout that createValue produces.
		loadData(value);

		setComponentsEnabled(false);
		setComponentsEnabled(true);

		// For a record with id "B1" and name "Norte", the status reads "B1 - Norte".
		label_status.setText(text_id.getText() + " - " + text_name.getText());

		// The status was just set to id and name, so the id field is locked unless that text
		// equals the localized new-record label.
		if (!AppLocal.getIntString("label.recordnew").equalsIgnoreCase(
				label_status.getText())) {
			text_id.setEditable(false);
		}
	}

	public void writeValueDelete(Object value) {

		// The status below is built from the raw array elements, not from the fields loaded by
		// loadData.
		Object[] _data = (Object[]) value;

		loadData(value);

		setComponentsEnabled(false);

		// Formats.STRING turns the id and name into text, followed by the localized deleted-record
		// label.
		label_status.setText(Formats.STRING.formatValue(_data[0]) + " - "
				+ Formats.STRING.formatValue(_data[1]) + " "
				+ AppLocal.getIntString("label.recorddeleted"));
	}

	public void refresh() {
	}

	public Component getComponent() {
		return this;
	}

	public Object createValue() throws BasicException {
		// Positions 0, 1 and 2 match the indices read by loadData, so a value written here loads
		// back unchanged.
		Object[] _data = new Object[3];
		_data[0] = text_id.getText();
		_data[1] = text_name.getText();
		_data[2] = check_active.isSelected();

		return _data;
	}

	// Method to load in memory all panel's data
	public void loadData(Object value) {

		// A value that is not an Object[] fails here with a ClassCastException.
		Object[] _data = (Object[]) value;
		text_id.setText(Formats.STRING.formatValue(_data[0]));
		text_name.setText(Formats.STRING.formatValue(_data[1]));
		// The third element is cast to Boolean and unboxed, so a null active flag throws a
		// NullPointerException.
		check_active.setSelected((Boolean) _data[2]);
	}

	// Clears the given components, or all editable components when none are given.
	private void clearComponents(Component... components) {

		try {

			// A call with no arguments gets a zero-length array, which selects the editables list.
			if (components.length != 0) {
				for (Component c : components) {
					clearComponent(c);
				}
			} else {
				for (Component c : editables) {
					clearComponent(c);
				}
			}
		} catch (Exception e) {
			// Any failure while clearing is rethrown wrapped in BeanFactoryException.
			throw new BeanFactoryException(e);
		}
	}

	private void clearComponent(Component component) {
		// Text fields are emptied and checkboxes unchecked, and any other component type is left
		// untouched.
		if (component instanceof JTextField) {
			((JTextField) component).setText("");
		} else if (component instanceof JCheckBox) {
			((JCheckBox) component).setSelected(false);
		}

	}

	/**
	 * Enables or disables the given components, or all editable components
	 * when none are given.
	 */
	private void setComponentsEnabled(Boolean value, Component... components) {

		try {

			// As in clearComponents, passing no components applies the flag to every entry of
			// editables.
			if (components.length > 0) {
				for (Component c : components) {
					c.setEnabled(value);
				}
			} else {
				for (Component c : editables) {
					c.setEnabled(value);
				}
			}
		} catch (Exception e) {
			// The Boolean is unboxed for setEnabled, so a null value raises an exception inside
			// the try, and it is rethrown wrapped like any other failure.
			throw new BeanFactoryException(e);
		}
	}

	// Variables declaration - do not modify
	private javax.swing.JCheckBox check_active;
	private javax.swing.JLabel label_active;
	private javax.swing.JLabel label_id;
	private javax.swing.JLabel label_name;
	private javax.swing.JLabel label_status;
	private javax.swing.JPanel panel_status;
	/**
	 * Holds the record key; it is editable only in insert mode and locked in edit mode.
	 */
	private javax.swing.JTextField text_id;
	private javax.swing.JTextField text_name;
    // End of variables declaration                   

}
