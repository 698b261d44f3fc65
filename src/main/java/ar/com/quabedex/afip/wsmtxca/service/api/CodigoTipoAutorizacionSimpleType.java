package ar.com.quabedex.afip.wsmtxca.service.api;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * How a receipt was authorised: A under a CAEA, E by a CAE.
 */
@XmlType(name = "CodigoTipoAutorizacionSimpleType")
@XmlEnum
public enum CodigoTipoAutorizacionSimpleType {

    A, E;

}
