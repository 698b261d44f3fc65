/*
 * Holds the CAEA data for one ticket: its id, CAEA code, point of sale, processing date, state id,
 * concept, observations and error. getSerializerRead fills it from a database row. The setters
 * fill it from other sources, and the processing date can also be given as a String or an
 * XMLGregorianCalendar.
 */
package ar.com.quabedex.afip.webservices.data;

import ar.com.quabedex.data.DataUtils;

import com.telvozo.data.loader.SerializerRead;

import java.io.Serializable;
import java.util.Date;

import javax.xml.datatype.XMLGregorianCalendar;

public class TicketCaea implements Serializable {

    private String id;
    private String caea;
    private String poscaea;
    private Date dateProcessed;
    private String observations;
    private String idState;
    private String concept;
    private String error;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaea() {
        return caea;
    }

    public void setCaea(String caea) {
        this.caea = caea;
    }

    public String getPoscaea() {
        return poscaea;
    }

    /**
     * Parses the stored text with Integer.valueOf, so leading zeros drop ("0004" gives 4) and any
     * non-numeric text throws NumberFormatException; null stays null.
     */
    public Integer getIntPoscaea() {
        return poscaea != null ? Integer.valueOf(poscaea) : null;
    }

    public void setPoscaea(String poscaea) {
        this.poscaea = poscaea;
    }

    public Date getDateProcessed() {
        return dateProcessed;
    }

    public void setDateProcessed(Date dateProcessed) {
        this.dateProcessed = dateProcessed;
    }

    /**
     * Parses the 14-digit date-time pattern and assigns the field directly rather than through the
     * Date setter.
     */
    public void setDateProcessed(String dateProcessed) {
        this.dateProcessed = DataUtils.stringToDate(DateCAEA.DATETIME_FORMAT.getFormat(), dateProcessed);
    }

    /**
     * Dereferences the argument, so a null calendar is not accepted.
     */
    public void setDateProcessed(XMLGregorianCalendar xmlGregorianCalendar) {
        this.dateProcessed = xmlGregorianCalendar.toGregorianCalendar().getTime();
    }

    public String getObservations() {
        return observations;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public String getIdState() {
        return idState;
    }

    public void setIdState(String idState) {
        this.idState = idState;
    }

    public String getConcept() {
        return concept;
    }

    public void setConcept(String concept) {
        this.concept = concept;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Maps seven columns into a new instance per row. concept is not among them, so loaded
     * instances have it null.
     */
    public static SerializerRead getSerializerRead() {
        return dr -> {
            TicketCaea ticketCaea = new TicketCaea();
            ticketCaea.setId(dr.getString("id"));
            ticketCaea.setCaea(dr.getString("caea"));
            ticketCaea.setPoscaea(dr.getString("poscaea"));
            ticketCaea.setDateProcessed(dr.getTimestamp("dateprocessed"));
            ticketCaea.setObservations(dr.getString("observations"));
            ticketCaea.setIdState(dr.getString("id_state"));
            ticketCaea.setError(dr.getString("error"));
            return ticketCaea;
        };
    }
}
