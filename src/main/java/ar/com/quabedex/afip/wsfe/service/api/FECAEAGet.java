/*
 * Holds one CAEA answer read from XML by JAXB or Simple XML. Both libraries bind straight to the
 * fields, so the class has getters only and no setters. With strict=false, Simple skips unknown
 * elements. With required=false, an absent element leaves its field at the default: null for text
 * and 0 for periodo and orden.
 */
package ar.com.quabedex.afip.wsfe.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A CAEA as the service grants or returns it (FECAEASolicitar / FECAEAConsultar). Dates are yyyyMMdd,
 * the processing date yyyyMMddHHmmss.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FECAEAGet", propOrder = {
    "caea",
    "periodo",
    "orden",
    "fchVigDesde",
    "fchVigHasta",
    "fchTopeInf",
    "fchProceso",
    "observaciones"
})
@Root(strict = false)
public class FECAEAGet {

    // The CAEA is kept as text here, while the WSMTXCA CAEAResponseType holds it as a long.
    @XmlElement(name = "CAEA")
    @Element(name = "CAEA", required = false)
    protected String caea;
    // An absent Periodo reads as 0, which looks the same as a zero the service sent.
    @XmlElement(name = "Periodo")
    @Element(name = "Periodo", required = false)
    protected int periodo;
    @XmlElement(name = "Orden")
    @Element(name = "Orden", required = false)
    protected short orden;
    @XmlElement(name = "FchVigDesde")
    @Element(name = "FchVigDesde", required = false)
    protected String fchVigDesde;
    @XmlElement(name = "FchVigHasta")
    @Element(name = "FchVigHasta", required = false)
    protected String fchVigHasta;
    @XmlElement(name = "FchTopeInf")
    @Element(name = "FchTopeInf", required = false)
    protected String fchTopeInf;
    @XmlElement(name = "FchProceso")
    @Element(name = "FchProceso", required = false)
    protected String fchProceso;
    // Null when the answer carries no Observaciones element.
    @XmlElement(name = "Observaciones")
    @Element(name = "Observaciones", required = false)
    protected ArrayOfObs observaciones;

    public String getCAEA() {
        return caea;
    }

    public int getPeriodo() {
        return periodo;
    }

    public short getOrden() {
        return orden;
    }

    public String getFchVigDesde() {
        return fchVigDesde;
    }

    public String getFchVigHasta() {
        return fchVigHasta;
    }

    public String getFchTopeInf() {
        return fchTopeInf;
    }

    public String getFchProceso() {
        return fchProceso;
    }

    public ArrayOfObs getObservaciones() {
        return observaciones;
    }

}
