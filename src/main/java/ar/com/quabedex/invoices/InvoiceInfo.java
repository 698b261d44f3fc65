/*
 * Holds one INVOICES row as a serializable bean: each field mirrors a table column, the two dates
 * are kept as strings, and equality rests on the ID alone. getSerializerRead builds instances from
 * a result row, reading the 14 columns by position in table order.
 */
package ar.com.quabedex.invoices;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.io.Serializable;
import java.util.Objects;

public class InvoiceInfo implements Serializable {
    private String id;//ID
    private String supplier_id;//  SUPPLIER 
    private String costcenter_id;//  COSTCENTER
    private String receipt_type;//RECEIPT_TYPE
    private Integer emitter;   //EMITTER
    private Integer invoiceid;   //INVOICEID
    private Integer pages;   //PAGES
    /**
     * Dates are stored as text, filled by getString in the reader, so no date parsing happens in
     * this class.
     */
    private String invoicedate;   //INVOICEDATE
    private String fiscaldate;   //FISCALDATE
    private String description;//DESCRIPTION 
    private Integer dispatch_emitter;   //DISPATCH_EMITTER
    private Integer dispatch_id;   //DISPATCH_ID
    /**
     * Primitive doubles read 0 when never set, unlike the Integer fields, which start as null.
     */
    private double amount;//AMOUNT 
    /**
     * Backs getPaymnet and setPaymnet and is filled from the PAYMENT column.
     */
    private double paymnet;//PAYMENT 

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }

    public String getCostcenter_id() {
        return costcenter_id;
    }

    public void setCostcenter_id(String costcenter_id) {
        this.costcenter_id = costcenter_id;
    }

    public Integer getEmitter() {
        return emitter;
    }

    public void setEmitter(Integer emitter) {
        this.emitter = emitter;
    }

    public Integer getInvoiceid() {
        return invoiceid;
    }

    public void setInvoiceid(Integer invoiceid) {
        this.invoiceid = invoiceid;
    }

    public Integer getPages() {
        return pages;
    }

    public void setPages(Integer pages) {
        this.pages = pages;
    }

    public String getInvoicedate() {
        return invoicedate;
    }

    public void setInvoicedate(String invoicedate) {
        this.invoicedate = invoicedate;
    }

    public String getFiscaldate() {
        return fiscaldate;
    }

    public void setFiscaldate(String fiscaldate) {
        this.fiscaldate = fiscaldate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getDispatch_emitter() {
        return dispatch_emitter;
    }

    public void setDispatch_emitter(Integer dispatch_emitter) {
        this.dispatch_emitter = dispatch_emitter;
    }

    public Integer getDispatch_id() {
        return dispatch_id;
    }

    public void setDispatch_id(Integer dispatch_id) {
        this.dispatch_id = dispatch_id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getPaymnet() {
        return paymnet;
    }

    public void setPaymnet(double paymnet) {
        this.paymnet = paymnet;
    }

    public String getReceipt_type() {
        return receipt_type;
    }

    public void setReceipt_type(String receipt_type) {
        this.receipt_type = receipt_type;
    }

    /**
     * Returns 7 for every instance, which keeps it consistent with equals, since invoices with
     * equal IDs always share a hash, while every instance falls into the same hash bucket.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        return hash;
    }

    /**
     * Two objects are equal only when they are of exactly the same class and their IDs match under
     * Objects.equals, so two invoices with null IDs count as equal; all other fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final InvoiceInfo other = (InvoiceInfo) obj;
        if (!Objects.equals(this.id, other.id)) {
            return false;
        }
        return true;
    }

    /**
     * Columns are read by 1-based position, 1 to 14, so the query it is used with must select ID
     * first and PAYMENT fourteenth in INVOICES order; fields are assigned directly, not through
     * the setters.
     */
    public static SerializerRead getSerializerRead(){
		return new SerializerRead() {
			public Object readValues(DataRead dr) throws BasicException {
				InvoiceInfo ii = new InvoiceInfo();
				
				ii.id = dr.getString(1);//ID  
                ii.supplier_id = dr.getString(2);//  SUPPLIER 
                ii.costcenter_id = dr.getString(3);//  COSTCENTER
                ii.receipt_type = dr.getString(4);//RECEIPT_TYPE
                ii.emitter = dr.getInt(5);   //EMITTER
                ii.invoiceid = dr.getInt(6);   //INVOICEID
                ii.pages = dr.getInt(7);   //PAGES
                ii.invoicedate = dr.getString(8);   //INVOICEDATE
                ii.fiscaldate = dr.getString(9);   //FISCALDATE
                ii.description = dr.getString(10);//DESCRIPTION 
                ii.dispatch_emitter = dr.getInt(11);  //DISPATCH_EMITTER
                ii.dispatch_id = dr.getInt(12);   //DISPATCH_ID
                ii.amount = dr.getDouble(13);//AMOUNT 
                ii.paymnet = dr.getDouble(14);//PAYMENT 
				
				return ii;
			}			
		};
	}
}
