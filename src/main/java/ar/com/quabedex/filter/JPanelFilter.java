package ar.com.quabedex.filter;

import ar.com.quabedex.table.ColumnDefinition;

import com.google.common.base.Strings;
import com.telvozo.data.loader.DataWriteUtils;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.pos.forms.AppLocal;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * Panel de filtros, contiene varios tipos de contenedores de filtros
 * 
 */
public class JPanelFilter extends JPanel {

	/** Filtros del panel */
	private final List<FilterItem> filtersItems;
	/** Columnas con las que cuenta el filtro */
	private final List<ColumnDefinition> listColumn;
	/** Columna por la cual se hará la selección por defecto */
	private ColumnDefinition columnSelectDefault;
	/** Eventos */
	protected EventListenerList listeners = new EventListenerList();

	/**
	 * The panel must get its border and layout before any filter is added, because each filter's
	 * component is added straight onto this panel.
	 */
	public JPanelFilter() {
		initLayout();
		filtersItems = new ArrayList<FilterItem>();
		listColumn = new ArrayList<>();
	}

	/**
	 * Agrega filtros de formulario, asignando este panel como padre de cada uno.
	 * 
	 * @param items
	 */
	public void addFormFilter(FilterItem... items) {
		// Filters that need a parent window must come through here: the customer, supplier and
		// product finder dialogs are opened against this parent.
		for (FilterItem item : items) {
			// Columns and filters are appended in the same order. The values from createValue
			// therefore line up with the columns in listColumn.
			listColumn.addAll(item.getColumnDefinition());
			filtersItems.add(item);
			item.setParent(this);
			Component component = item.getComponent();
			add(component);
		}
	}

	/**
	 * Contendrá los campos para búsqueda de datos
	 * 
	 * @param items
	 */
	public void addFilter(FilterItem... items) {
		// Same as addFormFilter, but the item gets no parent, so any dialog it opens has no owner
		// from this panel.
		for (FilterItem item : items) {
			listColumn.addAll(item.getColumnDefinition());
			filtersItems.add(item);
			Component component = item.getComponent();
			add(component);
		}
	}

	/** Reúne los valores de todos los filtros en un único arreglo */
	public Object createValue() {
		// Each item contributes its compare/value pairs in the order it was added. For example, a
		// text item (2 slots) followed by a number item (4 slots) gives an array of 6.
		List<Object> list = new ArrayList<Object>();
		for (FilterItem fi : filtersItems) {
			list.addAll(Arrays.asList((Object[]) fi.getValue()));
		}
		return list.toArray();
	}

	public List<FilterItem> getFiltersItems() {
		return filtersItems;
	}

	public EventListenerList getListeners() {
		return listeners;
	}

	/**
	 * Activa el componente de texto del formulario
	 * 
	 * @param enable
	 */
	public void enableComponents(boolean enable) {
		for (FilterItem fi : filtersItems) {
			fi.enableComponents(enable);
		}
	}

	/** 
	 * Ejecuta el evento de cada filtro.
	 * Si algun evento no lo permite, devuelve false.
	 */
	public boolean executeEvent() {
		// Every item's event runs even after one fails, so each field does its own lookup and
		// shows its own message.
		boolean sendBack = true;
		for (FilterItem item : filtersItems) {
			if (!item.executeEvent()) {
				sendBack = false;
			}
		}
		return sendBack;
	}

	/**
	 * Indica si todos los filtros pueden ejecutarse.
	 *
	 * @return boolean
	 */
	public boolean canExecute() {
		// Every item is asked, and the result is false if any one of them is false.
		boolean sendBack = true;
		for (FilterItem item : filtersItems) {
			if (!item.canExecute()) {
				sendBack = false;
			}
		}
		return sendBack;
	}

	public void selectedFirst() {
		FilterItem itemSelectedFirst = null;
		FilterItem itemSelected = null;
		FilterItem itemSelectedDefault = null;
		int i = 0;
		// Priority is: the first item that has text, then the last scanned item holding the
		// default column, then the first item. The inner break only ends the column scan, so a
		// later matching item replaces an earlier one.
		for (FilterItem item : filtersItems) {
			if (i == 0) {
				itemSelectedFirst = item;
				i++;
			}
			if (item.isEditing()) {
				itemSelected = item;
				break;
			}
			if (columnSelectDefault != null) {
				for (Iterator iterator = item.columnDefinition.iterator(); iterator.hasNext();) {
					ColumnDefinition column = (ColumnDefinition) iterator.next();
					if (columnSelectDefault.equals(column)) {
						itemSelectedDefault = item;
						break;
					}
				}
			}
		}
		if (itemSelected != null) {
			itemSelected.selectedFirst();;
		} else if (itemSelectedDefault != null) {
			itemSelectedDefault.selectedFirst();
		} else if (itemSelectedFirst != null) {
			itemSelectedFirst.selectedFirst();
		}
	}

