package ar.com.quabedex.pos.maintenance.offers;

import com.google.common.base.Preconditions;
import com.telvozo.pos.ticket.TicketLineInfo;

/**
 * Define todos los tipos de ofertas y los criterios para compararlos con una linea
 * de ticket.
 *
 */
public enum OffersTypeEnum {

    /**
     * Only CATEGORIES, FAMILIES and BRANDS carry a comparator. GROUP, PAYMENTS and PRODUCT pass
     * null, so for them usesLineComparator is false and getLineComparator throws.
     */
    CATEGORIES(3, "categories", new LineComparator() {
        @Override
        public boolean linesMatch(TicketLineInfo t1, PonderatedOffer t2) {
            // equals is called on the ticket line's value, so that value must be non-null. The
            // offer side takes its value from its first item.
            return t1.getProductCategoryID().equals(t2.getCategoryId());
        }

    }), FAMILIES(5, "families", new LineComparator() {
        @Override
        public boolean linesMatch(TicketLineInfo t1, PonderatedOffer t2) {
            return t1.getProductFamily().equals(t2.getFamilyId());
        }
    }), BRANDS(6, "brands", new LineComparator() {
        @Override
        public boolean linesMatch(TicketLineInfo t1, PonderatedOffer t2) {
            return t1.getProductBrand().equals(t2.getBrandId());
        }

    }), GROUP(2, "group", null), PAYMENTS(4, "payments", null), PRODUCT(1, "product", null);

    private final Integer id;
    private final String name;
    private final LineComparator lineComparator;

    /**
     * For every constant, name is the constant's name in lowercase, so toString returns exactly
     * the constant name and valueOf accepts it back.
     */
    private OffersTypeEnum(Integer key, String property, LineComparator comparator) {
        this.id = key;
        this.name = property;
        this.lineComparator = comparator;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Indica si la oferta utiliza un comparador de linea de ticket o no.
     * @return <b>true</b> si el tipo tiene un comparador asignado.
     */
    public boolean usesLineComparator() {
        return lineComparator != null;
    }

    /**
     * Obtiene el comparador de ofertas con lineas de ticket para este tipo.
     * @return Una instancia de LineComparator, si el tipo utiliza un comparador.
     * @throws IllegalStateException si el tipo no utiliza comparadores.
     */
    public LineComparator getLineComparator() {
        // Fails fast instead of handing out a null comparator.
        Preconditions.checkState(usesLineComparator(),
                "Trying to use comparaton in a offer type that does not supports it");
        return lineComparator;
    }

    @Override
    public String toString() {
        return name.toUpperCase();
    }

    /**
     * Interfaz contrato para definir las implementaciones de comparadores de
     * lineas de ticket.
     *
     */
    public interface LineComparator {

        /**
         * Returns true when the ticket line falls under the offer row's category, family or brand,
         * depending on the type.
         */
        boolean linesMatch(TicketLineInfo ticket, PonderatedOffer offerRow);
    }
}
