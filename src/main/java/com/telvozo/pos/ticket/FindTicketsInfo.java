/*
 * Holds one row of a ticket search result and renders it as an HTML table row for a list.
 * readValues fills every field from ten positional columns. toString emits a row that starts with
 * an <image> marker, which the renderer replaces with an icon cell or removes before wrapping the
 * row in a table.
 */
package com.telvozo.pos.ticket;

import ar.com.quabedex.fiscal.util.DataFormatter;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.format.Formats;

import java.util.Date;

public class FindTicketsInfo implements SerializableRead {
    
    private int ticketId;
    private int ticketType;
    private Date ticketDate;
    private String cashierName;
    private String customerName;
    private double totalAmount;
    private String ticketNumber;
    private String displayName;
    private int cashRegisterId;
    private String customerId;
    
    public void readValues(DataRead dr) throws BasicException {
        ticketId       = dr.getInt(1);
        ticketType     = dr.getInt(2);
        ticketDate     = dr.getTimestamp(3);
        cashierName    = dr.getString(4);
        customerName   = dr.getString(5);
        // A null total is read as 0 rather than passed to getDouble, so the row still shows an
        // amount.
        totalAmount    = (dr.getObject(6) == null) ? 0 : dr.getDouble(6);
        ticketNumber   = dr.getString(7);
        displayName    = dr.getString(8);
        cashRegisterId = dr.getInt(9);
        customerId     = dr.getString(10);
    }
    
    @Override
    public String toString() {
        
        // A null customer becomes an empty string before tag stripping.
        String sCustomer = customerName == null ? "" : customerName;
        // Pads the register to four digits and the ticket id to eight, so register 3 and ticket
        // 125 give 0003-00000125.
        String ticket = String.format("%04d", cashRegisterId) + "-" + String.format("%08d", ticketId);
        String sHtml = "<tr><image>" +
                " <td width=\"90\" style=\"word-wrap: break-word; overflow: hidden;\">" + displayName + "</td>" +
                "<td width=\"130\" style=\"word-wrap: break-word; overflow: hidden;\">[" + ticket + "]</td>" +
                "<td width=\"130\" style=\"word-wrap: break-word; overflow: hidden;\">" + Formats.TIMESTAMP.formatValue(ticketDate) + "</td>" +
                "<td align=\"center\" width=\"140\" style=\"word-wrap: break-word; overflow: hidden;\">" + DataFormatter.convertSpacesToHtml(DataFormatter.parseTextAndRemoveTagsFromHtml(sCustomer)) + "</td>" +
                "<td align=\"right\" width=\"110\" style=\"word-wrap: break-word; overflow: hidden;\">" + Formats.CURRENCY.formatValue(totalAmount) + "</td>" +
                "<td align=\"center\" width=\"110\" style=\"word-wrap: break-word; overflow: hidden;\">" + DataFormatter.convertSpacesToHtml(DataFormatter.parseTextAndRemoveTagsFromHtml(cashierName)) + "</td>" +
                "</tr>";
        return sHtml;
    }   
    
    public int getTicketId () {return this.ticketId;}
    public int getTicketType () {return this.ticketType;}
    /**
     * Returns the ticket number from column 7, not the numeric ticket id.
     */
    public String getIdTicket () {return this.ticketNumber;}
    public String getCustomerId() {return this.customerId;}
}
