/*
 * Binds one VAT subtotal for JAXB and Simple XML through setters. The rate code is a primitive
 * short, always written and 0 when unset, and the amount is omitted while null.
 */
package ar.com.quabedex.afip.wsmtxca.service.api;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One VAT subtotal: rate code and amount.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubtotalIVAType", propOrder = {
    "codigo",
    "importe"
})
@Root(strict = false)
public class SubtotalIVAType {

    @XmlElement
    @Element(name = "codigo", required = false)
    protected short codigo;
    // A BigDecimal, so the amount is written with the scale it was set with.
    @XmlElement
    @Element(name = "importe", required = false)
    protected BigDecimal importe;

    public void setCodigo(short value) {
        this.codigo = value;
    }

    public void setImporte(BigDecimal value) {
        this.importe = value;
    }

}
