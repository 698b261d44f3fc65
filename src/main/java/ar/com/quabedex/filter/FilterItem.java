/*
 * Base of one filter row. Each subclass gets a left-aligned panel whose first component is a label
 * with the caption of its first column, adds its own widgets after it, and reports the selection
 * through getValue; the subclasses shown return comparison and value pairs. The make helpers build
 * widgets that share a 26-pixel height. The non-abstract hooks supply defaults that subclasses
 * override: listeners that do nothing, isEditing false, canExecute and executeEvent true, and
 * getValueInfo equal to getValue.
 */
package ar.com.quabedex.filter;

import ar.com.quabedex.gui.JTextFieldExt;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.beldelix.NumericKeyboardEmitterAndNumber;

import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.ListQBFModelString;
import com.telvozo.data.loader.QBFCompareEnum;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class FilterItem<T> {

	/**
	 * Set through setParent; CustomerFilterItem passes it to the finder dialog it opens, so it
	 * must be set before a search runs.
	 */
	protected JPanel parent;

	private final int rowHeight = 26;

	protected final List<ColumnDefinition> columnDefinition;
	protected final JPanel jPanel;
	/**
	 * Stored and returned as is; nothing in this class reads it.
	 */
	protected String additionalClause;

	/**
	 * Needs at least one column, because the caption of the first one is read; the list is a
	 * fixed-size view over the given array.
	 */
	protected FilterItem(ColumnDefinition... columnDefinition) {
		this.columnDefinition = Arrays.asList(columnDefinition);
		jPanel = new JPanel();
		jPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		jPanel.setPreferredSize(new Dimension(50, 35));
		jPanel.add(makeJLabel(this.columnDefinition.get(0).getCaption()));
		jPanel.setFocusable(false);

	}

	protected FilterItem(ColumnDefinition columnDefinition) {
		// Here the single-column list is immutable.
		this.columnDefinition = Collections.singletonList(columnDefinition);
		jPanel = new JPanel();
		jPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		jPanel.setPreferredSize(new Dimension(50, 35));
		jPanel.add(makeJLabel(this.columnDefinition.get(0).getCaption()));
		jPanel.setFocusable(false);
	}

	public abstract Component getComponent();

	public abstract T getValue();

	public abstract void onFilterChange(final Runnable listener);

	public abstract void enableComponents(boolean enable);

	protected JLabel makeJLabel(String name) {
		JLabel jLabel = new JLabel();
		jLabel.setFocusable(false);
		jLabel.setRequestFocusEnabled(false);
		jLabel.setVerifyInputWhenFocusTarget(false);
		jLabel.setPreferredSize(new Dimension(200, rowHeight));
		jLabel.setHorizontalAlignment(JLabel.RIGHT);
		jLabel.setText(name);
		return jLabel;
	}

	protected JButton makeJButton(String image) {
		return makeJButton(image, true);
	}

	protected JButton makeJButton(String image, boolean rescale) {
		JButton jButton = new JButton();
		jButton.setPreferredSize(new Dimension(42, rowHeight));
		jButton.setIcon(ResourceHelper.getIcon(image));

		if (rescale) {
			// Rescaling assumes the icon from ResourceHelper is an ImageIcon and shrinks it to 20
			// by 20 pixels inside the 42 by 26 button.
			Icon iconoActual = jButton.getIcon();

			Image imagen = ((ImageIcon) iconoActual).getImage();

			int nuevoAncho = 20;
			int nuevoAlto = 20;

			Image imagenRedimensionada = imagen.getScaledInstance(nuevoAncho, nuevoAlto, Image.SCALE_SMOOTH);

			Icon nuevoIcono = new ImageIcon(imagenRedimensionada);

			jButton.setIcon(nuevoIcono);
		}

		return jButton;
	}

	protected JTextFieldExt makeJTextFieldAdvanced() {
		JTextFieldExt field = new JTextFieldExt();
		field.setPreferredSize(new Dimension(200, rowHeight));
		return field;
	}

	protected JTextFieldExt makeJTextFieldPpal(String name) {
		JTextFieldExt field = new JTextFieldExt();
		field.setPreferredSize(new Dimension(78, rowHeight));
		field.setName(name);
		return field;
	}

	protected JTextFieldExt makeJTextFieldSecond() {
		JTextFieldExt field = new JTextFieldExt();
		field.setPreferredSize(new Dimension(250, rowHeight));
		field.setEnabled(false);
		return field;
	}

	protected JFormattedTextField makeJTextFieldEmitter() {
		JFormattedTextField field = new JFormattedTextField();
		// The key listener gets the zero-padded pattern %04d; under String.format, 7 becomes 0007.
		field.addKeyListener(new NumericKeyboardEmitterAndNumber(field, "%04d"));
		field.setPreferredSize(new Dimension(53, rowHeight));
		return field;
	}

	protected JFormattedTextField makeJTextFieldId() {
		JFormattedTextField field = new JFormattedTextField();
		// Same as the emitter field but with %08d and a wider field, so 7 becomes 00000007.
		field.addKeyListener(new NumericKeyboardEmitterAndNumber(field, "%08d"));
		field.setPreferredSize(new Dimension(112, rowHeight));
		return field;
	}

	@SuppressWarnings("unchecked")
	public JComboBox makeJComboBox(ComboBoxValModel comboModel, List items) {
		// The combo shows the entries of comboModel at a size of 200 by 26.
		JComboBox comboBox = new JComboBox(comboModel);
		comboBox.setPreferredSize(new Dimension(200, rowHeight));
		return comboBox;
	}

	public JComboBox makeJComboBoxAdvanced(QBFCompareEnum selectDefault) {
		// Only two comparisons are offered; without a selectDefault, the combo shows whatever the
		// model selects at first.
		JComboBox comboBox = new JComboBox(new ListQBFModelString(QBFCompareEnum.COMP_EQUALS_ILIKE, QBFCompareEnum.COMP_CONTAINS));
		if (selectDefault != null) {
			comboBox.setSelectedItem(selectDefault);
		}
		comboBox.setPreferredSize(new Dimension(200, rowHeight));
		return comboBox;
	}

	public List<ColumnDefinition> getColumnDefinition() {
		return columnDefinition;
	}

	public void setParent(JPanel parent) {
		this.parent = parent;
	}

	/**
	 * 
	 * Indicates that when acting on the events, the search event should be
	 * executed.
	 * 
	 */
	public boolean executeEvent() {
		return true;
	};

	/**
	 * 
	 * Indicates to the filter that it should be selected by default.
	 * 
	 */
	public void selectedFirst() {
	}

	/**
	 * 
	 * It will notify you if it is necessary to launch the Loader.
	 * 
	 */
	public boolean isEditing() {
		// Subclasses return true once the user has entered something, such as typed text, a
		// checked box or a picked item.
		return false;
	}

	/**
	 * 
	 * Returns true in case it is possible to run the search event depending on
	 * whether the filter is activated or not.
	 * 
	 */
	public boolean canExecute() {
		return true;
	}

	public void setAdditionalClause(String additionalClause) {
		this.additionalClause = additionalClause;
	}

	public String getAdditionalClause() {
		return additionalClause;
	}

	public Object getValueInfo() {
		// Subclasses may override this to report the selection differently for display; for
		// example, ComboFilterItem gives the selected text instead of the key.
		return getValue();
	}

	public void addActionListener(ActionListener action) {
	}

	public void addActionListenerEnableEditing(ActionListener action) {
	}

	public void clearFilter() {
	}

	public abstract boolean filterIsFocusOwner();

}
