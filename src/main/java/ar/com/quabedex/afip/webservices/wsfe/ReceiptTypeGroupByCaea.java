/*
 * Groups CaeaByReceiptType rows by CAEA in a static map shared by all callers, which keeps CAEAs
 * in first-seen order.
 */
package ar.com.quabedex.afip.webservices.wsfe;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ReceiptTypeGroupByCaea {

    //caea, list of CaeaByReceiptType Object
    static Map<String, List<CaeaByReceiptType>> caeaGroups = new LinkedHashMap<>();

    /**
     * A CAEA seen for the first time gets a new list, and later rows with it are appended in
     * reading order.
     */
    static void groupByCaea(CaeaByReceiptType caeaByReceiptType) {
        String caea = caeaByReceiptType.getCaea();
        List<CaeaByReceiptType> list = caeaGroups.get(caea);
        if (list != null) {
            list.add(caeaByReceiptType);
        } else {
            list = new LinkedList<>();
            list.add(caeaByReceiptType);
            caeaGroups.put(caea, list);
        }
    }

}
