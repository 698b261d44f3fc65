package ar.com.quabedex.xml;

import ar.com.quabedex.exception.ExceptionUtils;

import com.telvozo.data.loader.LocalRes;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is used to parse a XML file with simple tags and attributes only.
 */
public class SimpleParser {
	/* The logger */
	private static Logger logger = Logger.getLogger("ar.com.quabedex.xml.SimpleParser");
	/* The xml handlers */
	private Map<String, SimpleParserElementHandler> handlers;

	/**
	 * Class constructor.
	 */
	public SimpleParser() {
		// Only start tags are handled. Text and end tags are ignored, so addElement is never
		// called from this class.
		this.handlers = new HashMap<>();
	}

	/**
	 * Method to add a handler for a specific tag.
	 * 
	 * @param tagName The tag name.
	 * @param handler The handler for the tag.
	 * @return The current instance of the simpleparser.
	 */
	public SimpleParser addHandler(String tagName, SimpleParserElementHandler handler) {
		this.handlers.put(tagName, handler);
		return this;
	}

	/**
	 * Method to add a handler for a specific tag related to the extended funcionality of parsing.
	 *
	 * @param tagName The tag name.
	 * @param handler The handler for the tag.
	 * @return The current instance of the simpleparser.
	 */
	public SimpleParser addHandler(String tagName, SimpleParserElementHandlerExt handler) {
		// Both overloads share one map, so registering a tag again replaces its earlier handler.
		this.handlers.put(tagName, handler);
		return this;
	}

	public void parse(String xmlData) {

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// No external entities or DTDs
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser sp = spf.newSAXParser();

			// Null or empty input returns without parsing or calling any handler.
			if (xmlData == null || xmlData.equals("")) {
				return;
			} else {
				sp.parse(new InputSource(new StringReader(xmlData)), new DefaultHandler() {
					@Override
					public void startElement(String uri, String localName, String qName, Attributes attributes)
							throws SAXException {

						// The handler runs once per occurrence, at the start tag. It receives only
						// that element's attributes, never its children.
						if (handlers.containsKey(qName)) {
							// Keys are qualified attribute names; HashMap does not keep document
							// order.
							Map<String, String> attrMap = new HashMap<>(attributes.getLength());
							for (int n = 0; n < attributes.getLength(); n++) {
								attrMap.put(attributes.getQName(n), attributes.getValue(n));
							}

							handlers.get(qName).handle(attrMap);
						}
					}
				});
			}
		} catch (ParserConfigurationException ePC) {
			// Parse failures are logged, not thrown. Handlers for elements before the error have
			// already run.
			logger.log(Level.WARNING, LocalRes.getIntString("exception.parserconfig"), ePC);
		} catch (SAXException eSAX) {
			logger.log(Level.WARNING, LocalRes.getIntString("exception.xmlfile"), eSAX);
		} catch (IOException eIO) {
			logger.log(Level.WARNING, LocalRes.getIntString("exception.iofile"), eIO);
		} catch (Exception ex) {
			// Other exceptions, including unchecked ones thrown by handlers, are converted and
			// rethrown.
			throw ExceptionUtils.convert(ex);
		}
	}

}
