/*
 * A list window for choosing a ticket's price list, whose overrides give the base panel its title,
 * the active price lists, each item's label, the index to preselect and the selection action.
 * Choosing an item stores it in the TicketInfo model, and getSelectedItemIndex finds it again by
 * id.
 */
package com.telvozo.pos.pricelist;

import ar.com.quabedex.gui.AbstractJListPanel;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.TicketInfo;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.WindowConstants;

public class JPriceList extends AbstractJListPanel<TicketInfo, PriceListInfo>{

	public JPriceList(AppView app, TicketInfo model) {
		super(app, model);
    }

	@Override
	protected String buildTitle() {
		return AppLocal.getIntString("Title.PriceList");
	}

	@Override
	protected List<PriceListInfo> buildList() {
		// A BasicException is logged at SEVERE and null is returned instead of an empty list.
		try {
			return getDlSales().getActivePriceListForSales().list();
		} catch (BasicException ex) {
			Logger.getLogger(JPriceList.class.getName()).log(Level.SEVERE, null, ex);
			return null;
		}
	}
	
	@Override
	protected int getSelectedItemIndex() {
		// Stays 0 when the ticket has no price list or no item has its id; if several items share
		// the id the last one wins, so ids A, B, B matching B give 2.
		int idx = 0;
        if (getModel() != null && getModel().getPriceList() != null) {
        	for(int j = 0; j < getItems().size(); j++) {
        		if (getItems().get(j).getId().equals(getModel().getPriceList().getId())) {
        			idx = j;
        		}
        	}
        }
        
        return idx;
	}

	@Override
	protected void onSelect(PriceListInfo listItem) {
		this.getModel().setPriceList(listItem);
	}

	@Override
	protected String getItemText(PriceListInfo listItem) {
		return listItem.getName();
	}  
	
	private void setupKeyboardManager() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(115, 73));
        setResizable(false);

        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Centers a 340 by 335 window: on a 1920 by 1080 screen x is 790 and y is 372, with
        // integer division dropping the half pixel.
        setBounds((screenSize.width - 340) / 2, (screenSize.height - 335) / 2, 340, 335);
    }

}
