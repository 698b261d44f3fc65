/*
 * Written into each WSMTXCA request as the authRequest element. It has setters only, is filled for
 * each call, and is serialised from its fields in the order token, sign, cuitRepresentada.
 */
package ar.com.quabedex.afip.wsmtxca.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Authentication of every WSMTXCA call: the WSAA ticket's token and sign and the CUIT it acts for.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthRequestType", propOrder = {
    "token",
    "sign",
    "cuitRepresentada"
})
@XmlRootElement(name = "authRequest")
@Root(name = "authRequest")
public class AuthRequestType {

    // An @XmlElement with no name takes the field name, which matches the names given to Simple.
    @XmlElement
    @Element(name = "token", required = false)
    protected String token;
    @XmlElement
    @Element(name = "sign", required = false)
    protected String sign;
    // The CUIT is a digits-only long. If it is never set, it is written as 0.
    @XmlElement
    @Element(name = "cuitRepresentada", required = false)
    protected long cuitRepresentada;

    public void setToken(String value) {
        this.token = value;
    }

    public void setSign(String value) {
        this.sign = value;
    }

    public void setCuitRepresentada(long value) {
        this.cuitRepresentada = value;
    }

}
