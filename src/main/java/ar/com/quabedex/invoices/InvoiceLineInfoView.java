package ar.com.quabedex.invoices;

import ar.com.quabedex.inject.InjectorHolder;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.TaxInfo;

/**
 * Esta clase representa toda la información asociota a una linea de una factura.
 * internamente utiliza una linea pero esta le da la opción al usuario del módulo de saber que tipo de
 * tributo cargar en la misma y porsteriormente de cual fue cargada.
 */
public class InvoiceLineInfoView {
  /**
   * Starts as a plain InvoiceLineInfo, so considerNet is false and no calculator for a tax type
   * exists until a tax is set.
   */
  private InvoiceLineInfo lineInfo= new InvoiceLineInfo();
  
  public InvoiceLineInfoView(){
  }

  /**
   * Verifca que la linea tenga todos los campos que debe tener y sean correcto  
   * (Tax Info válido, totales >0)
   * 
   * 
   * @return true si todo esta correcto (Tax Info válido, totales >0), false de lo contrario.
   */
  public boolean isValid(){
    if (this.getTaxInfo()!= null){
      // A zero total is invalid; only a strictly positive total passes.
      return getTotal()>0;
    }else {
      return false;
    }
  }
  
  /**
   * Verifca que la linea tenga todos los campos que debe tener y sean correcto  
   * (Tax Info válido, no ocurre algo raro como totales <0 si no es excento)
   * 
   * 
   * @return true si todo esta correcto (Tax Info válido, totales >0), false de lo contrario.
   */
  public boolean isValidExcludeExempt(){
    if (this.getTaxInfo()!= null){
      // Exempt lines pass whatever their total, including zero or negative.
      if (this.getTaxInfo().isExcento()){
        return true;
      }else {
      return this.getTotal()>0;
      }
    }else {
      return false;
    }
  }
  
  /**
   * Determina si el valor mostrado en el neto es verdadero o se considera 0.
   * 
   * @return true si hay un tax asignado y la linea es de IVA.
   */
  public boolean considerNet(){
    // Untaxed lines also use InvoiceLineInfoIVA (see selectLineInfoType), so this is true for them
    // as well.
    return this.getTaxInfo()!= null && this.lineInfo instanceof InvoiceLineInfoIVA;
  }
  
  public void setLine_id(Integer id){
    lineInfo.setLine_id(id);
  }

  /**
   * Asigna el total neto para la linea.
   * 
   * @param netamount el total neto a ser asignado a la linea.
   */
  public void updateNetAmount(final double netamount){
    this.lineInfo.updateNetAmount(netamount);
  }

  /**
   * Actualiza el TaxInfo asociado a la linea
   * 
   * @param taxInfo Nuevo tax a asociar a la linea.
   */
  public void updateTaxInfo(TaxInfo taxInfo){
    // Values are read before selectLineInfoType, which may replace lineInfo with a fresh instance
    // and drop them. An unset line id throws NullPointerException on unboxing.
    int lineId = lineInfo.getLine_id();
    double totalLine = this.lineInfo.getTotal();
    double netLine = this.lineInfo.getNetamount();
    double taxLine = this.lineInfo.getTaxamount();
    
    selectLineInfoType(taxInfo);
    this.lineInfo.setLine_id(lineId);
    this.lineInfo.setNetamount(netLine);
    this.lineInfo.setTotal(totalLine);
    this.lineInfo.setTaxamount(taxLine);
    // Runs last so the new calculator recalculates from the carried-over amounts.
    this.lineInfo.updateTaxInfo(taxInfo);
  }

  private void selectLineInfoType(TaxInfo taxInfo) {
    // Untaxed is grouped with IVA. The current instance is kept when it already has the right
    // subtype.
    if (taxInfo.isIVA() || taxInfo.isUntaxed()){
      if (!(this.lineInfo instanceof InvoiceLineInfoIVA)) {
        this.lineInfo = new InvoiceLineInfoIVA();
      }
    }else{
      if (!(this.lineInfo instanceof InvoiceLineInfoOtherTribute)) {
        this.lineInfo = new InvoiceLineInfoOtherTribute();
      }
    }
  }
  
