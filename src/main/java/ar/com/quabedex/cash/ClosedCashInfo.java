/*
 * Holds the summary of one closed cash period: its money id, host and host sequence, start and end
 * dates, z number, status, and totals and counts for sales, credits and tickets. All of these come
 * from a single 22-column row through readValues; only the identifying fields also have setters or
 * constructor parameters, and the totals and counts stay at zero until a row is read. getValue
 * gives access by property name for callers that only have a name, evaluating an expression in a
 * script engine that is built on the first call and kept for later ones.
 */
package ar.com.quabedex.cash;

import ar.com.quabedex.data.DataUtils;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.scripting.ScriptEngine;
import com.telvozo.pos.scripting.ScriptFactory;

import java.util.Date;
import java.util.UUID;

public class ClosedCashInfo  implements SerializableRead {
    /**
     * Created lazily by getValue and reused on later calls; it holds this object under the name
     * source.
     */
    private ScriptEngine scriptEngine;
    String money;
    String host;
    Integer hostsequence;
   Date datestart;
   Date dateend;
    Integer z;
    Integer status;
    
    /**
     * Totals and counters start at zero rather than null, so a record that was never read still
     * returns numbers.
     */
    private Double amountSales = 0.0;
    private Double amountTaxesSales = 0.0;
    private Double amountPerceptionsSales = 0.0;
    private Double amountCredits = 0.0;
    private Double amountTaxesCredits = 0.0;
    private Double amountPerceptionsCredits = 0.0;
    private Integer quantityCancelTickets = 0;
    private Integer quantityTickets_B_C = 0;
    private Integer quantityTickets_A = 0;
    private Integer quantityCredits_B_C = 0;
    private Integer quantityCredits_A = 0;
    private Integer lastTicket_B_C = 0;
    private Integer lastTicket_A = 0;
    private Integer lastCredit_B_C = 0;
    private Integer lastCredit_A = 0;
    
    /**
     * Creates new empty ClosedCashInfo
     */
    public ClosedCashInfo() {
        // A new record gets a random UUID as money id and a z of -1; status stays null until
        // readValues runs.
        this.money = UUID.randomUUID().toString();
        this.dateend = null;
        this.datestart = null;
        this.host = "";
        this.hostsequence = 0;
        this.z = -1;
    }
        
    /**
     * The end date parameter comes before the start date, so arguments must be passed in that
     * order.
     */
    public ClosedCashInfo(final String money,
                           
                           final String host, final Integer hostsequence,             
                           final Date dateend, final Date datestart, 
                           final Integer z) {
        this.money =  money;
        this.dateend = dateend;
        this.datestart = datestart;
        this.host = host;
        this.hostsequence = hostsequence;
        this.z = z;
    }

    public Date getDateend() {
        return dateend;
    }

    public void setDateend(Date dateend) {
        this.dateend = dateend;
    }

    public Date getDatestart() {
        return datestart;
    }

    public void setDatestart(Date datestart) {
        this.datestart = datestart;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Integer getHostsequence() {
        return hostsequence;
    }

    public void setHostsequence(Integer hostsequence) {
        this.hostsequence = hostsequence;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public Integer getZ() {
        return z;
    }

    public void setZ(Integer z) {
        this.z = z;
    }

    public Double getAmountCredits() {
        return amountCredits;
    }

    public Double getAmountPerceptionsCredits() {
        return amountPerceptionsCredits;
    }

    public Double getAmountPerceptionsSales() {
        return amountPerceptionsSales;
    }

    public Double getAmountSales() {
        return amountSales;
    }

    public Double getAmountTaxesCredits() {
        return amountTaxesCredits;
    }

    public Double getAmountTaxesSales() {
        return amountTaxesSales;
    }

    public Integer getLastCredit_A() {
        return lastCredit_A;
    }

    public Integer getLastCredit_B_C() {
        return lastCredit_B_C;
    }

    public Integer getLastTicket_A() {
        return lastTicket_A;
    }

    public Integer getLastTicket_B_C() {
        return lastTicket_B_C;
    }

    public Integer getQuantityCancelTickets() {
        return quantityCancelTickets;
    }

    public Integer getQuantityCredits_A() {
        return quantityCredits_A;
    }

    public Integer getQuantityCredits_B_C() {
        return quantityCredits_B_C;
    }

    public Integer getQuantityTickets_A() {
        return quantityTickets_A;
    }

    public Integer getQuantityTickets_B_C() {
        return quantityTickets_B_C;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Reads a property of this object by name through a script engine;
     * dates are returned formatted, and any failure yields null.
     */
    public Object getValue(String name){
        Object value;
        try {
            // Lowercased once here so the date check and the script text use the same form, e.g.
            // "DateStart" becomes datestart.
            name = name.toLowerCase();
            // The first call creates the engine and binds this object as source; later calls reuse
            // both.
            if(scriptEngine == null){
                scriptEngine = ScriptFactory.getScriptEngine("beanshell");
                scriptEngine.put("source", this);
            }
            // For the name datestart the script text is return source.datestart;
            String cmd = "return source." + name.toLowerCase()+ ";";
            value = scriptEngine.eval(cmd);
            // Only datestart and dateend are turned into display text; other values are returned
            // as the engine gives them.
            if(DataUtils.isInList(name, "datestart", "dateend"))
                value =  Formats.DATE.formatValue(value);
        } catch (Exception ex) {
            value = null;
        }
        return value;
    }

    @Override
    public void readValues(DataRead dr) throws BasicException {
        // Column order: 1 money, 2 host, 3 host sequence, 4 and 5 start and end timestamps, 6 z, 7
        // status, 8 to 13 sale and credit amounts with taxes and perceptions, 14 cancelled
        // tickets, 15 to 18 ticket and credit counts, 19 to 22 last ticket and credit numbers.
        // Every field is replaced, so constructor defaults do not survive a read.
        this.money = dr.getString(1);
        this.host = dr.getString(2);
        this.hostsequence = dr.getInt(3);
        // Timestamps are kept in the Date fields, so getDatestart and getDateend return the
        // timestamp objects from the row.
        this.datestart = dr.getTimestamp(4);
        this.dateend = dr.getTimestamp(5);
        this.z = dr.getInt(6);
        this.status = dr.getInt(7);
        this.amountSales  = dr.getDouble(8);
        this.amountTaxesSales = dr.getDouble(9);
        this.amountPerceptionsSales = dr.getDouble(10);
        this.amountCredits = dr.getDouble(11);
        this.amountTaxesCredits = dr.getDouble(12);
        amountPerceptionsCredits = dr.getDouble(13);
        quantityCancelTickets    = dr.getInt(14);
        this.quantityTickets_B_C  = dr.getInt(15);
        this.quantityTickets_A    = dr.getInt(16);
        this.quantityCredits_B_C  = dr.getInt(17);
        this.quantityCredits_A    = dr.getInt(18);
        this.lastTicket_B_C       = dr.getInt(19);
        this.lastTicket_A         = dr.getInt(20);
        this.lastCredit_B_C       = dr.getInt(21);
        this.lastCredit_A         = dr.getInt(22);
    }
}
