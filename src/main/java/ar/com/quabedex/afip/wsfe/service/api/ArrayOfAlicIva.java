/*
 * Wraps a receipt's VAT lines as a list of AlicIva entries that the getter creates on first use.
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
 * VAT breakdown of a receipt.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfAlicIva", propOrder = {
    "alicIva"
})
@Root(strict = false)
public class ArrayOfAlicIva {

    // Inline, so each AlicIva is a direct child element; the field stays null until the getter
    // runs.
    @XmlElement(name = "AlicIva")
    @ElementList(entry = "AlicIva", inline = true, required = false)
    protected List<AlicIva> alicIva;

    // Never returns null and hands back the live list, so adding to it fills this wrapper.
    public List<AlicIva> getAlicIva() {
        if (alicIva == null) {
            alicIva = new ArrayList<>();
        }
        return alicIva;
    }

}
