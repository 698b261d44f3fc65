/*
 * Holds the per-receipt results of an informing answer as FECAEADetResponse entries, with the list
 * created lazily.
 */
package ar.com.quabedex.afip.wsfe.service.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Detail lines of the answer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfFECAEADetResponse", propOrder = {
    "fecaeaDetResponse"
})
@Root(strict = false)
public class ArrayOfFECAEADetResponse {

    // Inline entries read as direct children; it stays null when the answer had none, until the
    // getter runs.
    @XmlElement(name = "FECAEADetResponse")
    @ElementList(entry = "FECAEADetResponse", inline = true, required = false)
    protected List<FECAEADetResponse> fecaeaDetResponse;

    // Gives an empty list rather than null, so callers can loop without a check; the same instance
    // comes back every time.
    public List<FECAEADetResponse> getFECAEADetResponse() {
        if (fecaeaDetResponse == null) {
            fecaeaDetResponse = new ArrayList<>();
        }
        return fecaeaDetResponse;
    }

}
