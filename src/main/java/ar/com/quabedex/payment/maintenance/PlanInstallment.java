/*
 * One installment option of a plan: the installment count, a percent, a minimum and maximum amount
 * and an active flag, with a serializer that reads it from a query row. The fields are
 * package-private, so classes in this package can set them directly, as the serializer does.
 */
package ar.com.quabedex.payment.maintenance;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

public class PlanInstallment {
    String planId = "";
    /**
     * New rows start with installment 0, percent 1.0, both amounts 0.0 and active true;
     * PlanInstallmentsEditor adds rows from these defaults.
     */
    Integer installment = 0;
    Double percent = 1.0;
    Double amountMin = 0.0;
    Double amountMax = 0.0;
    Boolean active = true;

    public PlanInstallment() {
    }
    
    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String value) {
        this.planId = value;
    }

    public Integer getInstallment() {
        return installment;
    }

    public void setInstallment(Integer value) {
        this.installment = value;
    }

    public Double getPercent() {
        return percent;
    }

    public void setPercent(Double value) {
        this.percent = value;
    }

    public Double getAmountMin() {
        return amountMin;
    }

    public void setAmountMin(Double value) {
        this.amountMin = value;
    }

    public Double getAmountMax() {
        return amountMax;
    }

    public void setAmountMax(Double value) {
        this.amountMax = value;
    }

    public Boolean isActive() {
        return active;
    }

    public void setActive(Boolean value) {
        this.active = value;
    }

    /**
     * Reads columns 1 to 6 in order: plan id, installment, percent, minimum, maximum and active.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                PlanInstallment pi = new PlanInstallment();
                pi.planId = dr.getString(1);
                pi.installment = dr.getInt(2);
                pi.percent = dr.getDouble(3);
                pi.amountMin = dr.getDouble(4);
                pi.amountMax = dr.getDouble(5);
                pi.active = dr.getBoolean(6);
                return pi;
            }
        };
    }
}
