/*
 * Shows the suppliers linked to one product, with each supplier's code, as a read-only grid in
 * place of the inherited code-entry form. setProductId stores the id and calls loadData, which
 * sets the shared DataFactory connection, queries products_suppliers joined to customers for that
 * product sorted by supplier name, and builds and decorates the table model. getDbTableModel
 * exposes the model from the latest load.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.core.ColumnFactory;
import ar.com.quabedex.table.data.DataFactory;

import com.telvozo.data.user.DirtyManager;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.inventory.ProductCodesEditor;

import java.util.LinkedList;

public class SupplierProductCodesEditor extends ProductCodesEditor {

	public SupplierProductCodesEditor(DataLogicSales dlSales, DirtyManager m_oDirty) {
		super(dlSales, m_oDirty);
	}

	@Override
	protected void initInterface() {
		// Key events on the grid go to this editor, while the inherited code and units fields, the
		// add button and their panel are all switched off, so no rows can be typed in here.
		JTable_grilla.addKeyListener(this);
        text_code.setEnabled(false);
        text_units.setEnabled(false);
        button_add.setEnabled(false);
        JPanel_input.setVisible(false);
        JPanel_input.setEnabled(false);
        JTable_grilla.setRowHeight(24);
	}

	@Override
    protected void loadData() {
        try {
			// DataFactory must have the session connection before it builds the model; any failure
			// is rethrown as the unchecked BeanFactoryException.
			DataFactory.setConnection(XPos.getAppSession().getConnection());
		} catch (Exception ex) {
			throw new BeanFactoryException(ex);
		}

        String squery = "select products_suppliers.product, customers.name, products_suppliers.supplier, products_suppliers.suppcode from products_suppliers " +
       		" INNER JOIN customers ON products_suppliers.supplier = customers.id where products_suppliers.product = '" + getProductId() + "' order by customers.name";

        // The column definitions follow the order of the query's select list, and none of them is
        // editable.
        columns = new LinkedList<>();

        //recibe NombreColumna, Header-etiqueta, EditType, Editable
        //1- id del producto
        columns.add(new ColumnDefinition("products_suppliers.product", "products_suppliers.product", Formats.STRING , false));
        //2- nombre supplier cargado
        columns.add(new ColumnDefinition("customers.name", AppLocal.getIntString("label.supplier"), Formats.STRING, false));
        //3- id del supplier
        columns.add(new ColumnDefinition("products_suppliers.supplier", "customers.name", Formats.STRING, false));
        //4- supplier code
        columns.add(new ColumnDefinition("products_suppliers.suppcode", AppLocal.getIntString("label.codesupplier"), Formats.STRING, false));

        // Indexes 0 and 2 are the product id and the supplier id, so only the supplier name and
        // the supplier code stay visible.
        columns.get(0).setVisible(false);
        columns.get(2).setVisible(false);

        // The model runs the query, and products_suppliers is passed as its table name.
        tableModel = DataFactory.buildDataTableModel(squery, columns, "products_suppliers");

        JTable_grilla.setModel(tableModel);

        button_delete.setFocusable(false);

        ColumnFactory.decorate(JTable_grilla, columns);
        selectionUp();
    }

	public DbTableModel getDbTableModel(){
		return tableModel;
	}

	@Override
	public void selectionDown(){
		super.selectionDown();
	}

	@Override
	protected void setProductId(String productId){
		  // A null id is stored as an empty string, so the query then filters on product ''.
		  this.m_productId = productId == null ? "" : productId;
		  loadData();
		  // The selection is moved up again after loadData has already done so.
		  selectionUp();
	}

}
