/*
 * Holds one dispatch line: product reference and name, quantity, an attribute set instance, a line
 * number, and two sell prices, a dispatch price and a current price, each kept both net and with
 * taxes. The with-tax figures come from the net ones through TaxesLogic.getTaxRate over the line's
 * tax list, both in the constructor and in the recalculate methods. The net setters do not refresh
 * them, so a caller pairs a net change with the matching recalculate call. The current net price
 * from construction is also kept so it can be restored later.
 */
package ar.com.quabedex.pos.inventory;

import com.telvozo.pos.sales.TaxesLogic;
import com.telvozo.pos.ticket.TaxInfo;

import java.io.Serializable;
import java.util.List;

public class DispatchLineInfo implements Serializable{
    
    private String reference;
    private String name;
    private Double units;
    private Double dispatchPriceSellNet;
    private Double currentSellPriceNet;
    /**
     * Current net price as passed to the constructor; copy carries it over, revertCurrentPrice
     * restores from it, and no setter changes it.
     */
    private Double originalCurrentSellPriceNet;
    private Double dispatchPriceSellTax;
    private Double currentSellPriceTax;
    /**
     * Created in the public constructor; copy hands the same object to the new line instead of
     * creating another.
     */
    private TaxesLogic taxeslogic;
    private List<TaxInfo> listTaxes;
    private String att_set_instance_id;
    private String att_set_instance_description;
    private Integer line;
    
    /**
     * The net prices must be non-null because they are unboxed in the tax multiplication, so a
     * null throws NullPointerException. If getTaxRate returns 0.21, a net of 100 gives a with-tax
     * price of 121.
     */
    public DispatchLineInfo(String reference, String name, Double units,Double dispatchPriceSellNet, Double currentSellPriceNet, List<TaxInfo> listTaxes, String att_set_instance_id, String att_set_instance_description, Integer line) {
        this.reference= reference;
        this.name= name;
        this.units= units;
        this.dispatchPriceSellNet= dispatchPriceSellNet;
        this.originalCurrentSellPriceNet = currentSellPriceNet;
        this.currentSellPriceNet= currentSellPriceNet;
        this.taxeslogic= new TaxesLogic();
        this.listTaxes = listTaxes;
        this.dispatchPriceSellTax = this.dispatchPriceSellNet *  (1 + (taxeslogic.getTaxRate(listTaxes,"",this.dispatchPriceSellNet, false)));
        this.currentSellPriceTax = this.currentSellPriceNet *  (1 + (taxeslogic.getTaxRate(listTaxes,"",this.currentSellPriceNet, false)));
        this.att_set_instance_id= att_set_instance_id;
        this.att_set_instance_description= att_set_instance_description;
        this.line = line;
    }
    
    /**
     * Leaves every field null; only copy uses it, and copy then fills every field.
     */
    private DispatchLineInfo(){
        
    }
    
    public String getReference(){
        return this.reference;
    }
    
    public String getName(){
        return this.name;
    }
    
    public Double getUnits(){
        return this.units;
    }
    
    public Double getDispatchPriceSellNet(){
        return this.dispatchPriceSellNet;
    }
    
    public void setName(String name){
        this.name= name;
    }
    
    public void setUnits(Double units){
        this.units= units;
    }
    
    public Double getCurrentSellPriceNet(){
        return this.currentSellPriceNet;
    }
    
    /**
     * Assigns the current net price just as setCurrentSellPriceNet does; the with-tax current
     * price keeps its old value until recalculateCurrentSellPriceTax runs.
     */
    public void getCurrentSellPriceNet(Double currentSellPriceNet){
        this.currentSellPriceNet= currentSellPriceNet;
    }
    
    public void setDispatchPriceSellNett(Double dispatchPriceSellNet){
        this.dispatchPriceSellNet= dispatchPriceSellNet;
    }
    public void setCurrentSellPriceNet(Double currentSellPriceNet){
        this.currentSellPriceNet= currentSellPriceNet;
    }
    
    public void setAttSetInstanceId(String att_set_instance_id){
        this.att_set_instance_id= att_set_instance_id;
    }
    
    public void setAttSetInstanceDescription(String att_set_instance_description){
        this.att_set_instance_description= att_set_instance_description;
    }
    
    public String getAttSetInstanceId(){
        return this.att_set_instance_id;
    }
    
    public String getAttSetInstanceDescription(){
        return this.att_set_instance_description;
    }
    
    /**
     * Copies field by field, and the tax list and TaxesLogic are the same references as in this
     * line, so a change to that list shows in both lines.
     */
    public DispatchLineInfo copy(){
        DispatchLineInfo dispatchLineInfo= new DispatchLineInfo();
        dispatchLineInfo.reference= this.reference;
        dispatchLineInfo.name= this.name;
        dispatchLineInfo.units= this.units;
        dispatchLineInfo.dispatchPriceSellNet= this.dispatchPriceSellNet;
        dispatchLineInfo.currentSellPriceNet= this.currentSellPriceNet;
        dispatchLineInfo.originalCurrentSellPriceNet= this.originalCurrentSellPriceNet;
        dispatchLineInfo.dispatchPriceSellTax= this.dispatchPriceSellTax;
        dispatchLineInfo.currentSellPriceTax= this.currentSellPriceTax;
        dispatchLineInfo.listTaxes= this.listTaxes;
        dispatchLineInfo.taxeslogic= this.taxeslogic;
        dispatchLineInfo.att_set_instance_id= this.att_set_instance_id;
        dispatchLineInfo.att_set_instance_description= this.att_set_instance_description;
        dispatchLineInfo.line= this.line;
        return dispatchLineInfo;
    }
    
    public Double getDispatchPriceSellTax(){
        return this.dispatchPriceSellTax;
    }
    
    public Double getCurrentSellPriceTax(){
        return this.currentSellPriceTax;
    }
    
    /**
     * Reverses the forward calculation: the given with-tax price is stored and net is found by
     * dividing by one plus the rate, which is asked for on the with-tax amount with the flag true.
     * At a rate of 0.21, 121 gives 100. originalCurrentSellPriceNet is left untouched.
     */
    public void changeCurrentSellPriceTax(Double priceSellTax){
        this.currentSellPriceTax = priceSellTax;
        this.currentSellPriceNet = priceSellTax/ (1 + (taxeslogic.getTaxRate(listTaxes,"",priceSellTax, true)));
    }
    
    /**
     * Restores the net price from construction and rebuilds the with-tax price from it, passing
     * true to getTaxRate where recalculateCurrentSellPriceTax passes false.
     */
    public void revertCurrentPrice(){
        this.currentSellPriceNet = this.originalCurrentSellPriceNet;
        this.currentSellPriceTax = this.currentSellPriceNet * (1 + (taxeslogic.getTaxRate(listTaxes,"",this.currentSellPriceNet, true)));
    }
    
    /**
     * Call after setDispatchPriceSellNett, which does not update the with-tax dispatch price.
     */
    public void recalculateDispatchPriceSellTax(){
        this.dispatchPriceSellTax= this.dispatchPriceSellNet * (1 + (taxeslogic.getTaxRate(listTaxes,"",this.dispatchPriceSellNet, false)));
    }
    
     /**
      * Call after either single-argument assignment of the current net price, since neither
      * updates the with-tax value.
      */
     public void recalculateCurrentSellPriceTax(){
        this.currentSellPriceTax= this.currentSellPriceNet * (1 + (taxeslogic.getTaxRate(listTaxes,"",this.currentSellPriceNet, false)));
    }
     
     public Integer getLine(){
         return this.line;
     }

    public void setLine(Integer line) {
        this.line= line;
    }
    
}
