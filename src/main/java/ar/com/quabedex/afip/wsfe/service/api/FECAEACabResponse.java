/*
 * Header of an informing answer, carrying only the processing time read from FchProceso.
 */
package ar.com.quabedex.afip.wsfe.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Header of the answer: processing date (yyyyMMddHHmmss).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FECAEACabResponse", propOrder = {
    "fchProceso"
})
@Root(strict = false)
public class FECAEACabResponse {

    // Kept as the raw string and never parsed here, so a caller needing a Date must apply the same
    // pattern; null when the answer omits it.
    @XmlElement(name = "FchProceso")
    @Element(name = "FchProceso", required = false)
    protected String fchProceso;

    public String getFchProceso() {
        return fchProceso;
    }

}
