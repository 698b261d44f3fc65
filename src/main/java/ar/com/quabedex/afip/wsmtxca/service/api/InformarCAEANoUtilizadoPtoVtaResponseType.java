/*
 * Read-only binding of a result, its processing date and any errors, filled by JAXB or Simple XML
 * and read through getters. Every part is optional, so each getter can return null.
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
 * Answer to informarCAEANoUtilizadoPtoVta (a CAEA not used at one point of sale).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InformarCAEANoUtilizadoPtoVtaResponseType", propOrder = {
    "resultado",
    "fechaProceso",
    "errors"
})
@Root(strict = false)
public class InformarCAEANoUtilizadoPtoVtaResponseType {

    @XmlElement
    @Element(name = "resultado", required = false)
    protected ResultadoSimpleType resultado;
    @XmlElement
    @Element(name = "fechaProceso", required = false)
    protected XMLGregorianCalendar fechaProceso;
    // The Java name is errors and the XML name is arrayErrores, mapped explicitly in both
    // annotations. propOrder lists the Java name, so renaming the field means updating propOrder
    // too, or JAXB rejects the class.
    @XmlElement(name = "arrayErrores")
    @Element(name = "arrayErrores", required = false)
    protected ArrayCodigosDescripcionesType errors;

    public ResultadoSimpleType getResultado() {
        return resultado;
    }

    public XMLGregorianCalendar getFechaProceso() {
        return fechaProceso;
    }

    public ArrayCodigosDescripcionesType getErrors() {
        return errors;
    }

}
