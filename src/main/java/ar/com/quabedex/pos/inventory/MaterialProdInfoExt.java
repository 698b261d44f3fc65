package ar.com.quabedex.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Material de la composicion de un producto: producto material, cantidad por unidad compuesta y
 * sus precios de compra y de venta en la lista consultada.
 */
public class MaterialProdInfoExt {

    private final String id;
    private final double amount;
    private final Double priceBuy;
    private final Double priceSell;

    public MaterialProdInfoExt(String id, double amount, Double priceBuy, Double priceSell) {
        this.id = id;
        this.amount = amount;
        this.priceBuy = priceBuy;
        this.priceSell = priceSell;
    }

    public String getID() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public Double getPriceBuy() {
        return priceBuy;
    }

    public Double getPriceSell() {
        return priceSell;
    }

    /**
     * Lee material, amount, pricebuy, pricesell.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Double amount = dr.getDouble(2);
                return new MaterialProdInfoExt(dr.getString(1), amount == null ? 0.0 : amount, dr.getDouble(3), dr.getDouble(4));
            }
        };
    }
}
