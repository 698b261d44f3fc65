package ar.com.quabedex.afip.wsmtxca.service.api;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Both JAXB and Simple XML annotations bind the fields directly, so each field carries two
 * annotations. propOrder makes JAXB write authRequest before CAEA.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InformarCAEANoUtilizadoRequestType", propOrder = {
    "authRequest",
    "caea"
})
@Root(name = "informarCAEANoUtilizadoRequest")
@Namespace(reference = "http://impl.service.wsmtxca.afip.gov.ar/service/")
public class InformarCAEANoUtilizadoRequestType {

    @XmlElement(required = true)
    @Element
    protected AuthRequestType authRequest;
    // Both bindings use the element name "CAEA", not the field name. As a primitive long it is
    // always serialized and defaults to 0.
    @XmlElement(name = "CAEA")
    @Element(name = "CAEA")
    protected long caea;

    public InformarCAEANoUtilizadoRequestType(final AuthRequestType authRequest, final long caea) {
        // The constructor rejects a null authRequest.
        this.authRequest = Preconditions.checkNotNull(authRequest);
        this.caea = Preconditions.checkNotNull(caea);
    }

    /**
     * Gets the value of the authRequest property.
     *
     * @return possible object is
     * {@link AuthRequestType }
     *
     */
    public AuthRequestType getAuthRequest() {
        return authRequest;
    }

    /**
     * Sets the value of the authRequest property.
     *
     * @param value allowed object is
     * {@link AuthRequestType }
     *
     */
    public void setAuthRequest(AuthRequestType value) {
        this.authRequest = value;
    }

    /**
     * Gets the value of the caea property.
     *
     */
    public long getCAEA() {
        return caea;
    }

    /**
     * Sets the value of the caea property.
     *
     */
    public void setCAEA(long value) {
        this.caea = value;
    }

}
