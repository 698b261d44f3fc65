/*
 * Narrows receipt types for refunds: besides the customer's tax category, it passes the
 * fiscal-printer flag, electronic flag and letter given at construction to the associated-types
 * query.
 */
package com.telvozo.pos.ticket.type;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;

import java.util.List;

public class RefundReceiptTypeSelector extends ReceiptTypeSelector {

	private final boolean admitElectronic;
	private final boolean fiscalPrint;
	private final String letter;
	
	public RefundReceiptTypeSelector(final AppView app, final boolean fiscalPrint, final boolean admitElectronic, final String letter) {
		super(app);
		this.fiscalPrint = fiscalPrint;
		this.admitElectronic = admitElectronic;
		this.letter = letter;
	}

	@Override
	public List<ReceiptTypeInfo> getAvailableTypes(final CustomerInfoExt customerInfoExt) {
		List<ReceiptTypeInfo> result = null;

		try {
      // The data layer comes from the application's bean registry by class name, unlike the
      // parent, which goes through XPos.
      final DataLogicSales dlSales = (DataLogicSales) app.getBean(DataLogicSales.class.getName());
      // A null customer falls back to the inherited default category, as in the parent.
      result = dlSales.getAssociatedReceiptFiscalTypes(customerInfoExt == null ? defaultTaxCustCategoryID: customerInfoExt.getTaxCustCategoryID(),fiscalPrint,admitElectronic,letter);
    } catch (final BasicException ex) {
      throw new RuntimeException(
          "Error al obtener el tipo de comprobante: ", ex);
    }

		return result;
	}

}
