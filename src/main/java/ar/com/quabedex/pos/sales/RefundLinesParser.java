/*
 * Copies the lines of a ticket and classifies them for a refund. A line that is an offer, a
 * payments plan, a perception or a programmed offer sets allRefund; otherwise, a line with a
 * negative multiplier and a product ID sets refundProducts. The original ticket ID, a copy of the
 * ticket and separate copies of its lines are kept: getARefundLines returns the ticket copy's
 * lines, while addAllOtherLines appends the line copies to another ticket.
 */
package ar.com.quabedex.pos.sales;

import com.google.common.base.Strings;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.ArrayList;
import java.util.List;

public class RefundLinesParser {

    private final TicketInfo ticket;
    private boolean offerDetailed;
    private boolean allRefund;
    private boolean refundProducts;
    private final List<TicketLineInfo> lines;
    private final String ticketOriginId;

    public RefundLinesParser(final TicketInfo ti) {
        // The ID is read from the original before copying, so it always names the source ticket.
        this.ticketOriginId = ti.getId();
        this.ticket = ti.copyTicket();
        this.lines = new ArrayList<>();
        parseLines(ti);
    }

    private void parseLines(final TicketInfo ti) {
        for (int i = 0; i < ti.getLinesCount(); i++) {
            TicketLineInfo newline = new TicketLineInfo(ti.getLine(i));
            // Both flags only ever change from false to true; a line of offer type never sets
            // refundProducts, even when its multiplier is negative.
            if (newline.isOffer() || newline.isPaymentsPlan() || newline.isPerception() || newline.isProgrammedOffer()) {
                allRefund = true;
            } else if (newline.getMultiply() < 0 && !Strings.isNullOrEmpty(newline.getProductID())) {
                refundProducts = true;
            }
            // Every line is kept, whichever flag it sets or doesn't set.
            lines.add(newline);
        }
    }

    public void addAllOtherLines(TicketInfo ti) {
        addLines(ti, lines);
    }

    public boolean isAllRefund() {
        return allRefund;
    }

    public String getIdTicketOrigin() {
        return this.ticketOriginId;
    }

    private void addLines(final TicketInfo ti, List<TicketLineInfo> list) {
        if (list != null) {
            for (TicketLineInfo tli : list) {
                ti.addLine(tli);
            }
        }
    }

    public void setOfferDetailed(boolean isDetailed) {
        this.offerDetailed = isDetailed;
    }

    public List<TicketLineInfo> getARefundLines() {
            return ticket.getLines();
    }

    public boolean isRefundProducts() {
        return refundProducts;
    }
}
