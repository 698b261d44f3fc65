/*
 * Holds the observations of a response line as Obs entries, with the list created on first use.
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
 * Observations of a response.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfObs", propOrder = {
    "obs"
})
@Root(strict = false)
public class ArrayOfObs {

    // Inline, so each Obs is a direct child element; null until the getter is called.
    @XmlElement(name = "Obs")
    @ElementList(entry = "Obs", inline = true, required = false)
    protected List<Obs> obs;

    // Never null; returns the same live list on each call.
    public List<Obs> getObs() {
        if (obs == null) {
            obs = new ArrayList<>();
        }
        return obs;
    }

}
