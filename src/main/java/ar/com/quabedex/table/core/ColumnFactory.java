/*
 * Builds Swing pieces from ColumnDefinition objects. ColumnFilter pairs a caption label, a
 * comparison combo and a condition input chosen by the column's type, for building filters. The
 * decorate methods set a column's preferred width and pick a cell editor, and for passwords a
 * renderer, from the column's type or format. A type or format outside the handled set raises
 * BeanFactoryException.
 */
package ar.com.quabedex.table.core;

import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.data.gui.ListQBFModelNumber;
import com.telvozo.data.gui.ListQBFModelString;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * Decora columna.
 *
 * 
 */
public class ColumnFactory {

	/**
	 * Holds the widgets and field and table names for one filter row; getValue reads the current
	 * condition input.
	 */
	public static class ColumnFilter {
		private List<Object> values;
		private JLabel label;
		private String field;
		private String tableName;
		private JComboBox combo;
		private Component condition;

		public ColumnFilter(ColumnDefinition column) {
			this(column, null);
		}

		private ColumnFilter(ColumnDefinition column, Component editor) {
			// With a null column, every field stays null.
			if (column != null) {
				this.label = new JLabel(column.getCaption(), SwingConstants.RIGHT);
				this.field = column.getName();
				this.tableName = column.getTable();
				// String and boolean columns share a string comparison model; a supplied editor
				// switches the combo to the SOME options and becomes the condition input instead
				// of a new TextField.
				if (column.getType().equals(Formats.STRING) || column.getType().equals(Formats.BOOLEAN)) {
					if (editor != null) {
						this.combo = new JComboBox(new ListQBFModelString(ListQBFModelString.Options.SOME));
						this.condition = editor;
					} else {
						this.combo = new JComboBox(new ListQBFModelString(QBFCompareEnum.COMP_NONE));
						this.condition = new TextField();
					}
				} else if (column.getType().equals(Formats.INT)) {
					this.combo = new JComboBox(new ListQBFModelNumber(QBFCompareEnum.COMP_NONE));
					this.condition = new IntegerField();
				} else if (column.getType().equals(Formats.CURRENCY)) {
					this.combo = new JComboBox(new ListQBFModelNumber(QBFCompareEnum.COMP_NONE));
					this.condition = new DoubleField();
				} else if (column.getType().equals(Formats.TIMESTAMP)) {
					this.combo = new JComboBox(new ListQBFModelNumber(QBFCompareEnum.COMP_NONE));
					this.condition = new DoubleField();
				} else {
					throw new BeanFactoryException("ColumnFactory.decorate - data type no contemplado!");
				}
			}
		}

		public String getField() {
			return field;
		}

		public JLabel getLabel() {
			return label;
		}

		public Component getCondition() {
			return condition;
		}

		public JComboBox getCombo() {
			return combo;
		}
		/**
		 * Replaces the condition input; getValue only extracts a value from TextField, JComboBox
		 * or JCheckBox inputs.
		 */
		public void setConditionEditor(Component source){
			this.condition = source;
		}
		 public Component getConditionEditor(){
			 return this.condition;
		 }
		public String getTable() {
			return tableName;
		}

		public Object getValue() {
			// Any other component, including a null condition, yields the empty string.
			if (condition instanceof TextField) {
				return ((TextField) condition).getText();
			} else if (condition instanceof JComboBox) {
				return ((JComboBox) condition).getSelectedItem();
			} else if (condition instanceof JCheckBox) {
				return ((JCheckBox) condition).isSelected();
			} else {
				return "";
			}
		}

	}

	public static void decorate(JTable table, List<ColumnDefinition> columns) {
		try {
			// Keeps the visible definitions in their original order.
			List<ColumnDefinition> lcd = new LinkedList<ColumnDefinition>();
			for (ColumnDefinition column : columns) {
				if (column.isVisible()) {
					lcd.add(column);
				}
			}
			ColumnDefinition[] cd = lcd.toArray(new ColumnDefinition[] {});
			// The i-th visible definition is applied to the table's i-th column; for example, with
			// definitions [A visible, B hidden, C visible], A goes to column 0 and C to column 1.
			// The table's columns must therefore match the visible definitions in order.
			for (int i = 0; i < cd.length; i++) {
				if (cd[i].isVisible()) {
					decorate(table.getColumnModel().getColumn(i), cd[i]);
				}
			}
		} catch (Exception ex) {
			// Any failure, including an unhandled type from the per-column decorate, is rethrown
			// wrapped in BeanFactoryException.
			throw new BeanFactoryException(ex);
		}
	}

