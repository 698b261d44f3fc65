/*
 * Holds the other taxes as repeated otroTributo elements placed directly under the parent, with no
 * extra wrapper, read or written through the field.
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
 * Other taxes of a receipt.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOtrosTributosType", propOrder = {
    "otroTributo"
})
@Root(strict = false)
public class ArrayOtrosTributosType {

    @XmlElement(name = "otroTributo")
    @ElementList(entry = "otroTributo", inline = true, required = false)
    protected List<OtroTributoType> otroTributo;

    // Never returns null: the list is created on the first call, and entries added to it are the
    // ones written.
    public List<OtroTributoType> getOtroTributo() {
        if (otroTributo == null) {
            otroTributo = new ArrayList<>();
        }
        return otroTributo;
    }

}
