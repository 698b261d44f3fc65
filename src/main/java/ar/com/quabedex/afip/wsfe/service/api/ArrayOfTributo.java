/*
 * Holds a receipt's other taxes as Tributo entries, with the list created lazily by the getter.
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
 * Other taxes of a receipt.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfTributo", propOrder = {
    "tributo"
})
@Root(strict = false)
public class ArrayOfTributo {

    // Inline entries, each Tributo a direct child element; null until first read.
    @XmlElement(name = "Tributo")
    @ElementList(entry = "Tributo", inline = true, required = false)
    protected List<Tributo> tributo;

    // Returns the live list, never null; entries are added to it because there is no setter.
    public List<Tributo> getTributo() {
        if (tributo == null) {
            tributo = new ArrayList<>();
        }
        return tributo;
    }

}
