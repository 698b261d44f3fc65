package ar.com.quabedex.print.epson;

/**
 * The ePOS-Print document of the receipt being printed, as the printer's web service takes it.
 */
public class XmlTicket {

    private static final String HEAD = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
            + "<epos-print xmlns=\"http://www.epson-pos.com/schemas/2011/03/epos-print\">";
    private static final String TAIL = "</epos-print></s:Body></s:Envelope>";

    private final StringBuilder body = new StringBuilder();

    public synchronized void addElement(String element) {
        body.append(element);
    }

    public synchronized void addText(String text) {
        body.append("<text>").append(escape(text)).append("</text>");
    }

    public synchronized boolean isEmpty() {
        return body.length() == 0;
    }

    /** The whole document, and the ticket starts empty again. */
    public synchronized String take() {
        String xml = HEAD + body + TAIL;
        body.setLength(0);
        return xml;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
