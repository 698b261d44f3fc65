/*
 * Header of an informing request, filled through setters; its three values are ordered CantReg,
 * PtoVta, CbteTipo by propOrder.
 */
package ar.com.quabedex.afip.wsfe.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Header: number of detail lines, point of sale and receipt type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FECAEACabRequest", propOrder = {
    "cantReg",
    "ptoVta",
    "cbteTipo"
})
@Root(strict = false)
public class FECAEACabRequest {

    // Set separately from the detail list, so nothing here keeps it equal to the number of
    // FECAEADetRequest lines.
    @XmlElement(name = "CantReg")
    @Element(name = "CantReg", required = false)
    protected int cantReg;
    @XmlElement(name = "PtoVta")
    @Element(name = "PtoVta", required = false)
    protected int ptoVta;
    // Primitive like the other two, so an unset value is 0.
    @XmlElement(name = "CbteTipo")
    @Element(name = "CbteTipo", required = false)
    protected int cbteTipo;

    public void setCantReg(int value) {
        this.cantReg = value;
    }

    public void setPtoVta(int value) {
        this.ptoVta = value;
    }

    public void setCbteTipo(int value) {
        this.cbteTipo = value;
    }

}
