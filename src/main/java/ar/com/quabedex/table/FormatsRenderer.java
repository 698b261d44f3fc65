/*
 * Shows table cells as text from a Formats object, aligned as that object specifies.
 */
package ar.com.quabedex.table;

import com.telvozo.format.Formats;

import javax.swing.table.DefaultTableCellRenderer;

public class FormatsRenderer extends DefaultTableCellRenderer {
	
	private Formats formats;
	
	public FormatsRenderer(Formats formats) {
		this.formats=formats;
		setHorizontalAlignment(formats.getAlignment());
	}		
		
	@Override	
	protected void setValue(Object value) {
		// The value goes straight to formatValue, so it must handle null.
		setText(formats.formatValue(value));
	}
}
