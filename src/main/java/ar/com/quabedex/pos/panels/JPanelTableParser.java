/*
 * Reads a single tag from an XML resource supplied by DataLogicSystem ("Column.definition" unless
 * another resource is named) and sorts each keyed attribute group into one of three kinds. Keys
 * containing "column" become column definitions indexed by their display_order number, the
 * "display_order" key gives a comma-separated list of positions, and all other keys become plain
 * parameters taken from their "value" attribute. All parsing happens in the constructor.
 * getColumns and getDisplayColumns both follow the display-order list, so a column that list does
 * not name is never returned.
 */
package ar.com.quabedex.pos.panels;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.xml.ConfigParser;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSystem;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

public class JPanelTableParser {

	private Map<String, String> parameters;
	private Map<Integer, ColumnDefinition> columnsByOrder;
	private List<Integer> displayOrder;

	public JPanelTableParser(String tagName) {
		loadConfig("Column.definition", tagName);
	}

	public JPanelTableParser(String resourceName, String tagName) {
		loadConfig(resourceName, tagName);
	}

	private void loadConfig(String resourceName, String tagName) {
		this.parameters = new HashMap<>();
		this.columnsByOrder = new HashMap<>();
		this.displayOrder = new ArrayList<>();

		new ConfigParser().addHandler(tagName, attributes -> {
			for (String key : attributes.keySet())
				parseControl(key, attributes.get(key));
		}).parse(
				InjectorHolder.getInstance(DataLogicSystem.class).getResourceAsXML(resourceName));
	}

	public void parseControl(String key, Map<String, String> attributes) {
		// A substring test, so keys such as "column1" or "column_price" are all columns; the
		// "display_order" key does not contain "column", so it reaches the next test.
		if (key.contains("column")) {
			parseColumn(attributes);
		} else if (key.equals("display_order")) {
			parseDisplayOrder(attributes);
		} else {
			parameters.put(key, attributes.get("value"));
		}

	}

	private void parseDisplayOrder(Map<String, String> attributes) {
		String order = attributes.get("value");
		// Spaces are dropped before splitting: "2, 0,1" becomes positions 2, 0, 1. A non-numeric
		// entry throws NumberFormatException, and it is not caught here.
		order = order.replaceAll(" ", "");
		String[] split = order.split(",");
		for (String s : split) {
			displayOrder.add(Integer.valueOf(Integer.parseInt(s)));
		}
	}

	private void parseColumn(Map<String, String> attributes) {
		String formats = attributes.get("formats");
		String name = attributes.get("name");
		// The name attribute is looked up as a localization key for the column title.
		ColumnDefinition.Builder builder = new ColumnDefinition.Builder(AppLocal.getIntString(name),
				toFormats(formats));
		try {
			// A missing or non-numeric width is logged, and the builder keeps its own default.
			builder.Width(Integer.parseInt(attributes.get("width")));
		} catch (NumberFormatException e) {
			XPos.addLoggerDebug(Integer.valueOf(0), e.getMessage());
		}

		String aux;
		int align;
		switch ((aux = attributes.get("align")) != null ? aux : "") {
		case "right":
			align = JLabel.RIGHT;
			break;
		case "center":
			align = JLabel.CENTER;
			break;
		default:
			align = JLabel.LEFT;
		}

		builder.horizontalAlignment(align);

		aux = attributes.get("fontsize");
		if (aux != null && !aux.isEmpty()) {
			try {
				// An unparsable font size falls back to 12; an absent one leaves the builder's
				// default.
				builder.fontSize(Integer.parseInt(attributes.get("fontsize")));
			} catch (NumberFormatException e) {
				XPos.addLoggerDebug(Integer.valueOf(0), e.getMessage());
				builder.fontSize(12);
			}
		}

		int bold = Font.PLAIN;
		if (attributes.get("bold") != null && attributes.get("bold").equalsIgnoreCase("true")) {
			bold = Font.BOLD;
		}
		builder.bold(bold);

		aux = attributes.get("datatype");
		if (aux != null && !aux.isEmpty()) {
			builder.dataType(toDataType(aux));
		}

		try {
			// A column without a numeric display_order is logged and dropped; a repeated number
			// replaces the earlier column.
			columnsByOrder.put(Integer.parseInt(attributes.get("display_order")), builder.build());
		} catch (NumberFormatException e) {
			XPos.addLoggerDebug(Integer.valueOf(0), e.getMessage());
		}

	}

	private Class<?> toDataType(String c) {
		switch (c) {
		case "boolean":
			return Boolean.class;
		case "integer":
			return Integer.class;
		case "double":
			return Double.class;
		default:
			return String.class;
		}
	}

	private Formats toFormats(String formats) {
		if (formats == null) {
			return Formats.STRING;
		}
		Formats f;
		switch (formats) {
		case "boolean":
			f = Formats.BOOLEAN;
			break;
		case "integer":
			f = Formats.INT;
			break;
		case "timestamp":
			f = Formats.TIMESTAMP;
			break;
		case "currency":
			f = Formats.CURRENCY;
			break;
		case "currencycost":
			f = Formats.CURRENCYCOST;
			break;
		case "date":
			f = Formats.DATE;
			break;
		default:
			f = Formats.STRING;
		}
		return f;
	}

	public ColumnDefinition[] getColumns() {
		ColumnDefinition[] col = new ColumnDefinition[displayOrder.size()];
		int index = 0;
		for (Integer pos : displayOrder) {
			// A listed position with no matching column yields null: the order "2,0", with columns
			// only at 0 and 1, gives [null, column 0].
			col[index++] = columnsByOrder.get(pos);
		}
		return col;
	}

	public int[] getDisplayColumns() {
		int[] col = new int[this.displayOrder.size()];
		int index = 0;
		for (int c : this.displayOrder) {
			col[index++] = c;
		}
		return col;
	}

	public Map<String, String> getMapConfig() {
		// Returns the live map rather than a copy.
		return parameters;
	}

}
