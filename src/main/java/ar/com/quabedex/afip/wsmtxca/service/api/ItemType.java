/*
 * Binds one receipt line for JAXB and Simple XML; it is built only through setters and written in
 * propOrder sequence. Most fields are wrappers or objects and are omitted while null.
 * codigoUnidadMedida and codigoCondicionIVA are primitive shorts, so they are always written and
 * are 0 when never set. The amounts and the quantity are BigDecimal and keep the caller's scale
 * exactly.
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
 * One item line of a receipt.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ItemType", propOrder = {
    "unidadesMtx",
    "codigoMtx",
    "codigo",
    "descripcion",
    "cantidad",
    "codigoUnidadMedida",
    "precioUnitario",
    "codigoCondicionIVA",
    "importeIVA",
    "importeItem"
})
@Root(strict = false)
public class ItemType {

    // An Integer wrapper, so leaving it null drops unidadesMtx from the output. codigoMtx is a
    // separate String and may be set or left null on its own.
    @XmlElement
    @Element(name = "unidadesMtx", required = false)
    protected Integer unidadesMtx;
    @XmlElement
    @Element(name = "codigoMtx", required = false)
    protected String codigoMtx;
    @XmlElement
    @Element(name = "codigo", required = false)
    protected String codigo;
    @XmlElement
    @Element(name = "descripcion", required = false)
    protected String descripcion;
    @XmlElement
    @Element(name = "cantidad", required = false)
    protected BigDecimal cantidad;
    // Primitive: a line without a unit still sends 0 here.
    @XmlElement
    @Element(name = "codigoUnidadMedida", required = false)
    protected short codigoUnidadMedida;
    @XmlElement
    @Element(name = "precioUnitario", required = false)
    protected BigDecimal precioUnitario;
    // Primitive like codigoUnidadMedida, so it defaults to 0 rather than being omitted.
    @XmlElement
    @Element(name = "codigoCondicionIVA", required = false)
    protected short codigoCondicionIVA;
    @XmlElement
    @Element(name = "importeIVA", required = false)
    protected BigDecimal importeIVA;
    // Set independently of cantidad, precioUnitario and importeIVA; this class derives none of the
    // amounts from the others.
    @XmlElement
    @Element(name = "importeItem", required = false)
    protected BigDecimal importeItem;

    public void setUnidadesMtx(Integer value) {
        this.unidadesMtx = value;
    }

    public void setCodigoMtx(String value) {
        this.codigoMtx = value;
    }

    public void setCodigo(String value) {
        this.codigo = value;
    }

    public void setDescripcion(String value) {
        this.descripcion = value;
    }

    public void setCantidad(BigDecimal value) {
        this.cantidad = value;
    }

    public void setCodigoUnidadMedida(short value) {
        this.codigoUnidadMedida = value;
    }

    public void setPrecioUnitario(BigDecimal value) {
        this.precioUnitario = value;
    }

    public void setCodigoCondicionIVA(short value) {
        this.codigoCondicionIVA = value;
    }

    public void setImporteIVA(BigDecimal value) {
        this.importeIVA = value;
    }

    public void setImporteItem(BigDecimal value) {
        this.importeItem = value;
    }

}
