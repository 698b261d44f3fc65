/*
 * Parses an XML string with SAX and collects the child elements of each registered tag into an
 * ordered map of element name to attribute map, passing that map to the tag's
 * SimpleParserItemsHandler when the tag closes. Parsing state lives in instance fields and is not
 * reset between parse calls: the current items map, the first attribute-less tag seen outside a
 * registered tag, and a detected electronic subtype. When that root tag is "payments", an empty
 * element whose name matches an electronic-subtype payment key causes later attribute-bearing
 * elements to be stored under a key prefixed with that name.
 */
package ar.com.quabedex.xml;

import ar.com.quabedex.exception.ExceptionUtils;

import com.telvozo.data.loader.LocalRes;
import com.telvozo.pos.payment.configpayment.ConfigPaymentKeysEnum;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigParser {

    private static final Logger logger = Logger.getLogger("ar.com.quabedex.xml.ConfigParser");

    /**
     * Insertion-ordered registry of tag names whose children are collected; registering a tag
     * again replaces its handler.
     */
    private final Map<String, SimpleParserItemsHandler> handlers = new LinkedHashMap<>();
    private Map<String, Map<String, String>> items = null;
    private Map<String, String> currentAttributes = null;
    private final AtomicReference<String> electronicSubType = new AtomicReference<>();
    /**
     * Set once, to the first element without attributes seen while no registered tag is open.
     */
    private String rootTag = null;

    public ConfigParser() {

    }

    public ConfigParser addHandler(String tagName, SimpleParserItemsHandler handler) {
        handlers.put(tagName, handler);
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

            // Null or empty input parses nothing and returns.
            if (!(xmlData == null || xmlData.isEmpty())) {
                sp.parse(new InputSource(new StringReader(xmlData)), new DefaultHandler() {
                    @Override
                    public void startElement(String uri, String localName, String qName, Attributes attributes) {

                        // Opening a registered tag starts a fresh items map; elements are
                        // collected only while that map exists.
                        if (handlers.containsKey(qName)) {
                            items = new LinkedHashMap<>();
                        } else if (items != null) {
                            addTags(qName, attributes);
                        } else if (rootTag == null && attributes.getLength() == 0) {
                            rootTag = qName;
                        }
                    }

                    @Override
                    public void endElement(String uri, String localName, String qName) {

                        // The handler receives the collected map, after which collection stops
                        // until the next registered tag opens.
                        if (handlers.containsKey(qName)) {

                            handlers.get(qName).handleItems(items);
                            items = null;
                        }
                    }
                });
            }

        } catch (ParserConfigurationException ePC) {
            logger.log(Level.WARNING, LocalRes.getIntString("exception.parserconfig"), ePC);
        } catch (SAXException eSAX) {
            logger.log(Level.WARNING, LocalRes.getIntString("exception.xmlfile"), eSAX);
        } catch (IOException eIO) {
            logger.log(Level.WARNING, LocalRes.getIntString("exception.iofile"), eIO);
        } catch (Exception ex) {
            // Parser-configuration, SAX and IO failures are only logged above; any other
            // exception, including a runtime exception thrown by a handler, is converted and
            // rethrown.
            throw ExceptionUtils.convert(ex);
        }

    }

    protected void addTags(String qName, Attributes attributes) {
        currentAttributes = new LinkedHashMap<>();
        for (var n = 0; n < attributes.getLength(); n++) {
            currentAttributes.put(attributes.getQName(n), attributes.getValue(n));
        }

        // Runs before the current element is stored, so it inspects the element added just before
        // this one.
        if (Objects.equals(rootTag, "payments") && !items.isEmpty()) {
            detectElectronicSubType();
        }

        // Once a subtype K is recorded, an element T with attributes is stored as "K-T" and
        // overwrites any earlier entry with that key.
        if (attributes.getLength() > 0 && electronicSubType.get() != null) {
            items.put(electronicSubType + "-" + qName, currentAttributes);
        } else if (items.containsKey(qName)) {
            // A repeated name gets a random UUID suffix so the earlier entry is kept.
            items.put(qName + UUID.randomUUID(), currentAttributes);
        } else {
            items.put(qName, currentAttributes);
        }

    }

    private void detectElectronicSubType() {
        // Takes the last inserted entry, relying on the LinkedHashMap keeping document order.
        items.entrySet().stream()
                .reduce((first, second) -> second)
                .ifPresent(lastEntry -> {
                    Map<String, String> lastValue = lastEntry.getValue();
                    if (lastValue.isEmpty()) {
                        for (ConfigPaymentKeysEnum keysEnum : ConfigPaymentKeysEnum.values()) {
                            if (keysEnum.getValue().equalsIgnoreCase(lastEntry.getKey()) && keysEnum.isElectronicSubType()) {
                                electronicSubType.set(lastEntry.getKey());
                            }
                        }
                    }
                });
    }


}
