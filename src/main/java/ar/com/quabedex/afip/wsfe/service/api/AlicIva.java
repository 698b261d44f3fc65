/*
 * One VAT rate line inside a receipt's Iva list, mapped under the same element names for both JAXB
 * and Simple XML, and filled through setters only.
 */
package ar.com.quabedex.afip.wsfe.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One VAT rate line: rate code, base and amount.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlicIva", propOrder = {
    "id",
    "baseImp",
    "importe"
})
@Root(strict = false)
public class AlicIva {

    // A primitive, so an id that was never set is 0 rather than missing.
    @XmlElement(name = "Id")
    @Element(name = "Id", required = false)
    protected int id;
    @XmlElement(name = "BaseImp")
    @Element(name = "BaseImp", required = false)
    protected double baseImp;
    // Stored as given with no rounding, e.g. 21.0 for a base of 100.0 taxed at 21%.
    @XmlElement(name = "Importe")
    @Element(name = "Importe", required = false)
    protected double importe;

    public void setId(int value) {
        this.id = value;
    }

    public void setBaseImp(double value) {
        this.baseImp = value;
    }

    public void setImporte(double value) {
        this.importe = value;
    }

}
