/*
 * Holds a point of sale's id, id type, active flag and end date. The end date can be set from a
 * Date, a date string or an XML calendar.
 */
package ar.com.quabedex.afip.webservices.data;

import ar.com.quabedex.data.DataUtils;

import java.util.Date;

import javax.xml.datatype.XMLGregorianCalendar;

public class WsPos {

    private String id;
    private String idType;
    private boolean active;
    private Date endDate;

    public String getId() {
        return id;
    }

    public void setId(String posNo) {
        this.id = posNo;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date posCanceled) {
        this.endDate = posCanceled;
    }

    /**
     * The literal text null, in any letter case, is ignored and leaves the current end date
     * unchanged; any other text is parsed as 8-digit yyyyMMdd.
     */
    public void setEndDate(String posCanceled) {
        if (!"null".equalsIgnoreCase(posCanceled)) {
            setEndDate(DataUtils.stringToDate(DateCAEA.DATE_FORMAT.getFormat(), posCanceled));
        }
    }

    /**
     * A null calendar is ignored, keeping the current end date.
     */
    public void setEndDate(XMLGregorianCalendar posCanceled) {
        if (posCanceled != null) {
            this.endDate = posCanceled.toGregorianCalendar().getTime();
        }
    }
}
