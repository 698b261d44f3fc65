/*
 * Row bean for one closed receipt. readValues takes the date from column 2 and the ticket id from
 * column 1, loads the full ticket and copies its article count and total. getValue evaluates
 * "source.<name>" in a lazily created BeanShell engine bound to this object. It then formats the
 * result: date as a timestamp, items as an integer and any other name as currency.
 */
package com.telvozo.pos.sales;

import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.scripting.ScriptEngine;
import com.telvozo.pos.scripting.ScriptFactory;
import com.telvozo.pos.ticket.TicketInfo;

import java.util.Date;

public class ClosedTicketInfo implements SerializableRead 
{
    private ScriptEngine scriptEngine = null;
    private Date date = null;
    private Double total = 0.0;
    private Double items = 0.0;
    private TicketInfo ticketInfo = null;

    public Date getDate() {
        return date;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Double getItems() {
        return items;
    }

    public TicketInfo getTicketInfo() {
        return ticketInfo;
    }

    public Object getValue(String name) {
        
        Object v;
        try {
            // Any exception during lookup, evaluation or formatting is swallowed, and the method
            // returns null.
            name = name.toLowerCase();
            // BeanShell
            if (scriptEngine == null) {
                // The engine is created on the first call, and this object is bound as source;
                // later calls reuse the same engine.
                scriptEngine = ScriptFactory.getScriptEngine("beanshell");
                scriptEngine.put("source", this);
            }
            String cmd = "return source." + name.toLowerCase() + ";";
            v = scriptEngine.eval(cmd);                                  
            // The name picks the format: date and items are special-cased, and every other name,
            // total included, is formatted as currency.
            if("date".equalsIgnoreCase(name)){
                v = Formats.TIMESTAMP.formatValue(v);
            }else if("items".equalsIgnoreCase(name)){
                v = Formats.INT.formatValue(v);
            }else{
                v = Formats.CURRENCY.formatValue(v);
            }
        } catch (Exception ex) {
            v = null;
        }
        
        return v;
    }

    @Override
    public void readValues(DataRead dr) throws BasicException 
    {
        date = dr.getTimestamp(2);
        try {
            ticketInfo = XPos.getDataLogicSales().loadTicket(dr.getString(1));
            items = ticketInfo.getArticlesCount();
            total = ticketInfo.getTotal();
        } catch (Exception e) {
            // A failure while loading the ticket, including a null ticket, is wrapped in
            // BeanFactoryException. By then date is already set, and items may be too.
            throw new BeanFactoryException(e);
        } 
    }
}
