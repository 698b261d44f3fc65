package ar.com.quabedex.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.forms.AppLocal;

/**
 * Motivo de movimiento de stock (tabla reasontype): nombre que ve el usuario y el tipo de
 * movimiento que aplica. El codigo del tipo es el que se guarda en stockdiary.reason: positivo
 * entra, negativo sale.
 */
public class ReasonType implements IKeyed {

    public enum MovementType {
        IN_PURCHASE(1),
        IN_REFUND(2),
        IN_MOVEMENT(4),
        OUT_SALE(-1),
        OUT_REFUND(-2),
        OUT_MOVEMENT(-4),
        OUT_CROSSING(-5),
        INVENTORY(0);

        private final int id;

        MovementType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static MovementType valueOf(int id) {
            for (MovementType t : values()) {
                if (t.id == id) {
                    return t;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return AppLocal.getIntString("label.movementtype." + name().toLowerCase());
        }
    }

    private final String id;
    private final String name;
    private final int reason;
    private final Boolean active;

    public ReasonType(String id, String name, int reason, Boolean active) {
        this.id = id;
        this.name = name;
        this.reason = reason;
        this.active = active;
    }

    @Override
    public Object getKey() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Codigo del tipo de movimiento (stockdiary.reason).
     */
    public int getReason() {
        return reason;
    }

    public Boolean isActive() {
        return active;
    }

    public boolean isMovementSelected(MovementType... types) {
        for (MovementType t : types) {
            if (t.getId() == reason) {
                return true;
            }
        }
        return false;
    }

    public boolean isMovementInventory() {
        return isMovementSelected(MovementType.INVENTORY);
    }

    public boolean isMovementOutSales() {
        return isMovementSelected(MovementType.OUT_SALE);
    }

    public boolean isMovementOutCrossing() {
        return isMovementSelected(MovementType.OUT_CROSSING);
    }

    public boolean isMovementInPucharse() {
        return isMovementSelected(MovementType.IN_PURCHASE);
    }

    /** Un movimiento que saca stock (codigo negativo). */
    public boolean isMovementOut() {
        return reason < 0;
    }

    /**
     * La cantidad con el signo del movimiento: negativa si sale, positiva si entra; en un inventario
     * queda como esta. Sin cantidad (segunda unidad de un producto que no la tiene), cero.
     */
    public Double samesignum(Double value) {
        if (value == null || reason == 0) {
            return value == null ? 0.0 : value;
        }
        return reason < 0 ? -Math.abs(value) : Math.abs(value);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Lee id, name, reason, active.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Integer reason = dr.getInt(3);
                return new ReasonType(dr.getString(1), dr.getString(2), reason == null ? 0 : reason, dr.getBoolean(4));
            }
        };
    }
}
