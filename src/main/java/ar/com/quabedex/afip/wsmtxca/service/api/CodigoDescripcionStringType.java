/*
 * Binds a code-and-description pair whose code is text, for both JAXB and Simple XML. Simple skips
 * unknown elements here, and either element may be absent, which leaves its field null.
 */
package ar.com.quabedex.afip.wsmtxca.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A text code and its description (currencies).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CodigoDescripcionStringType", propOrder = {
    "codigo",
    "descripcion"
})
@Root(strict = false)
public class CodigoDescripcionStringType {

    // Kept as a String, so any leading zeros or letters in the code survive exactly as written.
    @XmlElement
    @Element(name = "codigo", required = false)
    protected String codigo;
    @XmlElement
    @Element(name = "descripcion", required = false)
    protected String descripcion;

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

}
