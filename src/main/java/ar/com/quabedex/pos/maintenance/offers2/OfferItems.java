/*
 * Builds one OfferItem per ticket-line group id, summing each group's multiply, and tests offers
 * against those quantities. applyOffer first runs the offer on deep copies and repeats it on the
 * real items only if every row fits, so a rejected offer consumes nothing.
 */
package ar.com.quabedex.pos.maintenance.offers2;

import static com.google.common.base.Preconditions.checkNotNull;

import ar.com.quabedex.pos.maintenance.offers.OfferCompositionRow;
import ar.com.quabedex.pos.maintenance.offers.PonderatedOffer;

import com.google.common.collect.Maps;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.Map;

/**
 * Represents the quantities available for each item for applying to offers
 */
class OfferItems {
    private final Map<String, OfferItem> itemsByGroup;

    OfferItems(TicketInfo ticketInfo) {
        checkNotNull(ticketInfo);
        itemsByGroup = Maps.newHashMap();
        for (TicketLineInfo tli : ticketInfo.getLines()) {
            // Only the first line of a group supplies price, name and taxes; later lines in the
            // group just add their quantity.
            OfferItem item = itemsByGroup.get(tli.getGroupID());
            if (item == null) {
                item = new OfferItem(tli);
                itemsByGroup.put(tli.getGroupID(), item);
            }
            item.addMultiplier(tli.getMultiply());
        }
    }
    
    private OfferItems(Map<String, OfferItem> items) {
        this.itemsByGroup = items;
    }

    boolean applyOffer(PonderatedOffer offer) {
        checkNotNull(offer);
        if (tryApply(offer, Maps.newHashMap(Maps.transformValues(itemsByGroup, OfferItem.copyFunction)))) {
            return tryApply(offer, itemsByGroup);
        }
        return false;
    }

    private boolean tryApply(PonderatedOffer offer, Map<String, OfferItem> items) {
        for (OfferCompositionRow offerLine : offer.getItems()) {
            OfferItem availability = items.get(offerLine.getItemId());
            // Offer rows are matched against group ids, and a row whose item is not in the ticket
            // rejects the whole offer.
            if (availability == null) {
                return false;
            }
            boolean applied = offer.isAccumulable() ?
                    availability.applyAccumulable(offerLine.getMultiply()) :
                    availability.applyExclusive(offerLine.getMultiply());
            if (!applied) {
                return false;
            }
        }
        return true;
    }

    /**
     * The key is the group id used when the items were built, whatever the parameter is called.
     */
    OfferItem getItem(String productId) {
        return itemsByGroup.get(productId);
    }
}