	public static void decorate(TableColumn t, ColumnDefinition source) {
		// A width of zero or less leaves the column's current preferred width unchanged.
		if (source.getWidth() > 0) {
			t.setPreferredWidth(source.getWidth());
		}
		// A null type, DATE, TIMESTAMP, TIME and BOOLEAN leave the column with its existing
		// editor. Only PASSWORD also replaces the renderer.
		if (source.getType() == null) {
			// Tipo desconocido
		} else if (source.getType().equals(Formats.PASSWORD)){
			t.setCellEditor(new PasswordEditor());
			t.setCellRenderer(new PasswordRenderer());
		} else if (source.getType().equals(Formats.STRING)){
			t.setCellEditor(new TextEditor());
		} else if (source.getType().equals(Formats.CURRENCY)){
			t.setCellEditor(new DoubleEditor(source));
		} else if (source.getType().equals(Formats.CURRENCYCOST)) {
			t.setCellEditor(new DoubleEditor(source));
		} else if (source.getType().equals(Formats.DATE) || source.getType().equals(Formats.TIMESTAMP)) { 
			// sin editor
		} else if (source.getType().equals(Formats.PERCENT)){
			t.setCellEditor(new DoubleEditor(source));
		} else if (source.getType().equals(Formats.INT)) {
			t.setCellEditor(new IntegerEditor(source));
		} else if (source.getType().equals(Formats.TIME) || source.getType().equals(Formats.BOOLEAN)) { 
			// no considerado
		} else {
			throw new BeanFactoryException("ColumnFactory.decorate - data type no contemplado!");
		}
	}
        
        
                /**
                 * Passes a null format, so the definition's own Formats decide the editor.
                 */
                public static void decorateDependingOnFormts(TableColumn t, ColumnDefinition source) {
                    decorateDependingOnFormts(t,source,null);
                }

	// Agregado para editar de acuerdo al formato definido
	public static void decorateDependingOnFormts(TableColumn t, ColumnDefinition source, Formats format) {
                // An explicit format takes precedence over source.getFormats(). Unlike decorate,
                // this method keys on Formats rather than the type and also accepts PERCENT_EXTRA
                // and DOUBLE.
                Formats thisFormat;
                if(format!=null)
                   thisFormat=format;
                else
                   thisFormat=source.getFormats();
                
		if (source.getWidth() > 0) {
			t.setPreferredWidth(source.getWidth());
		}
		if (thisFormat == null) {
			// Tipo desconocido
		} else if (thisFormat.equals(Formats.PASSWORD)){
			t.setCellEditor(new PasswordEditor());
			t.setCellRenderer(new PasswordRenderer());
		} else if (thisFormat.equals(Formats.STRING)){
			t.setCellEditor(new TextEditor());
		} else if (thisFormat.equals(Formats.CURRENCY)){
			t.setCellEditor(new DoubleEditor(source));
		} else if (thisFormat.equals(Formats.CURRENCYCOST)) {
			t.setCellEditor(new DoubleEditor(source));
		} else if (thisFormat.equals(Formats.DATE) || thisFormat.equals(Formats.TIMESTAMP)) { 
			// sin editor
		} else if (thisFormat.equals(Formats.PERCENT)|| thisFormat.equals(Formats.PERCENT_EXTRA)){
			t.setCellEditor(new DoubleEditor(source));
		} else if (thisFormat.equals(Formats.INT)) {
			t.setCellEditor(new IntegerEditor(source));
		} else if (thisFormat.equals(Formats.TIME) || thisFormat.equals(Formats.BOOLEAN)) { 
			// no considerado
		} else if (thisFormat.equals(Formats.DOUBLE)) { 
			t.setCellEditor(new DoubleEditor(source));
		} else {
			throw new BeanFactoryException("ColumnFactory.decorate - data type no contemplado!");
		}
	}

	/**
	 * The filter gets a new TextField for string and boolean columns.
	 */
	public static ColumnFilter createFilter(ColumnDefinition column) {
		return new ColumnFilter(column);
	}

	public static ColumnFilter createFilter(ColumnDefinition column, Component c) {
		// The component is used only for string and boolean columns; for int, currency and
		// timestamp columns it is ignored.
		return new ColumnFilter(column, c);
	}

}
