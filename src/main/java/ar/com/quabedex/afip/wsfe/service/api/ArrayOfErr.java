/*
 * Holds the Err entries of an answer, with the list created on the first getter call.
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
 * Errors of a response.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfErr", propOrder = {
    "err"
})
@Root(strict = false)
public class ArrayOfErr {

    // Inline, so each Err is read as a direct child; without errors it stays null until the getter
    // runs.
    @XmlElement(name = "Err")
    @ElementList(entry = "Err", inline = true, required = false)
    protected List<Err> err;

    // Returns the same live list each time, empty rather than null.
    public List<Err> getErr() {
        if (err == null) {
            err = new ArrayList<>();
        }
        return err;
    }

}