  /**
   * Recibe el índice (si es porcentual, es el porcentaje) del impuesto a aplicar a la linea.
   * 
   * @param taxIndex Índice del impuesto a aplicar.
   */
  public void updateTaxIndex(double taxIndex) {
    this.lineInfo.updateTaxIndex(taxIndex);
  }

  /**
   * Actualiza el impuesto de la linea.
   * 
   * @param taxamount amount del Impuesto a aplicar
   */
  public void updateTaxAmount(final double taxamount){
  this.lineInfo.updateTaxAmount(taxamount);
  }
  
  /**
   * Actualiza el importe total de la linea, esto me permite guardar el total por linea.
   * 
   * @param total
   * importe total de la linea.
   */
  public void updateTotal(double total) {
    this.lineInfo.updateTotal(total);
  }
  
  
  /**
   * The line id must be set; a null id throws NullPointerException on unboxing.
   */
  public int getLine_id() {
    return this.lineInfo.getLine_id();
  }
  
  public String printLine_id(){
    return Formats.INT.formatValue(this.lineInfo.getLine_id()); 
  }
  
  public double getNetamount() {
    return this.lineInfo.getNetamount();
  }

  public String printNetamount(){
    // Other tributes always print a zero net, while getNetamount still returns the stored value.
    if (this.lineInfo instanceof InvoiceLineInfoOtherTribute){
      return Formats.CURRENCY.formatValue(0.00);
    }else{
      return Formats.CURRENCY.formatValue(this.lineInfo.getNetamount()); 
    }
  }

  public String getTax_id() {
    return this.lineInfo.getTax_id();
  }

  public String printTaxRate(){
    if (this.getTaxInfo()!= null){
      if (this.getTaxInfo().isIspercent()){
        return Formats.PERCENT.formatValue(this.getTaxInfo().getRate());
      }else{
        return Formats.CURRENCY.formatValue(this.getTaxInfo().getRate());
      }
    }else{
      // With no tax assigned, a zero currency value is printed.
      return  Formats.CURRENCY.formatValue(0.0);
    }
  }
  
  public double getTaxamount() {
    return this.lineInfo.getTaxamount();
  }

  public String printTaxamount(){
    return Formats.CURRENCY.formatValue(this.lineInfo.getTaxamount()); 
  }

  public double getTotal() {
    return this.lineInfo.getTotal();
  }

  public String printTotal(){
    return Formats.CURRENCY.formatValue(this.lineInfo.getTotal()); 
  }
  

  public TaxInfo getTaxInfo(){
    return this.lineInfo.getTaxInfo();
  }

  public InvoiceLineInfo getInvoiceLineInfo() {
    return lineInfo;
  }
  public void setInvoice(String id) {
    this.lineInfo.setInvoice(id);
  }
  

  public String getInvoice() {
    return this.lineInfo.getInvoice();
  }

 

  
  
  /**
   * Lectura de la linea desde la DB.
   */
  public static SerializerRead getSerializerRead() {
    return new SerializerRead() {
      @Override
      public Object readValues(DataRead dr) throws BasicException {
          // Row columns: 1 invoice, 2 line id, 3 tax id, 4 net, 5 tax; total is not read. The tax
          // is loaded first so the subtype and calculator exist before amounts are set, and
          // configLoad runs last to adjust them.
          InvoiceLineInfoView li = new InvoiceLineInfoView();
          li.loadTax(dr.getString(3));
          li.getInvoiceLineInfo().setInvoice(dr.getString(1));
          li.getInvoiceLineInfo().setLine_id(dr.getInt(2));
          li.getInvoiceLineInfo().setNetamount(dr.getDouble(4));
          li.getInvoiceLineInfo().setTaxamount(dr.getDouble(5));
          li.getInvoiceLineInfo().configLoad();
          return li;
      }
    };
  }
  
  /**
   * Carga un objeto tax en la linea basado en el id pasado
   *  
   */
  private void loadTax(String taxId){
    // On a failed or empty lookup the exception is swallowed and the line stays a base
    // InvoiceLineInfo with no TaxInfo, so isValid returns false.
    TaxInfo taxInfo=null;
    try {
      taxInfo = InjectorHolder.getInjector().getInstance(DataLogicSales.class).getTax(taxId);
    } catch (BasicException ignored) {
    }
    if (taxInfo != null){
      this.selectLineInfoType(taxInfo);
      this.lineInfo.loadLinePerTax(taxInfo);
    }
  }
}
