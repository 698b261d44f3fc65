/*
 * A result-row bean: readValues fills name, quantity and amount from columns 1 to 3 in that order
 * through the setters, so a subclass that overrides a setter changes what is stored.
 */
package ar.com.quabedex.pos.cashcontrol;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;

public class InfoTableCashControl implements SerializableRead {

    private String name;

    /**
     * Protected so subclasses can read it directly.
     */
    protected int qty;

    private Double amount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    @Override
    public void readValues(DataRead dr)
            throws BasicException {

        setName(dr.getString(1));

        setQty(dr.getInt(2));

        setAmount(dr.getDouble(3));

    }

}
