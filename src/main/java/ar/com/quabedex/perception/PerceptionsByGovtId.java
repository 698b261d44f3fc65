/*
 * Builds the list of perception codes allowed for an invoice letter, given a customer id and a tax
 * category id. Example: letter "B" with customerId "0" gets only the seven codes of case C; an
 * unknown letter gets an empty list; a null letter throws NullPointerException from the string
 * switch.
 */
package ar.com.quabedex.perception;

import java.util.ArrayList;
import java.util.List;

public class PerceptionsByGovtId {

    public List<String> getValidPerceptions(String letter, String customerId, String taxCustCategoryGovtId) {
        List<String> perceptions = new ArrayList<>();
        // Cases fall through on purpose: each letter also gets the perceptions of the letters below it
        switch (letter) {
            case "M":
            case "A":
                // Category id "5" only skips "06"; control still falls into cases B and C.
                if (!"5".equals(taxCustCategoryGovtId)) {
                    perceptions.add("06");
                }
            case "B":
                if (!"0".equals(customerId)) {
                    perceptions.add("07");
                    perceptions.add("08");
                }
            case "C":
                perceptions.add("01");
                perceptions.add("02");
                perceptions.add("03");
                perceptions.add("04");
                perceptions.add("05");
                perceptions.add("99");
                perceptions.add("09");
            default:
                break;
        }
        return perceptions;
    }
}
