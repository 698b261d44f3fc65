/*
 * Represents one point of sale whose id and name are fixed and whose association flag can change.
 * getSerializerRead builds rows from query results, and the association table later changes the
 * flag in place through the setter when a cell is edited.
 */
package ar.com.quabedex.pos.maintenance.payment;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Un punto de venta de la sucursal de la terminal de pago y si esta asociado a ella.
 */
public class PaymentTerminalPosAssociationRow {

    private final String posId;
    private final String posName;
    private boolean associatedToPaymentTerminal;

    public PaymentTerminalPosAssociationRow(String posId, String posName, boolean associatedToPaymentTerminal) {
        this.posId = posId;
        this.posName = posName;
        this.associatedToPaymentTerminal = associatedToPaymentTerminal;
    }

    public String getPosId() {
        return posId;
    }

    public String getPosName() {
        return posName;
    }

    public boolean isAssociatedToPaymentTerminal() {
        return associatedToPaymentTerminal;
    }

    public void setAssociatedToPaymentTerminal(boolean associatedToPaymentTerminal) {
        this.associatedToPaymentTerminal = associatedToPaymentTerminal;
    }

    /**
     * Lee pos_id, pos_name, is_associated.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Column 3 counts as associated only when it reads Boolean.TRUE, so a null there
                // gives false instead of failing on unboxing.
                return new PaymentTerminalPosAssociationRow(dr.getString(1), dr.getString(2),
                        Boolean.TRUE.equals(dr.getBoolean(3)));
            }
        };
    }
}
