/*
 * Describes a cash movement through its description, person, receipt key, supplier details, type
 * and a list of payments whose totals make up its amount. The receipt starts as a random UUID and
 * the supplier date as today, and readValues overwrites these from a ten-column row. No amount
 * field is stored: getTotal sums the payment list on every call, and printTotal and the other
 * print methods turn values into display text through the shared formats. The type can be set as a
 * raw id, from an enum's description text, or as a type object, and these are kept in separate
 * fields that nothing here keeps in step.
 */
package ar.com.quabedex.cash;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.DataWrite;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializableWrite;
import com.telvozo.format.Formats;
import com.telvozo.pos.payment.PaymentInfo;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CashMovementInfo implements SerializableRead, SerializableWrite{
    private String description;
    private String person;
    private String typeId;
    /**
     * Initialised per instance, so every new movement gets its own random receipt key until
     * readValues or setReceipt replaces it.
     */
    private String receipt = UUID.randomUUID().toString();
    private Double suppAmount;
    private String supplierCode;
    private String supplierContact;
    private String suppReceipt;
    private Timestamp supplierDate;
    private String moneyReference;
    private String receiptReference;
    /**
     * Left null by the constructor; getTotal iterates it, so setPayments must be called before any
     * total is asked for.
     */
    private List<PaymentInfo> payments;
    private CashMovementTypeInfo cashMovementType;
    /**
     * Only held and returned here; nothing in this class reads it.
     */
    private List<CashMovementTypeInfo> cashMovementTypeInfoList;
    
    public CashMovementInfo() {
        this.description = "";
        this.person = "";
        this.suppReceipt = "0";
        this.suppAmount = 0.0;
        this.supplierCode = "";
        this.supplierContact = "";
        // Defaults to the current day as given by DateUtils.getToday, converted to a SQL timestamp
        // for storage.
        this.supplierDate = new Timestamp(DateUtils.getToday().getTime());
        this.typeId = "";
        // Starts as an empty type object rather than null, so getCashMovementType returns a usable
        // value on a new instance.
        this.cashMovementType = new CashMovementTypeInfo();
    }
    
    @Override
    public void readValues(DataRead dr) throws BasicException {
        this.description = dr.getString(1);
        this.person = dr.getString(2);
        this.receipt = dr.getString(3);
        this.suppReceipt = dr.getString(4);
        this.suppAmount = dr.getDouble(5);
        this.supplierCode = dr.getString(6);
        this.supplierContact = dr.getString(7);
        this.suppReceipt = dr.getString(8);
        // The reader's value is cast to java.sql.Timestamp, so column 9 must come back as that
        // type or the cast throws.
        this.supplierDate = (java.sql.Timestamp) dr.getTimestamp(9);
        this.typeId = dr.getString(10);
    }

    @Override
    public void writeValues(DataWrite dp) throws BasicException {
        
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String value) {
        this.person = value;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String value) {
        this.receipt = value;
    }

    public String getSuppReceipt() {
        return suppReceipt;
    }

    public void setSuppReceipt(String value) {
        this.suppReceipt = value;
    }

    public Double getSuppAmmount() {
        return suppAmount;
    }

    public void setSuppAmmount(Double value) {
        this.suppAmount = value;
    }

    public String getSuppCode() {
        return supplierCode;
    }

    public void setSupplierCode(String value) {
        this.supplierCode = value;
    }

    public String getSupplierContact() {
        return supplierContact;
    }

    public void setSupplierContact(String value) {
        this.supplierContact = value;
    }

    public void setSupplierDate(Date value) {
        // Copies the millisecond time into a new Timestamp, so later changes to the caller's Date
        // do not affect this field; value must not be null.
        this.supplierDate = new Timestamp(value.getTime());
    }
    
    public Timestamp getSupplierDate() {
        return supplierDate;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String value) {
        this.typeId = value;
    }

    public void setType(CashMovementTypesEnum type){
        // Stores the enum's description text, e.g. MEDIA_IN gives typeId "in", the same text
        // CashMovementTypesEnum.getBySource matches against.
        this.typeId = type.toString();
    }

    public List<PaymentInfo> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentInfo> payments) {
        this.payments = payments;
    }
    
    public CashMovementTypeInfo getCashMovementType() {
        return cashMovementType;
    }

    public void setCashMovementType(CashMovementTypeInfo value) {
        this.cashMovementType = value;
    }

    public List<CashMovementTypeInfo> getCashMovementTypeInfoList() {
        return cashMovementTypeInfoList;
    }

    public void setCashMovementTypeInfoList(List<CashMovementTypeInfo> cashMovementTypeInfoList) {
        this.cashMovementTypeInfoList = cashMovementTypeInfoList;
    }

    public Double getTotal() {
        // Starts at zero and adds each payment's total, e.g. payments of 10.0 and 5.5 give 15.5;
        // an empty list gives 0.0.
        Double ret = 0.0;
        for(PaymentInfo pi: getPayments())
            ret += pi.getTotal();
        return ret;
    }

    public String printSupplierAmmount() {
        return Formats.CURRENCY.formatValue(suppAmount);
    }

    public String printSupplierCode() {
        return supplierCode;
    }

    public String printSupplierContact() {
        return supplierContact;
    }

    public String printSupplierDate() {
        // Formats the stored timestamp with the shared date format; the default is today's date.
        return Formats.DATE.formatValue(supplierDate);
    }

    public String printSupplierReceipt() {
        return suppReceipt;
    }

    public String printTotal() {
        // Recomputes the sum through getTotal each time, so it reflects the current payment list.
        return Formats.CURRENCY.formatValue(getTotal());
    }

    public String getMoneyReference() {
        return moneyReference;
    }

    public void setMoneyReference(String hostReference) {
        this.moneyReference = hostReference;
    }

    public String getReceiptReference() {
        return receiptReference;
    }

    public void setReceiptReference(String receiptReference) {
        this.receiptReference = receiptReference;
    }
}
