package ar.com.quabedex.print.epson;

/**
 * Writes the printer commands of a receipt into its ePOS-Print document.
 */
public class XmlPrinter {

    private final XmlTicket ticket;

    public XmlPrinter(XmlTicket ticket) {
        this.ticket = ticket;
    }

    /** Size 0 is normal, 1 double height, 2 double width, 3 double both, as in the templates. */
    public void beginLine(int size) {
        int width = (size & 2) != 0 ? 2 : 1;
        int height = (size & 1) != 0 ? 2 : 1;
        ticket.addElement("<text width=\"" + width + "\" height=\"" + height + "\"/>");
    }

    public void printMessage(String text) {
        ticket.addText(text);
    }

    public void endLine() {
        ticket.addElement("<feed/>");
    }

    public void cut(String type) {
        ticket.addElement("<cut type=\"" + ("no_feed".equals(type) || "reserve".equals(type) ? type : "feed") + "\"/>");
    }
}
