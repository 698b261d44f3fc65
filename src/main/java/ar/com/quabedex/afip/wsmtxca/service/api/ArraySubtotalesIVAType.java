/*
 * Holds the VAT subtotals as repeated subtotalIVA elements placed directly under the parent, with
 * no extra wrapper, read or written through the field.
 */
package ar.com.quabedex.afip.wsmtxca.service.api;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * VAT subtotals of a receipt.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArraySubtotalesIVAType", propOrder = {
    "subtotalIVA"
})
@Root(strict = false)
public class ArraySubtotalesIVAType {

    @XmlElement(name = "subtotalIVA")
    @ElementList(entry = "subtotalIVA", inline = true, required = false)
    protected List<SubtotalIVAType> subtotalIVA;

    // Never returns null: the list is created on the first call, and entries added to it are the
    // ones written.
    public List<SubtotalIVAType> getSubtotalIVA() {
        if (subtotalIVA == null) {
            subtotalIVA = new ArrayList<>();
        }
        return subtotalIVA;
    }

}
