/*
 * Holds one receipt for both XML binders: it is built through setters and written as the
 * comprobanteCAEARequest root, and it also comes back nested as the comprobante element of a
 * consultation answer. JAXB reads and writes the fields directly and emits them in propOrder
 * sequence, so that list must name every field by its Java name whenever one is added or renamed.
 * Most fields are wrapper or object types that stay out of the output while null.
 * numeroComprobante is a primitive int and is always written, as 0 if never set. Its @Root has no
 * strict=false, unlike the other types here, so Simple reads it in strict mode and rejects unknown
 * child elements.
 */
package ar.com.quabedex.afip.wsmtxca.service.api;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A receipt as informed under a CAEA (informarComprobanteCAEA) or consulted (consultarComprobante).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ComprobanteType", propOrder = {
    "codigoTipoComprobante",
    "numeroPuntoVenta",
    "numeroComprobante",
    "fechaEmision",
    "codigoTipoAutorizacion",
    "codigoAutorizacion",
    "fechaVencimiento",
    "codigoTipoDocumento",
    "numeroDocumento",
    "importeGravado",
    "importeNoGravado",
    "importeExento",
    "importeSubtotal",
    "importeOtrosTributos",
    "importeTotal",
    "codigoMoneda",
    "cotizacionMoneda",
    "observaciones",
    "codigoConcepto",
    "fechaServicioDesde",
    "fechaServicioHasta",
    "fechaVencimientoPago",
    "arrayComprobantesAsociados",
    "arrayOtrosTributos",
    "arrayItems",
    "arraySubtotalesIVA",
    "fechaHoraGen"
})
@XmlRootElement(name = "comprobanteCAEARequest")
@Root(name = "comprobanteCAEARequest")
public class ComprobanteType {

    // A Short wrapper, so a missing type stays null and is left out of the output instead of
    // becoming 0.
    @XmlElement
    @Element(name = "codigoTipoComprobante", required = false)
    protected Short codigoTipoComprobante;
    @XmlElement
    @Element(name = "numeroPuntoVenta", required = false)
    protected Short numeroPuntoVenta;
    // Primitive, unlike its neighbours: JAXB always writes it, and Simple leaves it 0 when the
    // element is absent.
    @XmlElement
    @Element(name = "numeroComprobante", required = false)
    protected int numeroComprobante;
    // Dates are XMLGregorianCalendar, so the output carries exactly the fields set on the
    // calendar. A value with only year, month and day is written as a plain date.
    @XmlElement
    @Element(name = "fechaEmision", required = false)
    protected XMLGregorianCalendar fechaEmision;
    // The enum is bound by constant name, so the element text is the letter A or E.
    @XmlElement
    @Element(name = "codigoTipoAutorizacion", required = false)
    protected CodigoTipoAutorizacionSimpleType codigoTipoAutorizacion;
    @XmlElement
    @Element(name = "codigoAutorizacion", required = false)
    protected Long codigoAutorizacion;
    @XmlElement
    @Element(name = "fechaVencimiento", required = false)
    protected XMLGregorianCalendar fechaVencimiento;
    @XmlElement
    @Element(name = "codigoTipoDocumento", required = false)
    protected Short codigoTipoDocumento;
    @XmlElement
    @Element(name = "numeroDocumento", required = false)
    protected Long numeroDocumento;
    // Amounts are BigDecimal, so the scale set by the caller is written as it is: 100.5 goes out
    // as 100.5 and 100.50 as 100.50.
    @XmlElement
    @Element(name = "importeGravado", required = false)
    protected BigDecimal importeGravado;
    @XmlElement
    @Element(name = "importeNoGravado", required = false)
    protected BigDecimal importeNoGravado;
    @XmlElement
    @Element(name = "importeExento", required = false)
    protected BigDecimal importeExento;
    @XmlElement
    @Element(name = "importeSubtotal", required = false)
    protected BigDecimal importeSubtotal;
    @XmlElement
    @Element(name = "importeOtrosTributos", required = false)
    protected BigDecimal importeOtrosTributos;
    @XmlElement
    @Element(name = "importeTotal", required = false)
    protected BigDecimal importeTotal;
    @XmlElement
    @Element(name = "codigoMoneda", required = false)
    protected String codigoMoneda;
    // A BigDecimal, so every decimal digit given is kept exactly, with no binary rounding.
    @XmlElement
    @Element(name = "cotizacionMoneda", required = false)
    protected BigDecimal cotizacionMoneda;
    // Free text that the setter stores unchecked. An empty string is written as an empty element,
    // while null leaves the element out.
    @XmlElement
    @Element(name = "observaciones", required = false)
    protected String observaciones;
    @XmlElement
    @Element(name = "codigoConcepto", required = false)
    protected Short codigoConcepto;
    // The service period is two separate optional dates. The class does not check that Desde
    // precedes Hasta, nor that both are set together.
    @XmlElement
    @Element(name = "fechaServicioDesde", required = false)
    protected XMLGregorianCalendar fechaServicioDesde;
    @XmlElement
    @Element(name = "fechaServicioHasta", required = false)
    protected XMLGregorianCalendar fechaServicioHasta;
    @XmlElement
    @Element(name = "fechaVencimientoPago", required = false)
    protected XMLGregorianCalendar fechaVencimientoPago;
    // The child collections are wrapper types. A null one is omitted, so a receipt with no items
    // leaves out the arrayItems element entirely.
    @XmlElement
    @Element(name = "arrayComprobantesAsociados", required = false)
    protected ArrayComprobantesAsociadosType arrayComprobantesAsociados;
    @XmlElement
    @Element(name = "arrayOtrosTributos", required = false)
    protected ArrayOtrosTributosType arrayOtrosTributos;
    @XmlElement
    @Element(name = "arrayItems", required = false)
    protected ArrayItemsType arrayItems;
    @XmlElement
    @Element(name = "arraySubtotalesIVA", required = false)
    protected ArraySubtotalesIVAType arraySubtotalesIVA;
    // Last in propOrder, so JAXB writes it after every collection element.
    @XmlElement
    @Element(name = "fechaHoraGen", required = false)
    protected XMLGregorianCalendar fechaHoraGen;

