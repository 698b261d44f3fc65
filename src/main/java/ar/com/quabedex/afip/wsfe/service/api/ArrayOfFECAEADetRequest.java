/*
 * Holds the FECAEADetRequest lines sent in one informing request, with the list created lazily by
 * the getter.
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
 * Detail lines of a request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfFECAEADetRequest", propOrder = {
    "fecaeaDetRequest"
})
@Root(strict = false)
public class ArrayOfFECAEADetRequest {

    // Inline entries, each FECAEADetRequest a direct child of the wrapper element; null until the
    // getter is first called.
    @XmlElement(name = "FECAEADetRequest")
    @ElementList(entry = "FECAEADetRequest", inline = true, required = false)
    protected List<FECAEADetRequest> fecaeaDetRequest;

    // Live list, never null; lines are added to it directly, and nothing here ties its size to the
    // header's CantReg.
    public List<FECAEADetRequest> getFECAEADetRequest() {
        if (fecaeaDetRequest == null) {
            fecaeaDetRequest = new ArrayList<>();
        }
        return fecaeaDetRequest;
    }

}
