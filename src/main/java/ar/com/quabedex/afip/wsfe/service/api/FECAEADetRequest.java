/*
 * Builds one detail line of a CAEA informing request: receipt range, date, amounts, currency,
 * optional lists of associated receipts, other taxes and VAT lines, the CAEA and the generation
 * time. Fields are written in the fixed propOrder sequence and mostly set through setters; getters
 * exist only for the range start, the other-tax and VAT totals and the CAEA. The generation time
 * has no plain setter and is only filled from a Date.
 */
package ar.com.quabedex.afip.wsfe.service.api;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One receipt (or range) informed under a CAEA.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FECAEADetRequest", propOrder = {
    "concepto",
    "docTipo",
    "docNro",
    "cbteDesde",
    "cbteHasta",
    "cbteFch",
    "impTotal",
    "impTotConc",
    "impNeto",
    "impOpEx",
    "impTrib",
    "impIVA",
    "monId",
    "monCotiz",
    "cbtesAsoc",
    "tributos",
    "iva",
    "caea",
    "cbteFchHsGen"
})
@Root(strict = false)
public class FECAEADetRequest {

    @XmlElement(name = "Concepto")
    @Element(name = "Concepto", required = false)
    protected int concepto;
    @XmlElement(name = "DocTipo")
    @Element(name = "DocTipo", required = false)
    protected int docTipo;
    // A long, as document numbers such as an 11-digit CUIT exceed the int range.
    @XmlElement(name = "DocNro")
    @Element(name = "DocNro", required = false)
    protected long docNro;
    // Start and end of the range carried by this line; setting both to 1500 describes receipt 1500
    // alone.
    @XmlElement(name = "CbteDesde")
    @Element(name = "CbteDesde", required = false)
    protected long cbteDesde;
    @XmlElement(name = "CbteHasta")
    @Element(name = "CbteHasta", required = false)
    protected long cbteHasta;
    // Kept as a preformatted string set by the caller; unlike the generation time, nothing here
    // formats a Date for it.
    @XmlElement(name = "CbteFch")
    @Element(name = "CbteFch", required = false)
    protected String cbteFch;
    // Amounts are doubles stored as given, with no rounding and no check that the parts add up to
    // the total.
    @XmlElement(name = "ImpTotal")
    @Element(name = "ImpTotal", required = false)
    protected double impTotal;
    @XmlElement(name = "ImpTotConc")
    @Element(name = "ImpTotConc", required = false)
    protected double impTotConc;
    @XmlElement(name = "ImpNeto")
    @Element(name = "ImpNeto", required = false)
    protected double impNeto;
    @XmlElement(name = "ImpOpEx")
    @Element(name = "ImpOpEx", required = false)
    protected double impOpEx;
    @XmlElement(name = "ImpTrib")
    @Element(name = "ImpTrib", required = false)
    protected double impTrib;
    @XmlElement(name = "ImpIVA")
    @Element(name = "ImpIVA", required = false)
    protected double impIVA;
    // Currency code as text, paired with the exchange rate held in monCotiz.
    @XmlElement(name = "MonId")
    @Element(name = "MonId", required = false)
    protected String monId;
    @XmlElement(name = "MonCotiz")
    @Element(name = "MonCotiz", required = false)
    protected double monCotiz;
    // The three lists stay null unless set, and no wrapper is created for a null one here.
    @XmlElement(name = "CbtesAsoc")
    @Element(name = "CbtesAsoc", required = false)
    protected ArrayOfCbteAsoc cbtesAsoc;
    @XmlElement(name = "Tributos")
    @Element(name = "Tributos", required = false)
    protected ArrayOfTributo tributos;
    @XmlElement(name = "Iva")
    @Element(name = "Iva", required = false)
    protected ArrayOfAlicIva iva;
    // The CAEA this line is informed under.
    @XmlElement(name = "CAEA")
    @Element(name = "CAEA", required = false)
    protected String caea;
    // Written in this class only through setCbteFchHsGenDate, as null or 14 digits in
    // yyyyMMddHHmmss form.
    @XmlElement(name = "CbteFchHsGen")
    @Element(name = "CbteFchHsGen", required = false)
    protected String cbteFchHsGen;

    public void setConcepto(int value) {
        this.concepto = value;
    }

    public void setDocTipo(int value) {
        this.docTipo = value;
    }

    public void setDocNro(long value) {
        this.docNro = value;
    }

    public long getCbteDesde() {
        return cbteDesde;
    }

    public void setCbteDesde(long value) {
        this.cbteDesde = value;
    }

    public void setCbteHasta(long value) {
        this.cbteHasta = value;
    }

    public void setCbteFch(String value) {
        this.cbteFch = value;
    }

    public void setImpTotal(double value) {
        this.impTotal = value;
    }

    public void setImpTotConc(double value) {
        this.impTotConc = value;
    }

    public void setImpNeto(double value) {
        this.impNeto = value;
    }

    public void setImpOpEx(double value) {
        this.impOpEx = value;
    }

    public double getImpTrib() {
        return impTrib;
    }

    public void setImpTrib(double value) {
        this.impTrib = value;
    }

    public double getImpIVA() {
        return impIVA;
    }

    public void setImpIVA(double value) {
        this.impIVA = value;
    }

    public void setMonId(String value) {
        this.monId = value;
    }

    public void setMonCotiz(double value) {
        this.monCotiz = value;
    }

    public void setCbtesAsoc(ArrayOfCbteAsoc value) {
        this.cbtesAsoc = value;
    }

    public void setTributos(ArrayOfTributo value) {
        this.tributos = value;
    }

    public void setIva(ArrayOfAlicIva value) {
        this.iva = value;
    }

    public String getCAEA() {
        return caea;
    }

    public void setCAEA(String value) {
        this.caea = value;
    }

    /**
     * Generation date and time of the receipt, sent as yyyyMMddHHmmss.
     */
    public void setCbteFchHsGenDate(Date value) {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe;
        // it uses the JVM default time zone, so 15:05:09 local time ends the string with 150509. A
        // null Date clears the field.
        this.cbteFchHsGen = value == null ? null : new SimpleDateFormat("yyyyMMddHHmmss").format(value);
    }

}
