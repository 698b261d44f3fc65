/*
 * Carries one SOAP request to one address and back. call wraps an operation element in an
 * envelope, posts it with the configured timeouts and parses the answer. It then returns the
 * body's first element or throws on a fault. The static helpers serve callers that build requests
 * and read answers: write and element produce request XML, while read, child, children and text
 * pick answers apart. They match elements by local name, so namespace prefixes do not matter.
 * Every Simple XML read and write goes through one shared serializer that converts
 * XMLGregorianCalendar values.
 */
package ar.com.quabedex.afip.soap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.WebServiceException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.Matcher;
import org.simpleframework.xml.transform.Transform;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SOAP 1.1 calls to the tax authority services. Bodies are written and read with the Simple XML
 * annotations of the service api types. A SOAP fault, an HTTP error or a connection failure is
 * thrown as WebServiceException, with the IOException as cause when there is one.
 */
public class SoapClient {

    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * The matcher returns a transform only for XMLGregorianCalendar types and null for all others,
     * which leaves those to the Persister's defaults.
     */
    private static final Serializer SERIALIZER = new Persister(new Matcher() {
        @Override
        public Transform match(Class type) {
            return XMLGregorianCalendar.class.isAssignableFrom(type) ? new XmlCalendarTransform() : null;
        }
    });

    private final String url;
    private final int timeout;

    public SoapClient(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Posts the operation element and returns the first element of the answer's body.
     */
    public Element call(String soapAction, String operationXml) {
        // operationXml is inserted as is, so the caller must pass well-formed XML with its values
        // already escaped.
        String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_ENV + "\"><soapenv:Body>"
                + operationXml
                + "</soapenv:Body></soapenv:Envelope>";
        byte[] answer;
        int status;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // The SOAP 1.1 action goes in double quotes. An empty action, as WsaaManagerImpl
            // sends, gives a header of just two quotes.
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(envelope.getBytes(StandardCharsets.UTF_8));
            }
            status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, where SOAP 1.1 faults
            // arrive with their body. A missing stream becomes empty bytes, which then fail to
            // parse and are reported with the status.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                answer = in == null ? new byte[0] : in.readAllBytes();
            }
        } catch (IOException ex) {
            throw new WebServiceException(url + ": " + ex.getMessage(), ex);
        }
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness makes getLocalName return "Body" and "Fault" without prefixes.
            // Without it, getLocalName gives null and no element would match.
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer));
            body = child(document.getDocumentElement(), "Body");
        } catch (Exception ex) {
            throw new WebServiceException(url + ": HTTP " + status + ", " + ex.getMessage(), ex);
        }
        // A missing Body and a Body with no element child both end as "without answer".
        Element result = body == null ? null : firstChild(body);
        if (result == null) {
            throw new WebServiceException(url + ": HTTP " + status + " without answer");
        }
        // A fault becomes a message made of its faultcode and faultstring, for example
        // "soap:Server: message". A missing part shows as null.
        if ("Fault".equals(result.getLocalName())) {
            throw new WebServiceException(text(result, "faultcode") + ": " + text(result, "faultstring"));
        }
        return result;
    }

    public static String write(Object value) {
        StringWriter writer = new StringWriter();
        try {
            SERIALIZER.write(value, writer);
        } catch (Exception ex) {
            throw new WebServiceException(ex);
        }
        return writer.toString();
    }

    /**
     * Reads an element of an answer into a type; elements the type does not name are skipped.
     */
    public static <T> T read(Class<T> type, Element element) {
        // A null element gives null, so callers can pass an optional child straight in.
        if (element == null) {
            return null;
        }
        try {
            StringWriter writer = new StringWriter();
            javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(new DOMSource(element), new StreamResult(writer));
            // The element is turned back into text for Simple XML. The false argument makes the
            // read non-strict.
            return SERIALIZER.read(type, writer.toString(), false);
        } catch (Exception ex) {
            throw new WebServiceException(ex);
        }
    }

    public static Element child(Element parent, String localName) {
        // Only direct children are searched, and the first match wins. A null parent gives null.
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    public static List<Element> children(Element parent, String localName) {
        List<Element> list = new ArrayList<>();
        // Direct children are kept in document order. The result is never null, and a null parent
        // gives an empty list.
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                list.add((Element) n);
            }
        }
        return list;
    }

    public static String text(Element parent, String localName) {
        Element e = child(parent, localName);
        // The text is trimmed. A missing child gives null rather than an empty string.
        return e == null ? null : e.getTextContent().trim();
    }

    private static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    public static String element(String name, Object value) {
        // The value goes through String.valueOf, so null becomes the text "null". Only the value
        // is escaped.
        return "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
    }

    public static String escape(String s) {
        // The ampersand is replaced first, so the entities added by the later replacements are not
        // escaped a second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static class XmlCalendarTransform implements Transform<XMLGregorianCalendar> {

        @Override
        public XMLGregorianCalendar read(String value) throws DatatypeConfigurationException {
            // The text is trimmed and then parsed in the XML Schema lexical form.
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(value.trim());
        }

        @Override
        public String write(XMLGregorianCalendar value) {
            return value.toXMLFormat();
        }
    }

}
