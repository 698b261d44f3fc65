/*
 * Callback that receives one registered tag's collected child elements.
 */
package ar.com.quabedex.xml;

import java.util.Map;

public interface SimpleParserItemsHandler {
    void handleItems(Map<String, Map<String, String>> items);
}
