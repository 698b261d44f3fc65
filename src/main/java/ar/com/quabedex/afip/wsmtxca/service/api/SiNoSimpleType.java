package ar.com.quabedex.afip.wsmtxca.service.api;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Yes (S) or no (N).
 */
@XmlType(name = "SiNoSimpleType")
@XmlEnum
public enum SiNoSimpleType {

    S, N;

}
