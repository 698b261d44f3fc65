/*
 * Binds a reference to another receipt for JAXB and Simple XML, and is filled only through
 * setters. All three fields are primitives, so an unset one is written as 0 rather than left out.
 * For example, a reference built with only the type and point of sale still carries
 * numeroComprobante 0.
 */
package ar.com.quabedex.afip.wsmtxca.service.api;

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
@XmlType(name = "ComprobanteAsociadoType", propOrder = {
    "codigoTipoComprobante",
    "numeroPuntoVenta",
    "numeroComprobante"
})
@Root(strict = false)
public class ComprobanteAsociadoType {

    @XmlElement
    @Element(name = "codigoTipoComprobante", required = false)
    protected short codigoTipoComprobante;
    @XmlElement
    @Element(name = "numeroPuntoVenta", required = false)
    protected short numeroPuntoVenta;
    // An int rather than a short, so receipt numbers above 32767 fit.
    @XmlElement
    @Element(name = "numeroComprobante", required = false)
    protected int numeroComprobante;

    public void setCodigoTipoComprobante(short value) {
        this.codigoTipoComprobante = value;
    }

    public void setNumeroPuntoVenta(short value) {
        this.numeroPuntoVenta = value;
    }

    public void setNumeroComprobante(int value) {
        this.numeroComprobante = value;
    }

}
