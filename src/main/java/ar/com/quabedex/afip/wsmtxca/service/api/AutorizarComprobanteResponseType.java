/*
 * Read from the autorizarComprobante answer through its fields. Only getters are offered and
 * unknown elements are skipped.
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
 * Answer to autorizarComprobante (CAE authorisation of one receipt).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AutorizarComprobanteResponseType", propOrder = {
    "resultado",
    "fechaProceso",
    "arrayObservaciones"
})
@Root(strict = false)
public class AutorizarComprobanteResponseType {

    // Null when the answer has no resultado element.
    @XmlElement
    @Element(name = "resultado", required = false)
    protected ResultadoSimpleType resultado;
    // Parsed into an XMLGregorianCalendar instead of kept as text, so it carries whatever date,
    // time and zone parts the answer sent.
    @XmlElement
    @Element(name = "fechaProceso", required = false)
    protected XMLGregorianCalendar fechaProceso;
    // Null when the answer brings no observations. When present, its getter list is never null.
    @XmlElement
    @Element(name = "arrayObservaciones", required = false)
    protected ArrayCodigosDescripcionesType arrayObservaciones;

    public ResultadoSimpleType getResultado() {
        return resultado;
    }

    public XMLGregorianCalendar getFechaProceso() {
        return fechaProceso;
    }

    public ArrayCodigosDescripcionesType getArrayObservaciones() {
        return arrayObservaciones;
    }

}
