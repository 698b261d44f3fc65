/*
 * Binds the answer to a receipt reported under a CAEA. It has setters for the result, the date and
 * the errors, so an answer can also be assembled in code, not only read from XML. Observations can
 * only be read here. Either list may be null when its element is absent.
 */
package ar.com.quabedex.afip.wsmtxca.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer to informarComprobanteCAEA: result A, O or R, with observations and errors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InformarComprobanteCAEAResponseType", propOrder = {
    "resultado",
    "fechaProceso",
    "arrayObservaciones",
    "arrayErrores"
})
@Root(strict = false)
public class InformarComprobanteCAEAResponseType {

    // The enum is bound by constant name, so element text other than A, O or R cannot map to a
    // constant, and JAXB then leaves the field null.
    @XmlElement
    @Element(name = "resultado", required = false)
    protected ResultadoSimpleType resultado;
    @XmlElement
    @Element(name = "fechaProceso", required = false)
    protected XMLGregorianCalendar fechaProceso;
    @XmlElement
    @Element(name = "arrayObservaciones", required = false)
    protected ArrayCodigosDescripcionesType arrayObservaciones;
    @XmlElement
    @Element(name = "arrayErrores", required = false)
    protected ArrayCodigosDescripcionesType arrayErrores;

    public ResultadoSimpleType getResultado() {
        return resultado;
    }

    public void setResultado(ResultadoSimpleType value) {
        this.resultado = value;
    }

    public XMLGregorianCalendar getFechaProceso() {
        return fechaProceso;
    }

    public void setFechaProceso(XMLGregorianCalendar value) {
        this.fechaProceso = value;
    }

    public ArrayCodigosDescripcionesType getArrayObservaciones() {
        return arrayObservaciones;
    }

    public ArrayCodigosDescripcionesType getArrayErrores() {
        return arrayErrores;
    }

    // Replaces the list object as given. Passing null drops the element on output.
    public void setArrayErrores(ArrayCodigosDescripcionesType value) {
        this.arrayErrores = value;
    }

}
