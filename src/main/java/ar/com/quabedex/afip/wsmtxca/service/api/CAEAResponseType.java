/*
 * Holds one CAEA read from the service through field binding, with getters only. Any element
 * missing from the answer leaves its field at null or 0, and unknown elements are skipped.
 */
package ar.com.quabedex.afip.wsmtxca.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A CAEA as solicitarCAEA, consultarCAEA and consultarCAEAEntreFechas return it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CAEAResponseType", propOrder = {
    "caea",
    "periodo",
    "orden",
    "fechaDesde",
    "fechaHasta",
    "fechaTopeInforme",
    "fechaProceso",
    "arrayObservaciones"
})
@Root(strict = false)
public class CAEAResponseType {

    // The CAEA is a long here. It is the only field with an explicit JAXB name, because its
    // element name is upper case while the field name is lower case.
    @XmlElement(name = "CAEA")
    @Element(name = "CAEA", required = false)
    protected long caea;
    // An absent periodo or orden reads as 0, which looks the same as a zero the service sent.
    @XmlElement
    @Element(name = "periodo", required = false)
    protected int periodo;
    @XmlElement
    @Element(name = "orden", required = false)
    protected short orden;
    // The dates are parsed into XMLGregorianCalendar, keeping whatever date, time and zone parts
    // the answer sent.
    @XmlElement
    @Element(name = "fechaDesde", required = false)
    protected XMLGregorianCalendar fechaDesde;
    @XmlElement
    @Element(name = "fechaHasta", required = false)
    protected XMLGregorianCalendar fechaHasta;
    @XmlElement
    @Element(name = "fechaTopeInforme", required = false)
    protected XMLGregorianCalendar fechaTopeInforme;
    @XmlElement
    @Element(name = "fechaProceso", required = false)
    protected XMLGregorianCalendar fechaProceso;
    // Null when no observations came back.
    @XmlElement
    @Element(name = "arrayObservaciones", required = false)
    protected ArrayCodigosDescripcionesType arrayObservaciones;

    // Named getCAEA rather than getCaea, to follow the element name.
    public long getCAEA() {
        return caea;
    }

    public int getPeriodo() {
        return periodo;
    }

    public short getOrden() {
        return orden;
    }

    public XMLGregorianCalendar getFechaDesde() {
        return fechaDesde;
    }

    public XMLGregorianCalendar getFechaHasta() {
        return fechaHasta;
    }

    public XMLGregorianCalendar getFechaTopeInforme() {
        return fechaTopeInforme;
    }

    public XMLGregorianCalendar getFechaProceso() {
        return fechaProceso;
    }

    public ArrayCodigosDescripcionesType getArrayObservaciones() {
        return arrayObservaciones;
    }

}
