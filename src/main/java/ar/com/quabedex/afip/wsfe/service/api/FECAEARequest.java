/*
 * Builds the FECAEARegInformativo payload. Callers set the header and the detail list, and then
 * JAXB or Simple XML writes it from the fields as FeCAEARegInfReq in the service namespace.
 */
package ar.com.quabedex.afip.wsfe.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Receipts informed under a CAEA (FECAEARegInformativo): a header and its detail lines.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FECAEARequest", propOrder = {
    "feCabReq",
    "feDetReq"
})
@XmlRootElement(name = "FeCAEARegInfReq")
@Root(name = "FeCAEARegInfReq")
@Namespace(reference = "http://ar.gov.afip.dif.FEV1/")
public class FECAEARequest {

    // The header has only a setter. Because it is marked required=false, a header left null is
    // written as nothing rather than causing an error.
    @XmlElement(name = "FeCabReq")
    @Element(name = "FeCabReq", required = false)
    protected FECAEACabRequest feCabReq;
    @XmlElement(name = "FeDetReq")
    @Element(name = "FeDetReq", required = false)
    protected ArrayOfFECAEADetRequest feDetReq;

    public void setFeCabReq(FECAEACabRequest value) {
        this.feCabReq = value;
    }

    // Returns the field as it is, so a caller can add detail lines to the list after setting it.
    public ArrayOfFECAEADetRequest getFeDetReq() {
        return feDetReq;
    }

    public void setFeDetReq(ArrayOfFECAEADetRequest value) {
        this.feDetReq = value;
    }

}
