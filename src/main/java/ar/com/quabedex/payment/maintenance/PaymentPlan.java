/*
 * Holds one plan as attached to a payment method: the payment method id plus the plan's id, name,
 * description and active flag. Instances are built from query rows by the serializer and keyed by
 * plan id, and toString returns the name so lists display it.
 */
package ar.com.quabedex.payment.maintenance;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;

import java.io.Serializable;

public class PaymentPlan implements IKeyed, Serializable {
    private String m_paymentMethodId = "";
    private String m_id = "";
    private String m_name= "";
    private String m_description= "";
    private Boolean m_active = false;

    public String getPaymentMethodId() {
        return m_paymentMethodId;
    }

    public void setPaymentMethodId(String value) {
        this.m_paymentMethodId = value;
    }

    public String getId() {
        return m_id;
    }

    public void setId(String value) {
        this.m_id = value;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String value) {
        this.m_name = value;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String value) {
        this.m_description = value;
    }

    public Boolean isActive() {
        return m_active;
    }

    public void setActive(Boolean value) {
        this.m_active = value;
    }

    /**
     * Reads columns 1 to 5 in order: payment method id, plan id, name, description and active.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                PaymentPlan pp = new PaymentPlan();
                pp.setPaymentMethodId(dr.getString(1));
                pp.setId(dr.getString(2));
                pp.setName(dr.getString(3));
                pp.setDescription(dr.getString(4));
                pp.setActive(dr.getBoolean(5));
                return pp;
            }
        };
    }

    @Override
    public String toString() {
        return this.getName();
    }
    
    /**
     * The key is the plan id alone, so two entries for the same plan under different payment
     * methods share a key.
     */
    @Override
    public Object getKey() {
        return this.getId();
    }
}
