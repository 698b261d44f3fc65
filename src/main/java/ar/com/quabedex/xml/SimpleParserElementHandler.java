package ar.com.quabedex.xml;

import java.util.Map;

/**
 * This handler process a XML element.
 *
 */
public interface SimpleParserElementHandler {
	
	/**
	 * The handle for the element handled, it receives a Map with key/value of
	 * the attributes of the element.
	 * 
	 * @param attributes Map with the attributes.
	 */
	void handle(Map<String, String> attributes);

}
