/*
 * Holds one offer read from the database plus its composition rows, and supplies the category,
 * family and brand ids that the OffersTypeEnum comparators match against ticket lines. The
 * serializer builds the offer without rows, so setItems must run before isExpandableCategory,
 * convertToProductOffer or those id getters, which all read the row list. convertToProductOffer
 * turns an expandable offer into a PRODUCT offer whose rows point at one product.
 */
package ar.com.quabedex.pos.maintenance.offers;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.util.List;

/**
 * Modelo de datos para una oferta y su posterior comparación.
 *
 */
public class PonderatedOffer {

    private String id;
    private String name;
    private Boolean accumulable;
    private OffersTypeEnum type;
    private String paymentId;
    private String aplyId;
    private String resourceVoucher;
    private List<OfferCompositionRow> items;

    public PonderatedOffer(String id, String name, OffersTypeEnum type, Boolean accumulable,
            String paymentId, String aply_id, String resource_voucher) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.accumulable = accumulable;
        this.paymentId = paymentId;
        this.aplyId = aply_id;
        this.resourceVoucher = resource_voucher;
    }

    /**
     * Permite convertir una oferta por categoria en una por producto.
     *
     * @param productId El id del producto con el cual se ampliará la oferta.
     * @return Una nueva oferta con el producto.
     */
    public PonderatedOffer convertToProductOffer(final String productId) {
        Preconditions.checkNotNull(productId);
        Preconditions.checkState(isExpandableCategory(), "Only expandable offers can be converted to product offer.");
        Preconditions.checkState(items != null, "Cateogry items must be set before converting to product offer.");
        // Every field except the type is carried over.
        PonderatedOffer productOffer = new PonderatedOffer(id, name, OffersTypeEnum.PRODUCT, accumulable, paymentId, aplyId, resourceVoucher);
        // ImmutableList.copyOf in setItems walks this lazy transform once, so each row is copied
        // through copyRow right here, and the copy gets productId as both its item id and its
        // product id.
        productOffer.setItems(Iterables.transform(items, new Function<OfferCompositionRow, OfferCompositionRow>() {
            public OfferCompositionRow convertRow(OfferCompositionRow originalRow) {
                OfferCompositionRow row = originalRow.copyRow();
                row.setItemId(productId);
                row.setProductId(productId);
                return row;
            }

            @Override
            public OfferCompositionRow apply(OfferCompositionRow o) {
                return convertRow(o);
            }
        }));
        return productOffer;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public OffersTypeEnum getType() {
        return type;
    }

    public Boolean isAccumulable() {
        return accumulable;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getAply_id() {
        return aplyId;
    }

    public void setAply_id(String aply_id) {
        this.aplyId = aply_id;
    }

    public boolean isPrintVoucher() {
        // The comparison ignores case, so an apply value of print, PRINT or Print marks the offer
        // as printing a voucher.
        return aplyId.equalsIgnoreCase("print");
    }

    public String getResource_voucher() {
        return resourceVoucher;
    }

    public void setResource_voucher(String resource_voucher) {
        this.resourceVoucher = resource_voucher;
    }

    public Iterable<OfferCompositionRow> getItems() {
        return this.items;
    }

    public void setItems(Iterable<OfferCompositionRow> items) {
        // Copies the rows into a Guava ImmutableList, so later changes to the source iterable do
        // not reach the offer, and null rows are rejected.
        this.items = ImmutableList.copyOf(items);
    }

    /**
     * Indica si la oferta es expandible a una de tipo producto.
     * @return <b>true</b> si el tipo puede ser compuesto por multiples productos
     * y <b>false</b> en caso contrario.
     */
    public boolean isExpandableCategory() {
        // True only for types with a line comparator that have several rows, or a first row with
        // multiply above 1. A CATEGORIES offer with one row of multiply 2 qualifies, one with
        // multiply 1 does not, and PRODUCT never does.
        return type.usesLineComparator() && (items.size() > 1 || items.get(0).getMultiply() > 1);
    }

    public String getCategoryId() {
        // Read from the first row only.
        return items.get(0).getCategoryId();
    }

    public String getFamilyId() {
        return items.get(0).getFamilyId();
    }

    public String getBrandId() {
        return items.get(0).getBrandId();
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Columns are read out of order: 2 id, 3 name, 4 type, 1 accumulable, 6 payment, 8
                // apply, 9 voucher. The type text is upper-cased, so categories maps to
                // CATEGORIES, and an unknown name makes valueOf throw IllegalArgumentException.
                return new PonderatedOffer(
                        dr.getString(2),
                        dr.getString(3),
                        OffersTypeEnum.valueOf(dr.getString(4).toUpperCase()),
                        dr.getBoolean(1),
                        dr.getString(6),
                        dr.getString(8),
                        dr.getString(9)
                );
            }
        };
    }
}
