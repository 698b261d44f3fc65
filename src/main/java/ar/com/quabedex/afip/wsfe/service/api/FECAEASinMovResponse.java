/*
 * Read-only answer filled from XML through its fields, with getters only. strict=false skips
 * elements the class does not declare.
 */
package ar.com.quabedex.afip.wsfe.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to FECAEASinMovimientoInformar (CAEA without movement for a point of sale).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FECAEASinMovResponse", propOrder = {
    "resultado",
    "fchProceso",
    "errors"
})
@Root(strict = false)
public class FECAEASinMovResponse {

    // Resultado stays as the raw text sent, and it is null if the element is absent.
    @XmlElement(name = "Resultado")
    @Element(name = "Resultado", required = false)
    protected String resultado;
    // Kept as text and not parsed into a date.
    @XmlElement(name = "FchProceso")
    @Element(name = "FchProceso", required = false)
    protected String fchProceso;
    // Null when the answer holds no Errors element.
    @XmlElement(name = "Errors")
    @Element(name = "Errors", required = false)
    protected ArrayOfErr errors;

    public String getResultado() {
        return resultado;
    }

    public String getFchProceso() {
        return fchProceso;
    }

    public ArrayOfErr getErrors() {
        return errors;
    }

}
