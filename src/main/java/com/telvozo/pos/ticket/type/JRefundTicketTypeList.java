/*
 * Lists the receipt types a refund ticket may switch to, narrowed by the fiscal-printer flag,
 * electronic flag and letter of the ticket's current receipt type; title, selection handling and
 * item text come from the parent panel.
 */
package com.telvozo.pos.ticket.type;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.TicketInfo;

import java.util.List;

public class JRefundTicketTypeList extends JTicketTypeList {

	public JRefundTicketTypeList(final AppView app, final TicketInfo model) {
		super(app, model);
	}


	@Override
	protected List<ReceiptTypeInfo> buildList() {
	  return new RefundReceiptTypeSelector(getApp(),getModel().getReceiptTypeInfo().isFiscalPrinter(),getModel().getReceiptTypeInfo().admitElectronic(),getModel().getReceiptTypeInfo().getLetter()).getAvailableTypes(getModel().getCustomer());
	}
	
	@Override
	protected int getSelectedItemIndex(){
	  // This builds a second selector and queries again instead of reusing the buildList result;
	  // indexOf matches by id and gives -1 when the current type is not among the refund options.
	  return new RefundReceiptTypeSelector(getApp(),getModel().getReceiptTypeInfo().isFiscalPrinter(),getModel().getReceiptTypeInfo().admitElectronic(),getModel().getReceiptTypeInfo().getLetter()).getAvailableTypes(getModel().getCustomer()).indexOf(getModel().getReceiptTypeInfo());
	}
}
