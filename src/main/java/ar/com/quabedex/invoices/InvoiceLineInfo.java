package ar.com.quabedex.invoices;

import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.taxes.TaxesTypes;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.TaxInfo;

/**
 * Esta clase tiene toda la información sobre una linea de una factura y se
 * utiliza como conector con el taxLineCalculator que debe tener la información
 * correcta segun el tipo de impuesto asignada a la linea.
 */
public class InvoiceLineInfo {
  private String invoice;
  private Integer lineId;
  private String taxId;
  private TaxInfo taxInfo;
  private double netAmount;
  private double taxAmount;
  private double total;
  /**
   * Until a tax is loaded the line uses this base calculator; chooseTaxLineCalculator replaces it
   * once a TaxInfo is assigned.
   */
  private CalculateTaxLine taxLineCalculator = new CalculateTaxLine(this);

  /**
   * Este mètodo debe utilizarse siempre que cambie el tipo de impuesto con el
   * que se guarda la información de la linea.
   * 
   */
  public void updateTaxInfo(TaxInfo taxtInfo) {
    this.taxInfo = taxtInfo;
    this.taxId = taxtInfo.getId();
    chooseTaxLineCalculator();
    // Unlike loadLinePerTax, this recalculates the line's amounts with the new calculator.
    taxLineCalculator.updateLinePerTax();
  }

  /**
   * Check order matters: IVA first (exempt or not), then UNTAXED, and any other type counts as
   * another tribute, by percent or by amount. Requires taxInfo and its type to be non-null.
   */
  private void chooseTaxLineCalculator() {
    if ( taxInfo.getType().equals(TaxesTypes.IVA.name())) {
      if (taxInfo.isExcento()) {
        taxLineCalculator = new CalculateTaxLineIVAExento(this);
      }else
      {
        taxLineCalculator = new CalculateTaxLineIVA(this);
      }
    }
    else if ( taxInfo.getType().equals(TaxesTypes.UNTAXED.name())) {
          taxLineCalculator = new CalculateTaxLineUntaxed(this);
    }
    else if ( taxInfo.isIspercent()) {
        taxLineCalculator = new CalculateTaxLineOtherTributePercent(this);
    }
    else {
      taxLineCalculator = new CalculateTaxLineOtherTributeByAmount(this);
    }
  }
  /**
   * Updatea el amount de la linea.
   * 
   * @param amount Puede ser el amount total de la linea o solamente el neto, esto depende
   *        del tipo de catculo de impuesto segun el tipo de impuesto sea.
   */
  public void updateNetAmount(final double amount) {
    this.taxLineCalculator.updateNetAmount(amount);
  }

  /**
   * Actualiza el impuesto de la linea.
   * 
   * @param amount Puede ser el amount total de la linea o solamente el impuesto, esto depende
   *        del tipo de catculo de impuesto segun el tipo de impuesto sea.
   */
  public void updateTaxAmount(final double amount) {
    this.taxLineCalculator.updateTaxAmount(amount);
  }
  
  
  /**
   * Actualiza el importe total de la linea.
   * 
   * @param amount
   * importe total de la linea.
   */
  public void updateTotal(final double amount) {
    this.taxLineCalculator.updateTotal(amount);
  }
  

  /**
   * Recibe el índice (si es porcentual, es el porcentaje) del impuesto a aplicar a la linea.
   * 
   * @param amount Índice del impuesto a aplicar.
   */
  public void updateTaxIndex(double amount) {
    this.taxLineCalculator.updateTaxIndex(amount);
  }

  /**
   * Writes the rate straight into the current TaxInfo. No calculator is called, so amounts are not
   * recalculated.
   */
  public void setTaxIndex(final Double taxIndex) {
    this.taxInfo.setRate(taxIndex);
  }
  
  /**
   * Setea una instancia de taxInfo pasando el id del tax que se necesita cargar.
   * 
   * @param id Identificador del tributo que se asociará a la linea.
   */
  public void loadTaxInfo(String id){
    // A failed lookup is swallowed. When no tax is found, the line keeps its previous tax and
    // calculator.
    TaxInfo taxInfo = null;
    try {
      taxInfo = InjectorHolder.getInjector().getInstance(DataLogicSales.class).getTax(id);
    } catch (BasicException ignored) {
    }
    if (taxInfo != null){
      this.loadLinePerTax(taxInfo);
    }
  }
  
  
  
  /**
   * Inicializa la información de una linea en staso de un tributo particular.
   * 
   * @param taxInfo El tax  asociado con la linea.
   */
  public void loadLinePerTax(TaxInfo taxInfo){
    // Does not recalculate. Amounts set afterwards are adjusted only when configLoad is called.
    this.taxInfo = taxInfo;
    this.taxId = taxInfo.getId();
    chooseTaxLineCalculator();
  }

  /**
   * Realiza un inicialización compleementaria de la linea. Este método debe llamarse
   * despues de la asignación de la información del tax para la linea y asegura el ajsute de amount
   * de neto e impuestos según corresponda.
   */
  public void configLoad() {
    // Must run after loadLinePerTax; otherwise the base calculator from construction is used.
    this.taxLineCalculator.loadLinePerTax();
    
  }
  
  /**
   * These setters store values directly and bypass the calculator, so net, tax and total are not
   * kept consistent here.
   */
  public void setNetamount(double netamount) {
    this.netAmount = netamount;
  }

  public void setTaxamount(double taxamount) {
    this.taxAmount = taxamount;
  }

  public void setTotal(double total) {
    this.total = total;
  }
  
  /**
   * Throws NullPointerException if no tax has been loaded.
   */
  public double getTaxIndex() {
    return taxInfo.getRate();
  }
  
  public double getNetamount() {
    return DataUtils.parseDouble(netAmount, Double.valueOf(0));
  }

  public double getTaxamount() {
    return DataUtils.parseDouble(taxAmount, Double.valueOf(0));
  }
  
  public TaxInfo getTaxInfo() {
    return taxInfo;
  }

  public String getInvoice() {
    return invoice;
  }
  public void setInvoice(String invoice) {
    this.invoice = invoice;
  }

  public Integer getLine_id() {
    return lineId;
  }

  public void setLine_id(Integer line_id) {
    this.lineId = line_id;
  }
  
  public String getTax_id() {
    return taxId;
  }
  
  public double getTotal() {
    return DataUtils.parseDouble(total, (double) 0);
  }
}
