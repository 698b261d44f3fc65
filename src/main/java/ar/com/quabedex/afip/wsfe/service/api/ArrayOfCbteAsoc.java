/*
 * Wraps the associated receipts of a note as a list of CbteAsoc entries created lazily by the
 * getter.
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
 * Associated receipts of a credit or debit note.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfCbteAsoc", propOrder = {
    "cbteAsoc"
})
@Root(strict = false)
public class ArrayOfCbteAsoc {

    // Inline entries, so each CbteAsoc is a direct child element; null until first read.
    @XmlElement(name = "CbteAsoc")
    @ElementList(entry = "CbteAsoc", inline = true, required = false)
    protected List<CbteAsoc> cbteAsoc;

    // Returns the live list, never null; adding to it is how entries are set, as there is no
    // setter.
    public List<CbteAsoc> getCbteAsoc() {
        if (cbteAsoc == null) {
            cbteAsoc = new ArrayList<>();
        }
        return cbteAsoc;
    }

}
