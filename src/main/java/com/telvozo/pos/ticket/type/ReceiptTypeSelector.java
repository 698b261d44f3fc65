/*
 * Fetches the receipt types allowed for a customer's tax category from the sales data layer, and
 * acts as the base that the refund selector overrides.
 */
package com.telvozo.pos.ticket.type;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.taxes.TaxCustCategoriesEnum;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppView;

import java.util.List;

public class ReceiptTypeSelector {
	
	protected AppView app;

	// CONSUMIDOR_FINAL is default
	protected final String defaultTaxCustCategoryID = String.valueOf(TaxCustCategoriesEnum.CONSUMIDOR_FINAL.getKey());

	public ReceiptTypeSelector(final AppView app) {
		
		this.app = app;
	}

	/**
	 *
	 * @param customerInfoExt - if null uses default category
	 * @return List<ReceiptTypeInfo>
	 */
	public List<ReceiptTypeInfo> getAvailableTypes(final CustomerInfoExt customerInfoExt) {
	
	  try {
	    return XPos.getDataLogicSales()
            .getReceiptTypes(customerInfoExt == null ? defaultTaxCustCategoryID
                : customerInfoExt.getTaxCustCategoryID(), false, "");
	  } catch (BasicException ex) {
	    // The checked BasicException is wrapped so that callers such as the list panels need no
	    // throws clause.
	    throw new RuntimeException("Error al obtener el tipo de comprobante: ", ex);
	  }
	    
	}
}
