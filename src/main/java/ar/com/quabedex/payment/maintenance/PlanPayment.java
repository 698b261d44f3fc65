/*
 * Links a plan to a payment method by their ids and keeps the payment method's name for display,
 * with a serializer that reads it from a query row.
 */
package ar.com.quabedex.payment.maintenance;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

public class PlanPayment {
    private String planId = "";
    private String paymentMethodId = "";
    private String name = "";

    public PlanPayment() {
    }

    /**
     * Arguments come in the order plan id, payment method id, name, which is the order
     * PlanPaymentsEditor passes them.
     */
    public PlanPayment(String planId, String paymentMethodId, String name) {
        this.name = name;
        this.paymentMethodId = paymentMethodId;
        this.planId = planId;
    }
    
    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String value) {
        this.planId = value;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(String value) {
        this.paymentMethodId = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Columns 1 to 3 hold plan id, payment method id and name.
                PlanPayment pp = new PlanPayment();
                pp.planId = dr.getString(1);
                pp.paymentMethodId = dr.getString(2);
                pp.name = dr.getString(3);
                return pp;
            }
        };
    }
}
