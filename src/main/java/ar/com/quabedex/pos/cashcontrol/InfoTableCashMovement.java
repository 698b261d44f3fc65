/*
 * A cash movement row that reads name, payment name and amount from columns 1 to 3. readValues
 * never sets the quantity, so getQty returns qty as left by direct field access, which defaults to
 * 0.
 */
package ar.com.quabedex.pos.cashcontrol;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;

public class InfoTableCashMovement extends InfoTableCashControl {

    private String namePayment;

    @Override
    public int getQty() {

        return qty;

    }

    /**
     * Quantity is not stored for cash movements.
     */
    @Override
    public void setQty(int qty) {
    }

    public String getNamePayment() {

        return namePayment;

    }

    public void setNamePayment(String namePayment) {

        this.namePayment = namePayment;

    }

    @Override
    public void readValues(DataRead dr)
            throws BasicException {

        setName(dr.getString(1));

        setNamePayment(dr.getString(2));

        setAmount(dr.getDouble(3));

    }

}
