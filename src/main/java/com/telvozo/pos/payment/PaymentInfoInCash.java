/*
 * Immutable pair of a payment method id and an amount, built from a data row through its
 * serializer.
 */
package com.telvozo.pos.payment;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

public class PaymentInfoInCash {
    private final String paymentMethodId;
    private final Double total;
    
    public PaymentInfoInCash(String paymentMethodId, Double total) {
        this.paymentMethodId = paymentMethodId;
        this.total = total;
    }
    
    public String getPaymentMethodId() {
        return paymentMethodId;
    }
    
    public Double getTotal() {
        return total;
    }
    
    /**
     * Each call returns a new reader that maps field 1 to the id and field 2 to the total, so the
     * query's column order must match.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new PaymentInfoInCash(
                    dr.getString(1),
                    dr.getDouble(2)
                );
            }
            
        };
    }
}