	/**
	 * Construye la cláusula where SQL a partir de los filtros
	 * 
	 * @return String
	 */
	public String buildWhereClause() {
		// Each item's value is read as pairs [compare, value], and pair i belongs to the item's
		// column i. A COMP_NONE pair adds nothing.
		List<String> list = new LinkedList<String>();
		StringBuilder sb = new StringBuilder();
		for (FilterItem fi : getFiltersItems()) {
			Object[] data = (Object[]) fi.getValue();
			for (int i = 0; i < data.length / 2; i++) {
				QBFCompareEnum qe = (QBFCompareEnum) data[i * 2];
				if (!qe.equals(QBFCompareEnum.COMP_NONE)) {
					String additional = fi.getAdditionalClause();
					ColumnDefinition col = (ColumnDefinition) fi.getColumnDefinition().get(i);
					String condition = qe.getExpression(
							(Strings.isNullOrEmpty(col.getTable()) ? "" : col.getTable() + ".") + col.getName(),
							DataWriteUtils.getSQLValue(data[i * 2 + 1]));
					if (additional != null && !additional.isEmpty()) {
						condition = fillClauseTemplate(condition, additional);
					}
					list.add(condition);
				}
			}
		}
		// Two conditions give " c1  and c2 ". With no conditions the result is an empty string,
		// not a where clause.
		for (int i = 0; i < list.size(); i++) {
			sb.append((i > 0) ? " and " : " ").append(list.get(i)).append(" ");
		}
		return sb.toString();

	}

	/**
	 * Se utiliza la expresión regular para rescatar las 3 palabras de la condicion
	 * y reemplazarlas en la cláusula adicional
	 * 
	 * @param condition
	 * @param additional
	 * @return String
	 */
	private String fillClauseTemplate(String condition, String additional) {
		// Runs of spaces are collapsed first. The split below yields field, operator and the rest
		// of the condition as the value. At least three tokens are needed.
		Pattern patron = Pattern.compile("[ ]+");
		Matcher encaja = patron.matcher(condition.trim());
		condition = encaja.replaceAll(" ");
		String[] part = condition.split(" ", 3);
		// The placeholders <field>, <operator> and <value> in the additional clause are replaced
		// by the first three tokens. For "t.id  =  5" these are "t.id", "=" and "5".
		return additional.replaceAll("<field>", part[0]).replaceAll("<operator>", part[1]).replaceAll("<value>",
				part[2]);
	}

	/**
	 * Construye el texto informativo de los filtros aplicados.
	 * Utiliza el método getValueInfo en lugar de getValue.
	 * 
	 * @return String
	 */
	public String buildInfoFilter() {
		StringBuilder sb = new StringBuilder();
		for (FilterItem fi : getFiltersItems()) {
			// getValueInfo is read here instead of getValue, so items can show a readable value (a
			// search key or reference rather than an id).
			Object[] data = (Object[]) fi.getValueInfo();
			// Check items list only the caption of each active column. Other items add the
			// comparison and the value. Every entry ends with ";".
			if (fi instanceof CheckFilterItem) {
				for (int i = 0; i < data.length / 2; i++) {
					QBFCompareEnum qe = (QBFCompareEnum) data[i * 2];
					if (!qe.equals(QBFCompareEnum.COMP_NONE)) {
						sb.append(((ColumnDefinition) fi.getColumnDefinition().get(i)).getCaption()).append(";");
					}
				}
			} else {
				for (int i = 0; i < data.length / 2; i++) {
					QBFCompareEnum qe = (QBFCompareEnum) data[i * 2];
					if (!qe.equals(QBFCompareEnum.COMP_NONE)) {
						sb.append(((ColumnDefinition) fi.getColumnDefinition().get(i)).getCaption()).append(":")
								.append(qe).append(",").append(data[i * 2 + 1]).append(";");
					}
				}
			}
		}
		// When nothing is active the text stays empty and carries no title.
		return (sb.length() > 0) ? AppLocal.getIntString("filter.title") + ":" + sb : "";
	}

	/**
	 * Establece la columna que se selecciona por defecto en el filtro.
	 * 
	 * @param column
	 */
	public void setColumnSelectDefault(ColumnDefinition column) {
		// Read only by selectedFirst to choose which item gets focus.
		columnSelectDefault = column;
	}

	/**
	 * Determina si existe algun FilterItem con foco.
	 * 
	 * @return boolean
	 */
	public boolean filterIsFocusOwner() {
		boolean isFicusOwner = false;
		// Stops at the first item that owns focus.
		for (FilterItem fi : getFiltersItems()) {
			if (fi.filterIsFocusOwner()) {
				isFicusOwner = true;
				break;
			}
		}
		return isFicusOwner;
	}

	/**
	 * Incializa el layout del objeto
	 */
	private void initLayout() {
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				AppLocal.getIntString("filter.title")));
		setAlignmentY(TOP_ALIGNMENT);
		// The vertical box stacks filters top to bottom in the order they were added.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}
}
