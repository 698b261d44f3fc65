/*
 * Builds one tax entry to be written as XML. It has setters only, and JAXB or Simple XML reads the
 * fields directly when serialising.
 */
package ar.com.quabedex.afip.wsfe.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One other tax: code, description, base, rate and amount.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Tributo", propOrder = {
    "id",
    "desc",
    "baseImp",
    "alic",
    "importe"
})
@Root(strict = false)
public class Tributo {

    // The id is a short, so codes must fit between -32768 and 32767. An id that is never set is
    // written as 0.
    @XmlElement(name = "Id")
    @Element(name = "Id", required = false)
    protected short id;
    @XmlElement(name = "Desc")
    @Element(name = "Desc", required = false)
    protected String desc;
    // Base, rate and amount are primitive doubles. One that is never set is still written, as 0.0,
    // rather than left out, because a primitive always holds a value.
    @XmlElement(name = "BaseImp")
    @Element(name = "BaseImp", required = false)
    protected double baseImp;
    @XmlElement(name = "Alic")
    @Element(name = "Alic", required = false)
    protected double alic;
    @XmlElement(name = "Importe")
    @Element(name = "Importe", required = false)
    protected double importe;

    public void setId(short value) {
        this.id = value;
    }

    public void setDesc(String value) {
        this.desc = value;
    }

    public void setBaseImp(double value) {
        this.baseImp = value;
    }

    public void setAlic(double value) {
        this.alic = value;
    }

    public void setImporte(double value) {
        this.importe = value;
    }

}
