/*
 * Holds a list of numeric-coded entries, read or written through the field. inline=true puts each
 * codigoDescripcion entry directly under the parent element, with no wrapper of its own.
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
 * A list of codes with descriptions (observations, errors, parameter tables).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayCodigosDescripcionesType", propOrder = {
    "codigoDescripcion"
})
@Root(strict = false)
public class ArrayCodigosDescripcionesType {

    @XmlElement(name = "codigoDescripcion")
    @ElementList(entry = "codigoDescripcion", inline = true, required = false)
    protected List<CodigoDescripcionType> codigoDescripcion;

    // Creates the list on first use and then returns the same object, so callers never get null.
    public List<CodigoDescripcionType> getCodigoDescripcion() {
        if (codigoDescripcion == null) {
            codigoDescripcion = new ArrayList<>();
        }
        return codigoDescripcion;
    }

}
