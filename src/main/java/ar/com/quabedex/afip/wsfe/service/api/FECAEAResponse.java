/*
 * Read-only answer to the informative call. The header, the per-receipt details and the Errors
 * list are filled from XML through the fields, and strict=false lets unknown elements pass.
 */
package ar.com.quabedex.afip.wsfe.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to FECAEARegInformativo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FECAEAResponse", propOrder = {
    "feCabResp",
    "feDetResp",
    "errors"
})
@Root(strict = false)
public class FECAEAResponse {

    // Any of the three parts can be null, since every element is optional.
    @XmlElement(name = "FeCabResp")
    @Element(name = "FeCabResp", required = false)
    protected FECAEACabResponse feCabResp;
    @XmlElement(name = "FeDetResp")
    @Element(name = "FeDetResp", required = false)
    protected ArrayOfFECAEADetResponse feDetResp;
    // Null when no Errors element came back, so callers must test it before reading entries.
    @XmlElement(name = "Errors")
    @Element(name = "Errors", required = false)
    protected ArrayOfErr errors;

    public FECAEACabResponse getFeCabResp() {
        return feCabResp;
    }

    public ArrayOfFECAEADetResponse getFeDetResp() {
        return feDetResp;
    }

    public ArrayOfErr getErrors() {
        return errors;
    }

}
