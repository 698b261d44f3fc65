/*
 * Authentication block named Auth as its root under both mappings; WsfeManagerImpl builds a new
 * one for each call from the current ticket and the company CUIT, and the class has setters only.
 */
package ar.com.quabedex.afip.wsfe.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Authentication of every WSFE call: the WSAA ticket's token and sign and the CUIT it acts for.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FEAuthRequest", propOrder = {
    "token",
    "sign",
    "cuit"
})
@XmlRootElement(name = "Auth")
@Root(name = "Auth")
public class FEAuthRequest {

    @XmlElement(name = "Token")
    @Element(name = "Token", required = false)
    protected String token;
    @XmlElement(name = "Sign")
    @Element(name = "Sign", required = false)
    protected String sign;
    // A long because an 11-digit CUIT such as 20123456789 is larger than the int maximum
    // 2147483647.
    @XmlElement(name = "Cuit")
    @Element(name = "Cuit", required = false)
    protected long cuit;

    public void setToken(String value) {
        this.token = value;
    }

    public void setSign(String value) {
        this.sign = value;
    }

    public void setCuit(long value) {
        this.cuit = value;
    }

}
