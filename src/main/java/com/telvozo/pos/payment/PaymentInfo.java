/*
 * Abstract base for one tender applied to a sale. Subclasses supply the amount, names and
 * transaction id. This class holds the shared card, customer, receipt and settlement fields, four
 * behaviour flags and three required-input flags. The flags start from defaults and are
 * overwritten by loadConfig, which parses an XML resource through a handler registered under the
 * current paymentType, so paymentType should be set, normally by setPaymentMethod, before
 * configuration is read. For electronic types a second pass per subtype group lets the method's
 * subtype override the required flags. copyPayment gets a fresh subclass instance from newPayment
 * and moves state across through the setters.
 */
package com.telvozo.pos.payment;

import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.payment.PaymentMethodExt;
import ar.com.quabedex.payment.PaymentTypesEnum;
import ar.com.quabedex.xml.ConfigParser;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.payment.configpayment.ConfigPaymentKeysEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class PaymentInfo implements Serializable {
    
    /**
     * Typed payment kind, set by subclasses and exposed through getPymentType; it is separate from
     * the string paymentType that drives configuration lookup.
     */
    protected PaymentTypesEnum m_paymentTypeEnum; 
    /**
     * Amount this payment covers; subclasses read it in getTotal, and PaymentInfoList compares it
     * against m_dPaid.
     */
    protected double m_dTotal;
    /**
     * Key under which loadConfig registers its handler; setPaymentMethod overwrites it with the
     * method's own type.
     */
    private String paymentType;
    private PaymentMethodExt paymentMethod;
    private String idCode;
    private Date startDate;
    private Date endDate;
    private String bankId;
    private String personName;
    private String personDir;
    private String personPhone;
    private String personId;
    private Integer ccvCode;
    private Integer instalments;
    private String planId;
    private Integer batch;
    private Integer coupon;
    private Integer terminal;
    private String description;
    private String operationId;
    private String cardBrandProduct;
    /**
     * Amount actually tendered; when it differs from the total, PaymentInfoList counts this value
     * instead of total minus adjustment.
     */
    protected double m_dPaid;
    /**
     * Both start at zero, so a payment with no change or adjustment adds nothing to
     * PaymentInfoList.getChange and subtracts nothing from its totals.
     */
    private double change = 0.0;
    private double adjustment = 0.0;
    /**
     * Behaviour flags default to true, true, true and false; loadConfig replaces each one only
     * when its config key carries an enabled attribute. As Boolean wrappers they can be set to
     * null, and the getters then return null.
     */
    private Boolean joinRows = true;
    private Boolean openDrawer = true;
    private Boolean permitsChange = true;
    private Boolean takeFullAmount = false;
    private List<String> clientReceiptDetail;
    private List<String> merchantReceiptDetail;
    private String planName;
    /**
     * The three required-input flags start false and are set only from required attributes in
     * loadConfig or, for card expiration, also by copyPayment.
     */
    private boolean printExtraCash;
    private boolean cardExpirationRequired;
    private boolean personNameRequired;
    private boolean ccvRequired;

    public Boolean joinRows() {
        return joinRows;
    }

    /**
     * Accepts null; a caller that unboxes the result of joinRows() would then throw
     * NullPointerException.
     */
    public void setJoinRows(Boolean joinRows) {
        this.joinRows = joinRows;
    }
    
    public Boolean openDrawer() {
        return openDrawer;
    }

    public void setOpenDrawer(Boolean openDrawer) {
        this.openDrawer = openDrawer;
    }
    
    public Boolean permitsChange() {
        return permitsChange;
    }

    public void setPermitsChange(Boolean permitsChange) {
        this.permitsChange = permitsChange;
    }

    public Boolean takeFullAmount() {
        return takeFullAmount;
    }

    public void setTakeFullAmount(Boolean takeFullAmount) {
        this.takeFullAmount = takeFullAmount;
    }
    
    /**
     * Null until setPaymentMethod is called; the subtype pass in loadConfig and
     * PaymentInfoFree.printName both read it.
     */
    public PaymentMethodExt getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Reads the default resource named Config.Payments; the overload below explains how entries
     * map to flags.
     */
    public void loadConfig() {        
        loadConfig("Config.Payments");
    }
    
    /**
     * Results depend on call order: values from the general entries are applied first, and the
     * electronic subtype pass then overrides the required flags.
     */
    public void loadConfig(String configFile) {
        try {            
            DataLogicSystem dlSystem = new DataLogicSystem();
            // Binds the system data layer to the session held by the injected sales layer before
            // either parse reads the resource.
            dlSystem.init(InjectorHolder.getInstance(DataLogicSales.class).getSession());
        
            // The handler receives, for the element registered under paymentType, a map from each
            // child key to that child's attributes; it is invoked from parser.parse at the end of
            // the try block.
            ConfigParser parser = new ConfigParser().addHandler(this.paymentType, 
                    (Map<String, Map<String, String>> level1Attributes) -> {
                // Keys are compared ignoring case, and keys matching none of the listed enum
                // values change nothing.
                for (String key : level1Attributes.keySet()) {
                    
                    
                    // Only keys with an enabled attribute touch the four behaviour flags. The
                    // value counts as true only when it equals true ignoring case, so
                    // enabled="TRUE" sets a flag true while enabled="yes" or "1" sets it false.
                    if(level1Attributes.get(key).get("enabled") != null) {
                        if(key.equalsIgnoreCase(ConfigPaymentKeysEnum.JOIN_ROWS.getValue())) {
                            this.setJoinRows(level1Attributes.get(key)
                                    .get("enabled")
                                    .equalsIgnoreCase(Boolean.TRUE.toString()));
                        } else 
                        if(key.equalsIgnoreCase(ConfigPaymentKeysEnum.OPEN_DRAWER.getValue())) {
                            this.setOpenDrawer(level1Attributes.get(key)
                                    .get("enabled")
                                    .equalsIgnoreCase(Boolean.TRUE.toString()));
                        } else 
                        if(key.equalsIgnoreCase(ConfigPaymentKeysEnum.PERMITS_CHANGE.getValue())) {
                            this.setPermitsChange(level1Attributes.get(key)
                                    .get("enabled")
                                    .equalsIgnoreCase(Boolean.TRUE.toString()));
                        } else 
                         if(key.equalsIgnoreCase(ConfigPaymentKeysEnum.TAKE_FULL_AMOUNT.getValue())) {
                            this.setTakeFullAmount(level1Attributes.get(key)
                                    .get("enabled")
                                    .equalsIgnoreCase(Boolean.TRUE.toString()));
                        }
                    }
                             
                    
                      // A separate check, so one key may carry both enabled and required. Required
                      // values follow the same rule: required="True" gives true and required="no"
                      // gives false.
                      if(level1Attributes.get(key).get("required") != null) {
                          if(key.equalsIgnoreCase(ConfigPaymentKeysEnum.CARD_EXPIRATION.getValue())) {
                              this.setCardExpirationRequired(
                                      level1Attributes.get(key).get("required").equalsIgnoreCase(Boolean.TRUE.toString()));
                              continue;
                            }  else if(key.equalsIgnoreCase(ConfigPaymentKeysEnum.PERSON_NAME.getValue())) {
                                this.personNameRequired(level1Attributes.get(key).get("required").equalsIgnoreCase(Boolean.TRUE.toString()));
                                continue;
                            }  else if(key.equalsIgnoreCase(ConfigPaymentKeysEnum.CCV.getValue())) {
                                this.ccvRequired(level1Attributes.get(key).get("required").equalsIgnoreCase(Boolean.TRUE.toString()));
                            }
                      }
                    
                    
                }
                
                
                // Electronic payments get a per-subtype pass after the general loop has finished,
                // so any flag that pass sets replaces the value just read.
                if(this.paymentType.equalsIgnoreCase(PaymentTypesEnum.ELECTRONIC.getValue())) {                    
                    
                    for(Map.Entry<String, Map<String, String>> entry : level1Attributes.entrySet()) {
                        String level1Key = entry.getKey();
                        Map<String,String> value = entry.getValue();

                        // Entries whose attribute map is empty are treated as subtype groups. The
                        // whole resource is parsed again with a handler registered under that
                        // entry's key, once for each such entry.
                        if(value.isEmpty()) {                            
                                new ConfigParser().addHandler(level1Key,
                                                                (level2Attributes ->{
                                                                    for(String level2Key : level2Attributes.keySet()) {
                                                                        // Only the group whose key equals the current
                                                                        // method's subtype id, ignoring case, applies. With
                                                                        // no payment method or no subtype id, nothing
                                                                        // changes.
                                                                        if(this.paymentMethod != null
                                                                           && this.paymentMethod.getSubtypeId() != null 
                                                                           && this.paymentMethod.getSubtypeId().equalsIgnoreCase(level1Key)) {
                                                                              String cardExpirationAttribute = ConfigPaymentKeysEnum.CARD_EXPIRATION.getValue();
                                                                               // Each required flag comes from the nested child of
                                                                               // the same name. Example: the general CCV entry has
                                                                               // required="true", and the group matching the
                                                                               // subtype has a CCV child with required="false".
                                                                               // This pass runs later, so ccvRequired ends up
                                                                               // false.
                                                                               if(level2Key.equalsIgnoreCase(cardExpirationAttribute)
                                                                                       && level2Attributes.get(cardExpirationAttribute) != null
                                                                                       && level2Attributes.get(cardExpirationAttribute).get("required") != null) {
                                                                                   this.setCardExpirationRequired(
                                                                                           level2Attributes.get(cardExpirationAttribute).get("required").equalsIgnoreCase(Boolean.TRUE.toString()));
                                                                               } 
                                                                               
                                                                               String personNameAttribute = ConfigPaymentKeysEnum.PERSON_NAME.getValue();
                                                                               if(level2Key.equalsIgnoreCase(personNameAttribute)
                                                                                       && level2Attributes.get(personNameAttribute) != null
                                                                                       && level2Attributes.get(personNameAttribute).get("required") != null) {
                                                                                   
                                                                                   this.personNameRequired(level2Attributes.get(personNameAttribute).get("required").equalsIgnoreCase(Boolean.TRUE.toString()));
                                                                               } 
                                                                               
                                                                              String ccvAttribute = ConfigPaymentKeysEnum.CCV.getValue();
                                                                               if(level2Key.equalsIgnoreCase(ccvAttribute)
                                                                                       && level2Attributes.get(ccvAttribute) != null
                                                                                       && level2Attributes.get(ccvAttribute).get("required") != null) {
                                                                                   
                                                                                this.ccvRequired(level2Attributes.get(ccvAttribute).get("required").equalsIgnoreCase(Boolean.TRUE.toString()));
                                                                               } 
                                                                        }
                                                                    }
                                                            })).parse(dlSystem.getResourceAsXML(configFile));
                        }
                    }                    
                }
            });
                
            // Runs the outer handler; the nested parses for subtype groups happen inside this
            // call, each one reading the resource again.
            parser.parse(dlSystem.getResourceAsXML(configFile));
            
        } catch (Exception ex) {
            // Wraps every exception, including a NullPointerException thrown inside a handler. The
            // method declares no checked exception, so BeanFactoryException must be unchecked.
            throw new BeanFactoryException(ex);            
        }
    }
    
    public abstract String getName();

    public abstract double getTotal();

    public abstract String printName();

    public abstract String printValue();    
    
    /**
     * Subclasses decide whether an id is stored; PaymentInfoFree returns fixed text and ignores
     * the setter.
     */
    public abstract String getTransactionID();
    
    public abstract void setTransactionID(String transactionId);
    
    /**
     * The copy's state is written through setters after newPayment returns, so these values
     * replace whatever the subclass constructor set. Dates and receipt lists are handed over by
     * reference, so the original and the copy share the same Date and List objects.
     */
    public PaymentInfo copyPayment(){
        PaymentInfo payment = newPayment();
        payment.setBankId(this.getBankId());
        payment.setCcvCode(this.getCcvCode());
        payment.setChange(this.getChange());
        payment.setEndDate(this.getEndDate());
        payment.setIdcode(this.getIdcode());
        payment.setJoinRows(this.joinRows());
        payment.setOpenDrawer(this.openDrawer());
        payment.setPaid(this.getPaid());
        payment.setPaymentType(this.getPaymentType());
        payment.setPermitsChange(this.permitsChange());
        payment.setPersonDir(this.getPersonDir());
        payment.setPersonId(this.getPersonId());
        payment.setPersonName(this.getPersonName());
        payment.setPersonPhone(this.getPersonPhone());
        payment.setPymentType(this.getPymentType());
        payment.setStartDate(this.getStartDate());
        payment.setTotal(this.getTotal());
        payment.setAdjustment(this.getAdjustment());
        payment.setBatch(this.getBatch());
        payment.setCoupon(this.getCoupon());
        payment.setTerminal(this.getTerminal());
        payment.setPlanId(this.getPlanId());
        payment.setPlanName(this.getPlanName());
        payment.setOperationid(this.getOperationid());
        payment.setCardBrandProduct(this.getCardBrandProduct());
        payment.setClientReceiptDetail(this.getClientReceiptDetail());
        payment.setMerchantReceiptDetail(this.getMerchantReceiptDetail());
        payment.setPrintExtraCash(this.printExtraCash());
        // Goes through the private setter; apart from loadConfig, this is the only caller of it.
        payment.setCardExpirationRequired(this.isCardExpirationRequired());
        
        return payment;
    }
    
    /**
     * Factory hook used by copyPayment; each subclass returns a new instance of its own type.
     */
    protected abstract PaymentInfo newPayment();
    
    /**
     * Also replaces paymentType with the method's type, so a later loadConfig looks up that type's
     * entry. A null argument is stored first and then throws NullPointerException on the next
     * line.
     */
    public void setPaymentMethod(PaymentMethodExt paymentMethod) {
        this.paymentMethod = paymentMethod;
        paymentType = paymentMethod.getPaymentType();
    }

    /**
     * Keeps the sign. With a total of -40, this prints -40, printPositiveTotal prints 40 and
     * printTotalWithInvertedSign prints 40.
     */
    public String printTotal(){
        return Formats.CURRENCY.formatValue(new Double(getTotal()));
    }
    
    public String printPositiveTotal() {
        return Formats.CURRENCY.formatValue(Math.abs(getTotal()));
    }
    
    public String printTotalWithInvertedSign() {
        return Formats.CURRENCY.formatValue(new Double(-getTotal()));
    }
    
    /**
     * Adds the two amounts before formatting, so 80.0 and 20.5 print as 100.5. A null argument
     * throws NullPointerException when it is unboxed.
     */
    public String printPaymentsSum(Double amountToPay, Double paymentAmount){
        Double totalAmount = amountToPay +  paymentAmount;
        
        return Formats.CURRENCY.formatValue(totalAmount);
    }

    public String getPaymentType() {
        return this.paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Summed across all payments by PaymentInfoList.getChange.
     */
    public double getChange() {
        return change;
    }

    public void setChange(double change) {
        this.change = change;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public Integer getCcvCode() {
        return ccvCode;
    }

    public void setCcvCode(Integer ccvCode) {
        this.ccvCode = ccvCode;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getIdcode() {
        return idCode;
    }

    public void setIdcode(String idCode) {
        this.idCode = idCode;
    }

    public Integer getInstalments() {
        return instalments;
    }

    public void setInstalments(Integer instalments) {
        this.instalments = instalments;
    }

    public String getPersonDir() {
        return personDir;
    }

    public void setPersonDir(String personDir) {
        this.personDir = personDir;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonPhone() {
        return personPhone;
    }

    public void setPersonPhone(String personPhone) {
        this.personPhone = personPhone;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * @param totalAmount the m_dTotal to set
     */
    public void setTotal(Double totalAmount) {
        // Unboxes into m_dTotal, so passing null throws NullPointerException.
        this.m_dTotal = totalAmount;
    }

    /**
     * @return the m_paymentTypeEnum
     */
    public PaymentTypesEnum getPymentType() {
        return m_paymentTypeEnum;
    }

    /**
     * @param paymentTypeEnum the m_paymentTypeEnum to set
     */
    public void setPymentType(PaymentTypesEnum paymentTypeEnum) {
        this.m_paymentTypeEnum = paymentTypeEnum;
    }
    
    public double getPaid() {
        return m_dPaid;
    }

    /**
     * @param paid the m_dPaid to set
     */
    public void setPaid(double paid) {
        this.m_dPaid = paid;
    }

    /**
     * @return the adjustment
     */
    public double getAdjustment() {
        // Subtracted from the total by PaymentInfoList: always in getRemainigTotalToPay, and in
        // getTotal only when paid equals total.
        return adjustment;
    }

    /**
     * @param adjustment the adjustment to set
     */
    public void setAdjustment(double adjustment) {
        this.adjustment = adjustment;
    }

    /**
     * @return the batch
     */
    public Integer getBatch() {
        return batch;
    }

    /**
     * @param batch the batch to set
     */
    public void setBatch(Integer batch) {
        this.batch = batch;
    }

    /**
     * @return the coupon
     */
    public Integer getCoupon() {
        return coupon;
    }

    /**
     * @param coupon the coupon to set
     */
    public void setCoupon(Integer coupon) {
        this.coupon = coupon;
    }

    /**
     * @return the terminal
     */
    public Integer getTerminal() {
        return terminal;
    }

    /**
     * @param terminal the terminal to set
     */
    public void setTerminal(Integer terminal) {
        this.terminal = terminal;
    }

    /**
     * @return the planId
     */
    public String getPlanId() {
        return planId;
    }

    /**
     * @param planId the planId to set
     */
    public void setPlanId(String planId) {
        this.planId = planId;
    }
    
    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    /**
     * @return the operationId
     */
    public String getOperationid() {
        return operationId;
    }

    /**
     * @param operationid the operationId to set
     */
    public void setOperationid(String operationid) {
        this.operationId = operationid;
    }

    /**
     * @return the cardBrandProduct
     */
    public String getCardBrandProduct() {
        return cardBrandProduct;
    }

    /**
     * @param cardBrandProduct the cardBrandProduct to set
     */
    public void setCardBrandProduct(String cardBrandProduct) {
        this.cardBrandProduct = cardBrandProduct;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this payment and in any
     * copy made by copyPayment.
     */
    public List<String> getClientReceiptDetail() {
        return clientReceiptDetail;
    }

    public void setClientReceiptDetail(List<String> clientReceiptDetail) {
        this.clientReceiptDetail = clientReceiptDetail;
    }

    public List<String> getMerchantReceiptDetail() {
        return merchantReceiptDetail;
    }

    public void setMerchantReceiptDetail(List<String> merchantReceiptDetail) {
        this.merchantReceiptDetail = merchantReceiptDetail;
    }

    public boolean printExtraCash() {
        return printExtraCash;
    }

    public void setPrintExtraCash(boolean printExtraCash) {
        this.printExtraCash = printExtraCash;
    }
    
    /**
     * Private: only loadConfig and copyPayment set this flag. The other two required flags have
     * public setters.
     */
    private void setCardExpirationRequired(boolean trueOrFalse) {
        this.cardExpirationRequired = trueOrFalse;
    }
    
    public boolean isCardExpirationRequired() {
        return this.cardExpirationRequired;
    }
    
    public boolean isPersonNameRequired() {
        return this.personNameRequired;
    }
    /**
     * Public setter despite the name without "set"; loadConfig calls it from both the general pass
     * and the subtype pass.
     */
    public void personNameRequired(boolean personNameRequired) {
        this.personNameRequired = personNameRequired;
    }

    public boolean isCCVRequired() {
        return ccvRequired;
    }

    /**
     * Setter for the flag read by isCCVRequired, also called from both passes of loadConfig.
     */
    public void ccvRequired(boolean ccvRequired) {
        this.ccvRequired = ccvRequired;
    }
        
    public String getDescription(){
        return description;
    }

    public void setDescription(String description){
        this.description = description;
    }
}
