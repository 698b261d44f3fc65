/*
 * One associated receipt given by type, point of sale and number, filled through setters and
 * mapped under the same element names for JAXB and Simple XML.
 */
package ar.com.quabedex.afip.wsfe.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An associated receipt: type, point of sale and number.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CbteAsoc", propOrder = {
    "tipo",
    "ptoVta",
    "nro"
})
@Root(strict = false)
public class CbteAsoc {

    // Primitive fields, so any that are not set hold 0.
    @XmlElement(name = "Tipo")
    @Element(name = "Tipo", required = false)
    protected int tipo;
    @XmlElement(name = "PtoVta")
    @Element(name = "PtoVta", required = false)
    protected int ptoVta;
    // A long, unlike the other two, so receipt numbers above 2147483647 fit.
    @XmlElement(name = "Nro")
    @Element(name = "Nro", required = false)
    protected long nro;

    public void setTipo(int value) {
        this.tipo = value;
    }

    public void setPtoVta(int value) {
        this.ptoVta = value;
    }

    public void setNro(long value) {
        this.nro = value;
    }

}
