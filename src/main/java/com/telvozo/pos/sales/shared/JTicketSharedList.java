/*
 * Shows the shared tickets returned for the active ticket's id in a selectable list panel, one row
 * per ticket labelled with its name. buildList fetches the rows, and getSelectedItemIndex maps the
 * current item back to its row so the dialog opens on it.
 */
package com.telvozo.pos.sales.shared;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.AbstractJListPanel;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.sales.SharedTicketInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JTicketSharedList extends AbstractJListPanel<JTicketsBagShared, SharedTicketInfo>
{

	public JTicketSharedList(AppView app, JTicketsBagShared model, boolean processReturnKeyPress)
	{
		super(app, model, processReturnKeyPress);
	}

	/**
	 * Same as the three-argument constructor with return-key handling turned off.
	 */
	public JTicketSharedList(AppView app, JTicketsBagShared model)
	{
		super(app, model, false);
	}

	@Override
	protected String buildTitle()
	{
		return AppLocal.getIntString("Title.TicketSharedList");
	}

	@Override
	protected List<SharedTicketInfo> buildList()
	{
		List<SharedTicketInfo> list = new LinkedList<>();
		try
		{
			// If the query throws, the error is logged and the empty LinkedList created above is
			// returned, so the panel shows no rows instead of failing.
			list = XPos.getDataLogicReceipts().getSharedTicketRetailList(XPos.getActiveTicket().getId());
		}
		catch (BasicException ex)
		{
			Logger.getLogger(JTicketSharedList.class.getName()).log(Level.SEVERE, null, ex);
		}

		return list;
	}

	@Override
	protected int getSelectedItemIndex()
	{
		// Falls back to row 0 when no row's id matches the current item's id, ignoring case.
		int idx = 0;
		for (int i = 0; i < getItems().size(); i++)
		{
			if (getItems().get(i).getId().equalsIgnoreCase(getItem().getId()))
			{
				idx = i;
				break;
			}
		}
		return idx;
	}

	@Override
	protected String getItemText(SharedTicketInfo listItem)
	{
		return listItem.getName();
	}

	@Override
	protected void onSelect(SharedTicketInfo listItem)
	{

	}
}
