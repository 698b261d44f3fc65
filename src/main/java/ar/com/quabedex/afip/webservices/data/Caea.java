/*
 * Holds one CAEA record as a serializable bean: its period, order, activation window, processing
 * and inform-deadline dates, observations and no-movement result. Each date field has three
 * setters. The Date one stores the value. The String one parses with a DateCAEA pattern, and the
 * XMLGregorianCalendar one converts to a Date; both delegate to the Date setter. getSerializerRead
 * builds an instance from a database row, while the String and calendar setters take values that
 * arrive in those other shapes.
 */
package ar.com.quabedex.afip.webservices.data;

import ar.com.quabedex.data.DataUtils;

import com.telvozo.data.loader.SerializerRead;

import java.io.Serializable;
import java.util.Date;

import javax.xml.datatype.XMLGregorianCalendar;

public class Caea implements Serializable {

    private String caea;
    private Integer period;
    private Short order;
    private Date dateProcessed;
    private Date dateActivateTo;
    private Date dateActivateFrom;
    private Date dateMaxInform;
    private String observations;
    private String result_no_movement;
    private Date dateprocessed_no_movement;

    public String getCaea() {
        return caea;
    }

    public void setCaea(String caea) {
        this.caea = caea;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public Short getOrder() {
        return order;
    }

    public void setOrder(Short order) {
        this.order = order;
    }

    public Date getDateProcessed() {
        return dateProcessed;
    }

    public void setDateProcessed(Date dateProcessed) {
        this.dateProcessed = dateProcessed;
    }

    /**
     * Parses with DATETIME_FORMAT (year through seconds, 14 digits), so the processing time keeps
     * hours, minutes and seconds. Every other String date setter in this class uses the 8-digit
     * DATE_FORMAT instead.
     */
    public void setDateProcessed(String dateProcessed) {
        setDateProcessed(DataUtils.stringToDate(DateCAEA.DATETIME_FORMAT.getFormat(), dateProcessed));
    }

    /**
     * Converts through GregorianCalendar to a Date instant. The argument is dereferenced, so it
     * must not be null, and the same holds for every other calendar setter in this class.
     */
    public void setDateProcessed(XMLGregorianCalendar dateProcessed) {
        setDateProcessed(dateProcessed.toGregorianCalendar().getTime());
    }

    public Date getDateActivateTo() {
        return dateActivateTo;
    }

    public void setDateActivateTo(Date dateActivateTo) {
        this.dateActivateTo = dateActivateTo;
    }

    /**
     * Parses with the 8-digit DATE_FORMAT, so only year, month and day come from the input;
     * dateActivateFrom and dateMaxInform follow the same rule.
     */
    public void setDateActivateTo(String dateActivateTo) {
        setDateActivateTo(DataUtils.stringToDate(DateCAEA.DATE_FORMAT.getFormat(), dateActivateTo));
    }

    public void setDateActivateTo(XMLGregorianCalendar dateActivateTo) {
        setDateActivateTo(dateActivateTo.toGregorianCalendar().getTime());
    }

    public Date getDateActivateFrom() {
        return dateActivateFrom;
    }

    public void setDateActivateFrom(Date dateActivateFrom) {
        this.dateActivateFrom = dateActivateFrom;
    }

    public void setDateActivateFrom(String dateActivateFrom) {
        setDateActivateFrom(DataUtils.stringToDate(DateCAEA.DATE_FORMAT.getFormat(), dateActivateFrom));
    }

    public void setDateActivateFrom(XMLGregorianCalendar dateActivateFrom) {
        setDateActivateFrom(dateActivateFrom.toGregorianCalendar().getTime());
    }

    public String getObservations() {
        return observations;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public Date getDateMaxInform() {
        return dateMaxInform;
    }

    public void setDateMaxInform(Date dateMaxInform) {
        this.dateMaxInform = dateMaxInform;
    }

    public void setDateMaxInform(String dateMaxInform) {
        setDateMaxInform(DataUtils.stringToDate(DateCAEA.DATE_FORMAT.getFormat(), dateMaxInform));
    }

    public void setDateMaxInform(XMLGregorianCalendar dateMaxInform) {
        setDateMaxInform(dateMaxInform.toGregorianCalendar().getTime());
    }

    public String getResult_no_movement() {
        return result_no_movement;
    }

    public void setResult_no_movement(String result_no_movement) {
        this.result_no_movement = result_no_movement;
    }

    public Date getDateprocessed_no_movement() {
        return dateprocessed_no_movement;
    }

    public void setDateprocessed_no_movement(Date dateprocessed_no_movement) {
        this.dateprocessed_no_movement = dateprocessed_no_movement;
    }

    /**
     * Also date-only, even though the similar dateProcessed field takes the 14-digit date-time
     * pattern.
     */
    public void setDateprocessed_no_movement(String dateprocessed_no_movement) {
        setDateprocessed_no_movement(DataUtils.stringToDate(DateCAEA.DATE_FORMAT.getFormat(), dateprocessed_no_movement));
    }

    public void setDateprocessed_no_movement(XMLGregorianCalendar dateprocessed_no_movement) {
        setDateprocessed_no_movement(dateprocessed_no_movement.toGregorianCalendar().getTime());
    }

    /**
     * Returns a row mapper: each call of the lambda creates a fresh Caea and copies ten named
     * columns into it. The column names must match the query that feeds this mapper.
     * CaeaDetail.readValues repeats the same mapping, so the two must be changed together.
     */
    public static SerializerRead getSerializerRead() {
        return dr -> {
            Caea caea = new Caea();
            caea.setCaea(dr.getString("caea"));
            caea.setPeriod(dr.getInt("period"));
            caea.setOrder(dr.getShort("order"));
            caea.setDateProcessed(dr.getTimestamp("dateprocessed"));
            caea.setDateActivateFrom(dr.getTimestamp("dateactivatefrom"));
            caea.setDateActivateTo(dr.getTimestamp("dateactivateto"));
            caea.setDateMaxInform(dr.getTimestamp("datemaxinform"));
            caea.setObservations(dr.getString("observations"));
            caea.setResult_no_movement(dr.getString("result_no_movement"));
            caea.setDateprocessed_no_movement(dr.getTimestamp("dateprocessed_no_movement"));
            return caea;
        };
    }
}
