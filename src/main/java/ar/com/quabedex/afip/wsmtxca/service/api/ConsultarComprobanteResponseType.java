/*
 * Read-only binding of a consultation answer: the binders fill the fields, and only getters expose
 * them. Any of the three parts can be absent, which leaves a null. Observations and errors share
 * one list type, so callers tell them apart only by which getter they use.
 */
package ar.com.quabedex.afip.wsmtxca.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to consultarComprobante: the receipt as the service holds it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConsultarComprobanteResponseType", propOrder = {
    "comprobante",
    "arrayObservaciones",
    "arrayErrores"
})
@Root(strict = false)
public class ConsultarComprobanteResponseType {

    @XmlElement
    @Element(name = "comprobante", required = false)
    protected ComprobanteType comprobante;
    @XmlElement
    @Element(name = "arrayObservaciones", required = false)
    protected ArrayCodigosDescripcionesType arrayObservaciones;
    // Same type as arrayObservaciones. A null here means the answer had no errors element.
    @XmlElement
    @Element(name = "arrayErrores", required = false)
    protected ArrayCodigosDescripcionesType arrayErrores;

    public ComprobanteType getComprobante() {
        return comprobante;
    }

    public ArrayCodigosDescripcionesType getArrayObservaciones() {
        return arrayObservaciones;
    }

    public ArrayCodigosDescripcionesType getArrayErrores() {
        return arrayErrores;
    }

}
