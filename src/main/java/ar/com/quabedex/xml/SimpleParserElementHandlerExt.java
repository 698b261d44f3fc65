package ar.com.quabedex.xml;

/**
 * Registered through the second addHandler overload; the parser itself calls only handle.
 */
public interface SimpleParserElementHandlerExt extends SimpleParserElementHandler {
	
	/**
	 * Adds an element with its inner text.
	 * 
	 * @param name The name of the element.
	 * @param value The inner text.
	 */
	void addElement(String name, String value);

}
