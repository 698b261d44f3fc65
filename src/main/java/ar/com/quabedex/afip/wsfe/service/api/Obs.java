/*
 * Holds one observation read from XML by JAXB or Simple XML through its two fields, which only
 * getters expose. Unknown elements are ignored.
 */
package ar.com.quabedex.afip.wsfe.service.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One observation: code and message (stored as JSON with these two names).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Obs", propOrder = {
    "code",
    "msg"
})
@Root(strict = false)
public class Obs {

    // An absent Code reads as 0, the int default, because the element is optional.
    @XmlElement(name = "Code")
    @Element(name = "Code", required = false)
    protected int code;
    @XmlElement(name = "Msg")
    @Element(name = "Msg", required = false)
    protected String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}
