/*
 * Read-only binding of one point of sale, filled by JAXB or Simple XML. The number is a primitive
 * short, so an absent element reads as 0. The blocked flag and the removal date are objects and
 * read as null when absent.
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
 * A point of sale as the consultarPuntosVenta operations list it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PuntoVentaType", propOrder = {
    "numeroPuntoVenta",
    "bloqueado",
    "fechaBaja"
})
@Root(strict = false)
public class PuntoVentaType {

    @XmlElement
    @Element(name = "numeroPuntoVenta", required = false)
    protected short numeroPuntoVenta;
    // S or N, bound by constant name; a null means the element was missing.
    @XmlElement
    @Element(name = "bloqueado", required = false)
    protected SiNoSimpleType bloqueado;
    @XmlElement
    @Element(name = "fechaBaja", required = false)
    protected XMLGregorianCalendar fechaBaja;

    public short getNumeroPuntoVenta() {
        return numeroPuntoVenta;
    }

    public SiNoSimpleType getBloqueado() {
        return bloqueado;
    }

    public XMLGregorianCalendar getFechaBaja() {
        return fechaBaja;
    }

}
