package ar.com.quabedex.afip.wsmtxca.service.api;

import com.google.gson.annotations.SerializedName;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A code and its description. Stored as JSON under the names code and msg, the names the stored
 * observations are read back with.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CodigoDescripcionType", propOrder = {
    "codigo",
    "descripcion"
})
@Root(strict = false)
public class CodigoDescripcionType {

    @SerializedName("code")
    @XmlElement
    @Element(name = "codigo", required = false)
    protected Short codigo;
    @SerializedName("msg")
    @XmlElement
    @Element(name = "descripcion", required = false)
    protected String descripcion;

    public Short getCodigo() {
        return codigo;
    }

    public void setCodigo(Short value) {
        this.codigo = value;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String value) {
        this.descripcion = value;
    }

}
