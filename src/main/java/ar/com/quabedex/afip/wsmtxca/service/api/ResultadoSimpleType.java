package ar.com.quabedex.afip.wsmtxca.service.api;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of an operation: A accepted, O accepted with observations, R rejected.
 */
@XmlType(name = "ResultadoSimpleType")
@XmlEnum
public enum ResultadoSimpleType {

    A, O, R;

    public String value() {
        return name();
    }

}
