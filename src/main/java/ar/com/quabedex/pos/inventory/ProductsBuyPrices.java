package ar.com.quabedex.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Adicionales del precio de compra de un producto: el costo es bruto * indexToCost +
 * additionalPrice, y el bruto vuelve del costo con (costo - additionalPrice) * indexToGross.
 */
public class ProductsBuyPrices {

    private final double indexToCost;
    private final double additionalPrice;

    public ProductsBuyPrices(double indexToCost, double additionalPrice) {
        this.indexToCost = indexToCost;
        this.additionalPrice = additionalPrice;
    }

    public double getIndexToCost() {
        return indexToCost;
    }

    public double getIndexToGross() {
        return indexToCost == 0.0 ? 0.0 : 1.0 / indexToCost;
    }

    public double getAdditionalPrice() {
        return additionalPrice;
    }

    /**
     * Lee el indice al costo (columna 1, nulo es 1) y el importe adicional (columna 2, nulo es 0).
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Double index = dr.getDouble(1);
                Double additional = dr.getDouble(2);
                return new ProductsBuyPrices(index == null ? 1.0 : index, additional == null ? 0.0 : additional);
            }
        };
    }
}
