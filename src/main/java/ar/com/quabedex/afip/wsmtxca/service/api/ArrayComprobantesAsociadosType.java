/*
 * Holds the associated receipts, read or written through the field. inline=true puts each
 * comprobanteAsociado entry directly under the parent element, with no wrapper of its own.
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
 * Receipts associated to a credit or debit note.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayComprobantesAsociadosType", propOrder = {
    "comprobanteAsociado"
})
@Root(strict = false)
public class ArrayComprobantesAsociadosType {

    @XmlElement(name = "comprobanteAsociado")
    @ElementList(entry = "comprobanteAsociado", inline = true, required = false)
    protected List<ComprobanteAsociadoType> comprobanteAsociado;

    // Created lazily. Adding to the returned list is how associated receipts are attached before
    // writing.
    public List<ComprobanteAsociadoType> getComprobanteAsociado() {
        if (comprobanteAsociado == null) {
            comprobanteAsociado = new ArrayList<>();
        }
        return comprobanteAsociado;
    }

}
