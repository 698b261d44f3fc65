/*
 * Catalogues the other-tribute categories, each with a description, a two-digit government id and
 * a numeric cod, and looks one up by government id. The constructor copies every enum constant
 * into a list that getOtherTribute scans in declaration order.
 */
package ar.com.quabedex.fiscal.device.factory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FiscalOtherTributes {

    public static enum OtherTributes {

        /**
         * The cod values rise by 64 per constant, from 0 to 576, and every govtId is distinct, so
         * a lookup matches at most one constant.
         */
        PERCEPTION_IIBB("Percepción de ingresos brutos", "07", 0),
        PERCEPTION_MUNICIPAL("Percepción por impuestos municipales", "08", 64),
        NATIONAL_TAXES("Impuestos nacionales", "01", 128),
        PROVINCIAL_TAXES("Impuestos provincial", "02", 192),
        PERCEPTION_IVA("Percepción de IVA", "06", 256),
        MUNICIPAL_TAXES("Impuesto municipal", "03", 320),
        INTERNAL_TAXES("Impuesto internos", "04", 384),
        IIBB("Ingresos brutos", "05", 448),
        OTHER_PERCEPTION("Otras Percepciones", "09", 512),
        OTHER("Otras", "99", 576);

        private final String govtId, description;
        private final Integer cod;

        /**
         * The argument order is description, then govtId, then cod, which differs from the field
         * declaration order.
         */
        private OtherTributes(String description, String govtId, Integer cod) {
            this.govtId = govtId;
            this.description = description;
            this.cod = cod;
        }

        public String getGovtId() {
            return govtId;
        }

        public String getDescription() {
            return description;
        }

        public Integer getCod() {
            return cod;
        }

    }

    private List<OtherTributes> tributes;
    
    public FiscalOtherTributes() {
        tributes = new ArrayList<>();
        tributes.addAll(Arrays.asList(OtherTributes.values()));
    }
    
    public OtherTributes getOtherTribute(final String govtId){
        for(OtherTributes ot : tributes){
            // Matching is exact and case-sensitive; a null or unknown id matches nothing, and the
            // method returns null.
            if(ot.govtId.equals(govtId)){
                return ot;
            }
        }
        return null;
    }

}
