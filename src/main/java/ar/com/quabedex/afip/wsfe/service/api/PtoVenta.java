/*
 * Holds one point of sale read from XML through its fields, with getters only. Every element is
 * optional and unknown ones are skipped.
 */
package ar.com.quabedex.afip.wsfe.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A point of sale as FEParamGetPtosVenta lists it. FchBaja is NULL while the point is in use.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PtoVenta", propOrder = {
    "nro",
    "emisionTipo",
    "bloqueado",
    "fchBaja"
})
@Root(strict = false)
public class PtoVenta {

    // An absent Nro reads as 0.
    @XmlElement(name = "Nro")
    @Element(name = "Nro", required = false)
    protected int nro;
    @XmlElement(name = "EmisionTipo")
    @Element(name = "EmisionTipo", required = false)
    protected String emisionTipo;
    // Kept as the raw text sent, not turned into a boolean.
    @XmlElement(name = "Bloqueado")
    @Element(name = "Bloqueado", required = false)
    protected String bloqueado;
    // Kept as text, so the caller decides whether the point is still active by testing this value.
    @XmlElement(name = "FchBaja")
    @Element(name = "FchBaja", required = false)
    protected String fchBaja;

    public int getNro() {
        return nro;
    }

    public String getEmisionTipo() {
        return emisionTipo;
    }

    public String getBloqueado() {
        return bloqueado;
    }

    public String getFchBaja() {
        return fchBaja;
    }

}
