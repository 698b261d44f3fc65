/*
 * Lists and edits a product's additional buy-price charges by reusing the inherited tax table. The
 * constructor replaces the combo source, the duplicate-entry message and the columns. loadData
 * fills the rows from getAdditionalProduct, and validTax warns and rejects when existsTax finds
 * the charge.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.TaxInfo;

import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class TableAdditionalBuyPrice extends TableTaxes {

	public TableAdditionalBuyPrice(DataLogicSales dlsales, String productId) {
		super(dlsales, productId);
		this.comboSentenceList = dlsales.getAdditionalList();
		this.messageTaxAlreadyExists = AppLocal.getIntString("message.additionalalreadyexists");
		// The inherited columns are dropped and replaced by a read-only charge name and an
		// editable percent rate that uses a combo box.
		this.columns.clear();
		this.columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("title.table.additional")).caption("tax")
				.Width(140).horizontalAlignment(SwingConstants.LEFT).fontSize(12).editable(false).dataType(String.class).build());
		this.columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("label.dutyrate"), Formats.PERCENT)
				.caption("rate").Width(83).alignment(ColumnDefinition.Alignment.RIGHT).fontSize(12).editable(true)
				.dataType(JComboBox.class).build());
		// With auto-resize off, the fixed widths of 140 and 83 are kept.
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	@Override
	public void loadData() throws BasicException {
		try {
			updateRows(dlsales.getAdditionalProduct(this.productId));
		} catch (BasicException ex) {
			// The rows are emptied before the exception is rethrown, so the table does not keep
			// rows from an earlier load.
			this.updateRows(new ArrayList<>());
			throw ex;
		}
	}

	@Override
	protected boolean validTax(int row, TaxInfo tax) {
		if (this.existsTax(row, tax)){
			XPos.messageWarning(messageTaxAlreadyExists);
			return false;
		}
		return true;
	}
}
