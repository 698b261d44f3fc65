/*
 * Holds the outcome of a no-movement report for one CAEA code and point of sale: the result text,
 * any error and when it was processed. Values arrive either through getSerializerRead from a
 * database row or through the setters. The String and XMLGregorianCalendar date setters convert
 * their input and pass it to the Date setter.
 */
package ar.com.quabedex.afip.webservices.data;

import ar.com.quabedex.data.DataUtils;

import com.telvozo.data.loader.SerializerRead;

import java.util.Date;

import javax.xml.datatype.XMLGregorianCalendar;

public class CaeaNoMovement {

    private String poscaea;
    private String caea;
    private Date dateProcessed;
    private String result;
    private String error;

    public String getPoscaea() {
        return poscaea;
    }

    public void setPoscaea(String poscaea) {
        this.poscaea = poscaea;
    }

    public String getCaea() {
        return caea;
    }

    public void setCaea(String caea) {
        this.caea = caea;
    }

    public Date getDateProcessed() {
        return dateProcessed;
    }

    public void setDateProcessed(Date dateProcessed) {
        this.dateProcessed = dateProcessed;
    }

    /**
     * Parses with the 8-digit DATE_FORMAT, so only the day is taken from the input. Caea and
     * TicketCaea instead parse their dateProcessed with the 14-digit date-time pattern.
     */
    public void setDateProcessed(String dateProcessed) {
        setDateProcessed(DataUtils.stringToDate(DateCAEA.DATE_FORMAT.getFormat(), dateProcessed));
    }

    /**
     * Dereferences the argument, so a null calendar is not accepted.
     */
    public void setDateProcessed(XMLGregorianCalendar dateProcessed) {
        setDateProcessed(dateProcessed.toGregorianCalendar().getTime());
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Row mapper that creates a new instance per row and fills it from five named columns.
     */
    public static SerializerRead getSerializerRead() {
        return dr -> {
            CaeaNoMovement caeaNoMovement = new CaeaNoMovement();
            caeaNoMovement.setPoscaea(dr.getString("poscaea"));
            caeaNoMovement.setCaea(dr.getString("caea"));
            caeaNoMovement.setDateProcessed(dr.getTimestamp("dateprocessed"));
            caeaNoMovement.setResult(dr.getString("result"));
            caeaNoMovement.setError(dr.getString("error"));
            return caeaNoMovement;
        };
    }
}
