/*
 * Lists the delivery shared tickets for the bag's active ticket, ordered by ticket number. Shared
 * ticket infos and ticket rows are fetched from the receipts data logic and the infos are indexed
 * by ID. The rows are then sorted by ticket reference and mapped back to their infos. Each item's
 * name is its display text.
 */
package com.telvozo.pos.sales.delivery;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.AbstractJListPanel;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.sales.SharedTicketInfo;
import com.telvozo.pos.ticket.TicketInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class JTicketBagDeliveryListExt extends AbstractJListPanel<JTicketsBagDelivery, SharedTicketInfo> {

    public JTicketBagDeliveryListExt(AppView app, JTicketsBagDelivery model, boolean deferred) {
        super(app, model, deferred);
    }

    public JTicketBagDeliveryListExt(AppView app, JTicketsBagDelivery model) {
        super(app, model, false);
    }

    @Override
    protected String buildTitle() {
        return AppLocal.getIntString("Title.TicketSharedList");
    }

    @Override
    protected List<SharedTicketInfo> buildList() {
        List<SharedTicketInfo> list = new LinkedList<>();
        List<Object[]> listTi = new ArrayList<>();
        Map<String, SharedTicketInfo> mapSTI = new HashMap<>();
        try {
            // Both queries use the active ticket's ID, so an active ticket is required.
            list = XPos.getDataLogicReceipts().getDeliveryTicketList(getModel().getActiveTicket().getId());
            listTi = XPos.getDataLogicReceipts().getListDeliveryTicket(getModel().getActiveTicket().getId());
            for (SharedTicketInfo sti : list) {
                mapSTI.put(sti.getId(), sti);
            }
            // Rebuild the list in ticket number order
            Collections.sort(listTi, new OrderByNumber());
            list = new LinkedList<>();
            for (Object[] ti : listTi) {
                // A row with no matching shared info adds a null entry.
                list.add(mapSTI.get(((TicketInfo) ti[0]).getId()));
            }

        } catch (BasicException ex) {
            XPos.addInfoLoggerDebug(ex.getMessage());
        }

        return list;
    }

    @Override
    protected int getSelectedItemIndex() {
        // Defaults to 0 when no item matches; IDs are compared ignoring case.
        int idx = 0;
        for (int i = 0; i < getItems().size(); i++) {
            if ((getItems().get(i)).getId().equalsIgnoreCase(getItem().getId())) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    @Override
    protected String getItemText(SharedTicketInfo listItem) {
        return listItem.getName();
    }

    @Override
    protected void onSelect(SharedTicketInfo listItem) {
    }

    public class OrderByNumber implements Comparator<Object[]> {

        @Override
        public int compare(Object[] o1, Object[] o2) {
            // Ascending by ticket reference: refs 5 and 9 give -4, so 5 comes first.
            return ((TicketInfo) o1[0]).getTicketRef() - ((TicketInfo) o2[0]).getTicketRef();
        }
    }
}
