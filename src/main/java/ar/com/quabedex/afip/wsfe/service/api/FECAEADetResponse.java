/*
 * One line of an informing answer, read-only: the range start it refers to, its result code, the
 * CAEA and any observations, all filled only when the answer is read.
 */
package ar.com.quabedex.afip.wsfe.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Result of one informed receipt: A (accepted), R (rejected) or O (with observations).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FECAEADetResponse", propOrder = {
    "cbteDesde",
    "resultado",
    "caea",
    "observaciones"
})
@Root(strict = false)
public class FECAEADetResponse {

    // FECAEADetRequest has the same getter, so answer lines can be paired with request lines by
    // this number.
    @XmlElement(name = "CbteDesde")
    @Element(name = "CbteDesde", required = false)
    protected long cbteDesde;
    @XmlElement(name = "Resultado")
    @Element(name = "Resultado", required = false)
    protected String resultado;
    @XmlElement(name = "CAEA")
    @Element(name = "CAEA", required = false)
    protected String caea;
    // Returned as is by its getter, so it is null when the answer had no Observaciones; only the
    // wrapper's inner list is created on demand.
    @XmlElement(name = "Observaciones")
    @Element(name = "Observaciones", required = false)
    protected ArrayOfObs observaciones;

    public long getCbteDesde() {
        return cbteDesde;
    }

    public String getResultado() {
        return resultado;
    }

    public String getCAEA() {
        return caea;
    }

    public ArrayOfObs getObservaciones() {
        return observaciones;
    }

}