    // Returns null, not 0, when no type was set or read.
    public Short getCodigoTipoComprobante() {
        return codigoTipoComprobante;
    }

    // Setters store values as given, with no range or consistency checks, so amounts and codes
    // reach the XML exactly as passed.
    public void setCodigoTipoComprobante(Short value) {
        this.codigoTipoComprobante = value;
    }

    public Short getNumeroPuntoVenta() {
        return numeroPuntoVenta;
    }

    public void setNumeroPuntoVenta(Short value) {
        this.numeroPuntoVenta = value;
    }

    // Returns 0 when the number was never set or was absent from the XML that was read.
    public int getNumeroComprobante() {
        return numeroComprobante;
    }

    // Accepts any int, including 0 and negative values; nothing here validates it.
    public void setNumeroComprobante(int value) {
        this.numeroComprobante = value;
    }

    public XMLGregorianCalendar getFechaEmision() {
        return fechaEmision;
    }

    public void setFechaEmision(XMLGregorianCalendar value) {
        this.fechaEmision = value;
    }

    public void setCodigoTipoAutorizacion(CodigoTipoAutorizacionSimpleType value) {
        this.codigoTipoAutorizacion = value;
    }

    public void setCodigoAutorizacion(Long value) {
        this.codigoAutorizacion = value;
    }

    public void setFechaVencimiento(XMLGregorianCalendar value) {
        this.fechaVencimiento = value;
    }

    public Short getCodigoTipoDocumento() {
        return codigoTipoDocumento;
    }

    public void setCodigoTipoDocumento(Short value) {
        this.codigoTipoDocumento = value;
    }

    public Long getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(Long value) {
        this.numeroDocumento = value;
    }

    public BigDecimal getImporteGravado() {
        return importeGravado;
    }

    public void setImporteGravado(BigDecimal value) {
        this.importeGravado = value;
    }

    public BigDecimal getImporteNoGravado() {
        return importeNoGravado;
    }

    public void setImporteNoGravado(BigDecimal value) {
        this.importeNoGravado = value;
    }

    public BigDecimal getImporteExento() {
        return importeExento;
    }

    public void setImporteExento(BigDecimal value) {
        this.importeExento = value;
    }

    public BigDecimal getImporteSubtotal() {
        return importeSubtotal;
    }

    public void setImporteSubtotal(BigDecimal value) {
        this.importeSubtotal = value;
    }

    public void setImporteOtrosTributos(BigDecimal value) {
        this.importeOtrosTributos = value;
    }

    public BigDecimal getImporteTotal() {
        return importeTotal;
    }

    public void setImporteTotal(BigDecimal value) {
        this.importeTotal = value;
    }

    public void setCodigoMoneda(String value) {
        this.codigoMoneda = value;
    }

    public void setCotizacionMoneda(BigDecimal value) {
        this.cotizacionMoneda = value;
    }

    public void setObservaciones(String value) {
        this.observaciones = value;
    }

    public void setCodigoConcepto(Short value) {
        this.codigoConcepto = value;
    }

    public void setFechaServicioDesde(XMLGregorianCalendar value) {
        this.fechaServicioDesde = value;
    }

    public void setFechaServicioHasta(XMLGregorianCalendar value) {
        this.fechaServicioHasta = value;
    }

    public void setFechaVencimientoPago(XMLGregorianCalendar value) {
        this.fechaVencimientoPago = value;
    }

    public void setArrayComprobantesAsociados(ArrayComprobantesAsociadosType value) {
        this.arrayComprobantesAsociados = value;
    }

    public void setArrayOtrosTributos(ArrayOtrosTributosType value) {
        this.arrayOtrosTributos = value;
    }

    public void setArrayItems(ArrayItemsType value) {
        this.arrayItems = value;
    }

    public void setArraySubtotalesIVA(ArraySubtotalesIVAType value) {
        this.arraySubtotalesIVA = value;
    }

    public void setFechaHoraGen(XMLGregorianCalendar value) {
        this.fechaHoraGen = value;
    }

}
