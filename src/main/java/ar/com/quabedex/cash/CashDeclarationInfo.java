/*
 * Holds one declaration record made of id, money, person and payment id strings plus a numeric
 * total, and moves it to and from a data row through five numbered columns. The no-argument
 * constructor gives a random UUID id and blank strings, so a new declaration already has a unique
 * key before it is stored. readValues, writeValues and the static reader all use the same column
 * order: id, money, person, payment id, total. The attached payment method is not part of that row
 * and has to be set separately before getPaymentName is called.
 */
package ar.com.quabedex.cash;

import ar.com.quabedex.payment.PaymentMethodExt;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.DataWrite;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializableWrite;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;

import java.util.UUID;

public class CashDeclarationInfo implements SerializableRead, SerializableWrite {

    private String id;
    private String money;
    private String person;
    private String paymentId;
    private Double total;
    /**
     * Not touched by readValues, writeValues or the static reader; only setPaymentMethod fills it,
     * and it stays null otherwise.
     */
    private PaymentMethodExt paymentMethod;
    /**
     * Creates new empty CashDeclarationInfo
     */
    public CashDeclarationInfo() {
        // A fresh random id per instance means two new declarations never share a key unless setId
        // or a row read replaces it.
        this.id = UUID.randomUUID().toString();
        this.money = "";
        this.person = "";
        this.paymentId = "";
        this.total = 0.0;
    }
        
    /**
     * Stores the arguments as given, with no defaults; a null total here is still printed as zero
     * by printTotal.
     */
    public CashDeclarationInfo(String id, String money, 
                                  String person, String paymentId, Double total) {
        
        this.id = id;
        this.money = money;
        this.person = person;
        this.paymentId = paymentId;
        this.total = total;
    }
    
    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    /**
     * @return the total
     */
    public Double getTotal() {
        return total;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(Double total) {
        this.total = total;
    }

    /**
     * Total formatted as currency; a missing total prints as zero.
     */
    public String printTotal() {
        return Formats.CURRENCY.formatValue(total == null? new Double(0.0): total);
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String value) {
        paymentId = value;
    }

    public String getPaymentName() {
        // Delegates to the attached payment method, so setPaymentMethod must have been called
        // first or this dereferences null.
        return getPaymentMethod().getName();
    }

    public PaymentMethodExt getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethodExt paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    @Override
    public void readValues(DataRead dr) throws BasicException {
        // Column order here must match writeValues and the static reader: 1 id, 2 money, 3 person,
        // 4 payment id, 5 total.
        this.id = dr.getString(1);
        this.money = dr.getString(2);
        this.person = dr.getString(3);
        this.paymentId = dr.getString(4);
        this.total = dr.getDouble(5);
    }

    @Override
    public void writeValues(DataWrite dp) throws BasicException {
        // Writes the same five columns in the same order that readValues expects, so a written row
        // reads back into an equal set of fields.
        dp.setString(1, id);
        dp.setString(2, money);
        dp.setString(3, person);
        dp.setString(4, paymentId);
        dp.setDouble(5, total);
    }
    
    /**
     * Unlike readValues, this reader builds a new instance for each row, so the constructor's
     * random id is generated and then replaced by column 1.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                CashDeclarationInfo cdi = new CashDeclarationInfo();
                cdi.setId(dr.getString(1));
                cdi.setMoney(dr.getString(2));
                cdi.setPerson(dr.getString(3));
                cdi.setPaymentId(dr.getString(4));
                cdi.setTotal(dr.getDouble(5));
                return cdi;
            }
        };
    }
}
