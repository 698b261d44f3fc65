/*
 * Binds one additional tax entry for JAXB and Simple XML and is set through setters. codigo is a
 * primitive short and is always emitted, as 0 when unset, while the description, the base and the
 * amount are left out while null.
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
 * One other tax: code, description, base and amount.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OtroTributoType", propOrder = {
    "codigo",
    "descripcion",
    "baseImponible",
    "importe"
})
@Root(strict = false)
public class OtroTributoType {

    @XmlElement
    @Element(name = "codigo", required = false)
    protected short codigo;
    @XmlElement
    @Element(name = "descripcion", required = false)
    protected String descripcion;
    // A BigDecimal keeps the scale passed in. The base and the amount are independent, and no rate
    // is applied between them here.
    @XmlElement
    @Element(name = "baseImponible", required = false)
    protected BigDecimal baseImponible;
    @XmlElement
    @Element(name = "importe", required = false)
    protected BigDecimal importe;

    public void setCodigo(short value) {
        this.codigo = value;
    }

    public void setDescripcion(String value) {
        this.descripcion = value;
    }

    public void setBaseImponible(BigDecimal value) {
        this.baseImponible = value;
    }

    public void setImporte(BigDecimal value) {
        this.importe = value;
    }

}
