/*
 * Holds the item lines as repeated item elements placed directly under the parent, with no wrapper
 * per entry.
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
 * Item lines of a receipt.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayItemsType", propOrder = {
    "item"
})
@Root(strict = false)
public class ArrayItemsType {

    @XmlElement(name = "item")
    @ElementList(entry = "item", inline = true, required = false)
    protected List<ItemType> item;

    // Never returns null: the list is created on the first call and the same object is returned
    // after that.
    public List<ItemType> getItem() {
        if (item == null) {
            item = new ArrayList<>();
        }
        return item;
    }

}
