/*
 * Reads a receipt template as XML through SAX and turns its elements into calls on the device
 * printers, customer display, fiscal printer, sound playback and email reached through a
 * DeviceTicket. Each start tag first flushes pending text, then, by the current state (idle,
 * display, ticket, ticket section, fiscal or email), either opens a new block and switches state
 * or prepares buffers and attributes for a child element. The matching end tag sends the collected
 * text to the device and usually returns the state to idle. Text of elements whose attributes are
 * kept is gathered raw, then trimmed, cased, padded and styled once by formatText, which also sets
 * the textStyle, alignment and textLength read by the following device calls. Characters-per-line
 * state, set when a ticket, ticket section or non-fiscal receipt opens, lets a text length act as
 * a percentage of the line, and fiscal text passes through parseValidChars before it reaches the
 * fiscal printer.
 */
package com.telvozo.pos.printer;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.util.DataFormatter;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.perception.PerceptionsTypes;

import com.google.common.base.Strings;
import com.telvozo.data.loader.LocalRes;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.util.RoundUtils;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse state for one document lives in instance fields, so an instance handles one template at a
 * time; startElement, characters and endElement share these fields and rely on SAX calling them in
 * document order.
 */
public class TicketParser extends DefaultHandler {

    /**
     * Built on the first printTicket call and then shared by every instance, since the field is
     * static.
     */
    private static SAXParser parser = null;
    private Attributes currentAttributes = null;
    /**
     * Formatted text gathered for the current fiscal or email element; when it is not null, the
     * fiscal end handlers print it instead of textBuffer.
     */
    private String pendingText = null;
    /**
     * Raw character chunks of an element with kept attributes, held until flushText formats them
     * as one string.
     */
    private StringBuilder rawText = null;
    private DeviceTicket ticket;
    private DataLogicSystem dataLogic;
    /**
     * Collects the text of the element being read; while it is null, characters outside
     * attribute-carrying elements are dropped.
     */
    private StringBuffer textBuffer;
    private String barcodeType;
    private String barcodePosition;
    /**
     * 0 is left, 1 right and 2 center; read by the end handlers of display and ticket text
     * elements.
     */
    private int alignment;
    /**
     * Field width used to pad text at the end of a text element; 0 sends the text as it is.
     */
    private int textLength;
    /**
     * Style flags for the next printed or fiscal line, set by startElement for ticket text or by
     * formatText; startDocument does not reset it, so a fiscal call may use the style of the last
     * formatted text.
     */
    private int textStyle;
    private StringBuffer lineBuffer; // Used to compose a display line
    /**
     * Animation code passed to the display: 0 none, 1 flyer, 2 scroll, 3 blink, 4 curtain.
     */
    private int displayAnimation;
    private String displayLine1; // Used to keep the first line of the display
    private String displayLine2;
    /**
     * Price of the current fiscal line or paid amount of a total; for a line it becomes the unit
     * price once divided by units.
     */
    private double amount;
    private String paymentType;
    private double units;
    private int taxCode;
    private double taxRate;
    private double taxFixed;
    /**
     * One of the STATE_ constants; picks which branch of startElement and endElement handles an
     * element name.
     */
    private int state;
    private static final int STATE_IDLE = 0;
    private static final int STATE_DISPLAY = 1;
    private static final int STATE_TICKET = 2;
    private static final int STATE_FISCAL = 3;
    private static final int STATE_TICKET_SECTION = 4;
    private static final int STATE_EMAIL = 5;
    private DevicePrinter printer;
    private StringBuffer emailBody;
    private String emailReceiver;
    private String emailSubject;
    private boolean isOffer = false;
    // configuracions fiscal
    private String invalidChars;
    /**
     * Longest item description the fiscal printer takes, read from machine.fiscal.textlen with 20
     * as the default.
     */
    private int maxTextLength = 0;
    private boolean showUnitPrice = false;
    /**
     * Printer lines one fiscal item description may use; above 1, long descriptions are split
     * instead of cut.
     */
    private int maxLines = 1;
    private String lastText = "";
    private String unitCode;
    private String ivaGovtId;
    private boolean bottle = true;
    private String cutMode;
    /**
     * Characters per line of the open block; null or 0 makes text lengths plain character counts.
     */
    private Integer currentCpl;
    private Integer defaultCpl;
    /**
     * Width still free on the current line, reduced by each percentage-sized text and reset to
     * currentCpl when a line starts.
     */
    private Integer remainingCpl;
    /**
     * Split pattern for line_dnfh descriptions, taken from the element's delimiter attribute and
     * cleared when that line ends.
     */
    private String delimiter;
    /**
     * With lastLine, the range of header and trailer lines blanked when a non-fiscal receipt ends;
     * set by delete_fiscal_foot and kept across documents because startDocument does not reset it.
     */
    private Integer firstLine;
    private Integer lastLine;

    /**
     * Creates a new instance of TicketParser
     */
    public TicketParser(DeviceTicket deviceTicket, DataLogicSystem system) {
        // Fiscal settings are read once per instance from AppProperties through the injector, so
        // later changes to the properties do not reach this instance.
        AppProperties p = InjectorHolder.getInstance(AppProperties.class);
        ticket = deviceTicket;
        dataLogic = system;
        // configuracions fiscal
        invalidChars = p.getProperty("machine.fiscal.invalid_characters");
        // A missing or non-numeric textlen gives 20, and a missing or non-numeric lines value
        // gives 1.
        maxTextLength = parseIntOrDefault(p.getProperty("machine.fiscal.textlen"), 20);
        // Only the text true, in any letter case, turns on the quantity-by-unit-price line for
        // fiscal items.
        showUnitPrice = "true".equalsIgnoreCase(p.getProperty("machine.fiscal.units"));
        maxLines = parseIntOrDefault(p.getProperty("machine.fiscal.lines"), 1);
        defaultCpl = 48;
    }

    /**
     * Wraps the string in a reader; the Reader overload handles parsing and error wrapping.
     */
    public void printTicket(String sIn) throws TicketPrinterException {
        printTicket(new StringReader(sIn));
    }

    public void printTicket(Reader in) throws TicketPrinterException {
        try {
            // The parser is built once with external general and parameter entities turned off,
            // then reused for every later template.
            if (parser == null) {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                // no external entities are resolved while parsing templates
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser = spf.newSAXParser();
            }
            // This object is the handler, so parsing drives startDocument, startElement,
            // characters and endElement here, and output reaches the devices as elements close.
            parser.parse(new InputSource(in), this);
        } catch (ParserConfigurationException ePC) {
            // Each parse failure becomes a TicketPrinterException carrying a localized message and
            // the original cause.
            throw new TicketPrinterException(LocalRes.getIntString("exception.parserconfig"), ePC);
        } catch (SAXException eSAX) {
            throw new TicketPrinterException(LocalRes.getIntString("exception.xmlfile"), eSAX);
        } catch (IOException eIO) {
            throw new TicketPrinterException(LocalRes.getIntString("exception.iofile"), eIO);
        }
    }

    @Override
    public void startDocument() throws SAXException {
        // Clears the per-document buffers and returns to idle; currentAttributes, textStyle,
        // currentCpl and the delete_fiscal_foot line range keep the values they had.
        textBuffer = null;
        pendingText = null;
        rawText = null;
        barcodeType = null;
        barcodePosition = null;
        lineBuffer = null;
        displayAnimation = 0;
        displayLine1 = null;
        displayLine2 = null;
        state = STATE_IDLE;
        printer = null;
        emailBody = null;
        // Receiver and subject start as empty strings, so an email block without them is sent with
        // empty values.
        emailReceiver = "";
        emailSubject = "";
    }

    /**
     * Returns the fallback width of 48 characters per line.
     */
    public Integer getDefaultCPL() {
        return defaultCpl;
    }

    /**
     * Apply the proper Characters per Line
     * @param aux le pasamos la variable con información supuestamente más cercana a la más actualizada de todas
     */
    private void applyCpl(String aux) {
        // Turns a width string into currentCpl: "0" means the default 48, empty or null means 0,
        // and other text is parsed, with unparsable text giving 0; for example "64" gives 64 and
        // "abc" gives 0.
        if (!Strings.isNullOrEmpty(aux)) {
            if (!"0".equals(aux)) {
                currentCpl = parseIntOrZero(aux);
            } else {
                currentCpl = defaultCpl;
            }
        } else {
            currentCpl = 0;
        }

        // Opening a block also restarts the width budget of its first line.
        remainingCpl = currentCpl;
    }

    /**
     * Tool that calculates the proper CPL: first the cpl of the template attributes,
     * then the cpl of the device printer, and last the default cpl
     * @param cplAttributes cpl taken from the template attributes
     * @param cplDevicePrinter cpl configured in the device printer
     * @return the cpl to use
     */
    private String resolveCpl(String cplAttributes, String cplDevicePrinter) {
        // A value counts only when it parses to a positive number; for example attribute "0" with
        // printer "42" gives "42", and both empty give "48".
        if (!Strings.isNullOrEmpty(cplAttributes) && parseIntOrZero(cplAttributes) > 0) {
            return cplAttributes;
        } else if (!Strings.isNullOrEmpty(cplDevicePrinter) && parseIntOrZero(cplDevicePrinter) > 0) {
            return cplDevicePrinter;
        } else {
            return String.valueOf(defaultCpl);
        }
    }

    private String resolveFontCpl(@Nullable String valueFromResource) {
        // An absent value or the $cpl placeholder is replaced by the width of the fiscal printer's
        // font, FONT_A 48, FONT_B 64, FONT_C 40 and any other font 48; any other value comes back
        // unchanged.
        if (Strings.isNullOrEmpty(valueFromResource) || valueFromResource.equals("$cpl")) {
            String font = ticket.getFiscalPrinter().getFontType();
            switch (font) {
                case "FONT_A": {
                    return "48";
                }
                case "FONT_B": {
                    return "64";
                }
                case "FONT_C": {
                    return "40";
                }
            }

            return String.valueOf(defaultCpl);
        } else {
            return valueFromResource;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Text collected so far belongs to the previous element, so it is formatted with that
        // element's attributes before this element replaces currentAttributes or the buffers.
        flushText();

        // These two elements are always handled by the idle branch whatever block encloses them,
        // which sets fiscal state and keeps their attributes.
        if (("fiscal_headfoot".equalsIgnoreCase(qName)) || ("fiscal_headfoot_dnfh".equalsIgnoreCase(qName))) {
            state = STATE_IDLE;
        }

        switch (state) {
            case STATE_IDLE:
                if ("opendrawer".equals(qName)) {
                    // With a fiscal model the drawer opens once if any payment of the fiscal
                    // ticket asks for it, or always when there is no ticket info or no payment;
                    // without a model the device printer named by the printer attribute, default
                    // 1, opens it.
                    if (ticket.getFiscalPrinter().getFiscalModel() != null) {
                        if (ticket.getFiscalPrinter().getTicketInfo() != null && !ticket.getFiscalPrinter().getTicketInfo().getPayments().isEmpty()) {
                            for (PaymentInfo pi : ticket.getFiscalPrinter().getTicketInfo().getPayments()) {
                                if (pi.openDrawer()) {
                                    ticket.getFiscalPrinter().openDrawer();
                                    break;
                                }
                            }
                        } else { // abre el cajon independientemente de la forma de pago
                            ticket.getFiscalPrinter().openDrawer();
                        }
                    } else {
                        ticket.getDevicePrinter(valueOrDefault(attributes.getValue("printer"), "1")).openDrawer();
                    }
                } else if ("email".equals(qName)) {
                    // Leemos un email
                    state = STATE_EMAIL;
                    emailBody = new StringBuffer();
                } else if ("play".equals(qName)) {
                    // Leemos un wave
                    textBuffer = new StringBuffer();
                } else if ("ticket".equals(qName)) {
                    // Leemos un ticket
                    state = STATE_TICKET;
                    // The width comes from the cpl attribute, then the printer's own value, then
                    // 48, and is written back to the printer so both use the same value.
                    printer = ticket.getDevicePrinter(valueOrDefault(attributes.getValue("printer"), "1"));
                    applyCpl(resolveCpl(attributes.getValue("cpl"), printer.getCpl()));
                    printer.setCpl(String.valueOf(currentCpl));

                    String station = valueOrDefault(attributes.getValue("station"), "");
                    // The cut mode defaults to feed and is applied when the ticket element closes.
                    cutMode = valueOrDefault(attributes.getValue("cut"), "feed");

                    // Station names match ignoring case; any other or missing station leaves the
                    // printer's current selection.
                    if ("audit".equalsIgnoreCase(station)) {
                        printer.selectAudit();
                    } else if ("slip".equalsIgnoreCase(station)) {
                        printer.selectSlip();
                    } else if ("ticket".equalsIgnoreCase(station)) {
                        printer.selectTicket();
                    }
                    printer.beginReceipt();

                } else if ("ticket_head".equals(qName) || "ticket_body".equals(qName) || "ticket_foot".equals(qName) || "ticket_cancel".equals(qName)) {
                    // Sections follow the ticket printing flow but open their own receipt; only a
                    // foot or cancel section ends it.
                    state = STATE_TICKET_SECTION;
                    cutMode = valueOrDefault(attributes.getValue("cut"), "feed");
                    printer = ticket.getDevicePrinter(valueOrDefault(attributes.getValue("printer"), "1"));

                    applyCpl(resolveCpl(attributes.getValue("cpl"), printer.getCpl()));

                    // Retail mode is taken from the receipt type of the ticket that XPos reports
                    // as active.
                    printer.setRetail(XPos.getActiveTicket().getReceiptTypeInfo().isRetail());

                    printer.beginReceipt();
                } else if ("display".equals(qName)) {
                    // Leemos el visor
                    state = STATE_DISPLAY;
                    // Unknown or missing animation names fall back to 0, no animation.
                    String animation = attributes.getValue("animation");

                    // we must detect and apply the visor parameters
                    // Leer el atributo "animation"
                    if ("scroll".equals(animation)) {
                        displayAnimation = 2;
                    } else if ("flyer".equals(animation)) {
                        displayAnimation = 1;
                    } else if ("blink".equals(animation)) {
                        displayAnimation = 3;
                    } else if ("curtain".equals(animation)) {
                        displayAnimation = 4;
                    } else {
                        displayAnimation = 0;
                    }
                    // inicializa las lineas del visor
                    displayLine1 = null;
                    displayLine2 = null;
                    // Borro la impresora actual
                    printer = null;
                } else if ("fiscal_cancel".equals(qName)) {
                    state = STATE_FISCAL;
                    // A cancel reaches the printer only when a fiscal document is open; otherwise
                    // the element only switches the state.
                    if (ticket.getFiscalPrinter().isDocumentOpen()) {
                        ticket.getFiscalPrinter().cancelDocument();
                    }
                } else if ("fiscal_head".equals(qName)) {
                    // comienza un recibo fiscal
                    state = STATE_FISCAL;
                    // Copies default to 0 when absent or not numeric; tripled is applied only when
                    // present and is true only for the exact text true.
                    ticket.getFiscalPrinter().setDocumentCopies(parseIntOrDefault(attributes.getValue("copies"), 0));
                    if (attributes.getValue("tripled") != null) {
                        ticket.getFiscalPrinter().setPrintOriginalAndTripled(attributes.getValue("tripled").equals("true"));
                    }
                    ticket.getFiscalPrinter().beginReceipt();
                } else if ("fiscal_head_dnfh".equals(qName)) {
                    state = STATE_FISCAL;
                    ticket.getFiscalPrinter().setDocumentCopies(parseIntOrDefault(attributes.getValue("copies"), 0));
                    if (attributes.getValue("tripled") != null) {
                        ticket.getFiscalPrinter().setPrintOriginalAndTripled(attributes.getValue("tripled").equals("true"));
                    }
                    // Same setup as fiscal_head, but the printer opens a DNFH document instead of
                    // a fiscal receipt.
                    ticket.getFiscalPrinter().beginDNFH();
                } else if ("fiscal_line".equals(qName)) {
                    // soporte para linea fiscal
                    state = STATE_FISCAL;

                } else if ("fiscal_text".equals(qName)) {
                    // soporta texto fiscal entre parrafos
                    state = STATE_FISCAL;
                    textBuffer = new StringBuffer();
                } else if ("fiscal_text_dnfh".equals(qName)) {
                    // soporta texto fiscal entre parrafos
                    state = STATE_FISCAL;
                    textBuffer = new StringBuffer();
                } else if ("fiscal_foot".equals(qName)) {
                    state = STATE_FISCAL;

                } else if ("fiscal_foot_dnfh".equals(qName)) {
                    state = STATE_FISCAL;

                } else if ("fiscal_offer".equals(qName)) {
                    state = STATE_FISCAL;
                    // The attributes are kept for the end tag, which reads the offer text and
                    // value from them.
                    currentAttributes = attributes;

                } else if ("fiscal_vldtotal".equals(qName)) {
                    // valida el total antes de cerrar el ticket fiscal
                    // se parsea el valor esperado del ticket y se compara contra el impreso fiscal
                    state = STATE_FISCAL;
                    // The expected subtotal, rounding tolerance, perception and rounding mode are
                    // read from these attributes when the element closes.
                    currentAttributes = attributes;

                } else if ("fiscalreceipt".equals(qName)) {
                    // comienza un recibo fiscal
                    state = STATE_FISCAL;
                    ticket.getFiscalPrinter().beginReceipt();

                } else if ("fiscalzreport".equals(qName)) {
                    // imprime el reporte Z
                    ticket.getFiscalPrinter().printZReport();

                } else if ("fiscalxreport".equals(qName)) {
                    // imprime el reporte X
                    ticket.getFiscalPrinter().printXReport();

                } else if ("nonfiscalreceipt".equals(qName)) {
                    ticket.getFiscalPrinter().setDocumentCopies(parseIntOrDefault(attributes.getValue("copies"), 0));
                    if (attributes.getValue("tripled") != null) {
                        ticket.getFiscalPrinter().setPrintOriginalAndTripled(attributes.getValue("tripled").equals("true"));
                    }
                    state = STATE_FISCAL;
                    // The width comes from the cpl attribute or, when it is absent or $cpl, from
                    // the fiscal printer's font; for example FONT_B gives 64 characters.
                    applyCpl(resolveFontCpl(attributes.getValue("cpl")));
                    ticket.getFiscalPrinter().beginNonFiscal();

                } else if ("nonfiscalline".equals(qName)) {
                    state = STATE_FISCAL;
                } else if ("fiscalprinter".equals(qName)) {
                    state = STATE_FISCAL;
                } else if ("fiscal_headfoot".equals(qName)) {
                    state = STATE_FISCAL;
                    currentAttributes = attributes;
                    // Setting pendingText to empty makes the end tag print the formatted child
                    // text rather than the raw textBuffer.
                    pendingText = "";
                    textBuffer = new StringBuffer();
                } else if ("fiscal_info_business".equals(qName)) {
                    state = STATE_FISCAL;
                    currentAttributes = attributes;
                    pendingText = "";
                    textBuffer = new StringBuffer();
                } else if ("fiscal.condition".equals(qName)) {
                    state = STATE_FISCAL;
                    currentAttributes = attributes;
                    pendingText = "";
                    textBuffer = new StringBuffer();
                } else if ("fiscal_headfoot_dnfh".equals(qName)) {
                    state = STATE_FISCAL;
                    currentAttributes = attributes;
                    pendingText = "";
                    textBuffer = new StringBuffer();
                } else if ("perception".equals(qName)) {
                    // percepciones
                    state = STATE_FISCAL;
                    // The attributes carry the perception name, id, amount, type, iva and base
                    // read at the end tag.
                    currentAttributes = attributes;
                } else if ("image".equals(qName)) {
                    textBuffer = new StringBuffer();
                    state = STATE_FISCAL;
                    // Keeping the attributes sends the image path through flushText and formatText
                    // before it reaches textBuffer.
                    currentAttributes = attributes;
                } else if ("delete_fiscal_foot".equals(qName)) {
                    state = STATE_FISCAL;
                    currentAttributes = attributes;
                }
                break;
            case STATE_DISPLAY:
                // Each line element starts a fresh buffer that its child text elements append to.
                if ("line".equals(qName)) {
                    lineBuffer = new StringBuffer();
                } else if ("line1".equals(qName)) {
                    lineBuffer = new StringBuffer();
                } else if ("line2".equals(qName)) {
                    lineBuffer = new StringBuffer();
                } else if ("text".equals(qName)) {
                    textBuffer = new StringBuffer();
                    String sAlign = attributes.getValue("align");
                    if ("right".equals(sAlign)) {
                        alignment = 1; // right
                    } else if ("center".equals(sAlign)) {
                        alignment = 2; // center
                    } else {
                        alignment = 0; // left
                    }
                    // A missing or non-numeric length gives 0, which leaves the text unpadded at
                    // the end tag.
                    textLength = parseIntOrZero(attributes.getValue("length"));
                }
                break;
            case STATE_TICKET:
                // Cleared on every child of a ticket so that only a text element's own characters
                // take the formatted path.
                currentAttributes = null;
                if ("image".equals(qName)) {
                    textBuffer = new StringBuffer();

                } else if ("barcode".equals(qName)) {
                    textBuffer = new StringBuffer();
                    barcodeType = attributes.getValue("type");
                    barcodePosition = attributes.getValue("position");
                } else if ("line".equals(qName)) {
                    // A missing size gives 0; the width budget restarts so percentage lengths are
                    // counted per printed line.
                    printer.beginLine(parseIntOrDefault(attributes.getValue("size"), 0));
                    remainingCpl = currentCpl;
                } else if ("text".equals(qName)) {
                    currentAttributes = attributes;
                    textBuffer = new StringBuffer();
                    // Style values are combined with bitwise OR, bold giving 1, underline 2 and
                    // the named style values 3 to 8; for example bold plus underline gives 3.
                    textStyle = (("true".equals(attributes.getValue("bold"))
                            || Objects.equals("bold", attributes.getValue("style"))) ? 1 : 0)
                            | (("true".equals(attributes.getValue("underline"))
                            || Objects.equals("underline", attributes.getValue("style"))) ? 2 : 0)
                            | (Objects.equals("underline2", attributes.getValue("style")) ? 3 : 0)
                            | (Objects.equals("doublestrike", attributes.getValue("style")) ? 4 : 0)
                            | (Objects.equals("reverse", attributes.getValue("style")) ? 5 : 0)
                            | (Objects.equals("rotate", attributes.getValue("style")) ? 6 : 0)
                            | (Objects.equals("rotate2", attributes.getValue("style")) ? 7 : 0)
                            | (Objects.equals("smoothing", attributes.getValue("style")) ? 8 : 0);

                    String sAlign = attributes.getValue("align");
                    if ("right".equals(sAlign)) {
                        alignment = 1; // right
                    } else if ("center".equals(sAlign)) {
                        alignment = 2; // center
                    } else {
                        alignment = 0; // left
                    }
                    // This value stands until formatText runs on this element's text and replaces
                    // it.
                    textLength = parseIntOrDefault(attributes.getValue("length"), 0);
                } else if ("qrcode".equals(qName) || "qrcode_image".equals(qName)) {
                    textBuffer = new StringBuffer();
                }
                break;
            case STATE_FISCAL:
                if ("image".equals(qName)) {
                    textBuffer = new StringBuffer();
                    currentAttributes = attributes;
                } else if ("line".equals(qName) || "line_dnfh".equals(qName)) {
                    textBuffer = new StringBuffer();
                    // Price, tax and flag attributes stay in fields until the end tag, since the
                    // description text arrives between the tags; units default to 1 and price,
                    // rate and fixed tax to 0 when their text is not a number.
                    amount = parseDoubleOrDefault(attributes.getValue("price"), 0.0);
                    units = parseDoubleOrDefault(attributes.getValue("units"), 1.0);
                    taxCode = parseIntOrZero(attributes.getValue("tax"));
                    taxRate = parseDoubleOrDefault(attributes.getValue("tax_rate"), 0.0);
                    taxFixed = parseDoubleOrDefault(attributes.getValue("tax_fixed"), 0.0);
                    isOffer = parseBooleanOrDefault(attributes.getValue("is_offer"), false);
                    bottle = parseBooleanOrDefault(attributes.getValue("bottle"), false);
                    unitCode = attributes.getValue("code_unit");
                    ivaGovtId = attributes.getValue("govtIdIva");
                    delimiter = attributes.getValue("delimiter");

                    currentAttributes = attributes;
                } else if ("line_receipt_concept".equals(qName)) {
                    textBuffer = new StringBuffer();
                    currentAttributes = attributes;
                } else if ("nonfiscalline".equals(qName)) {
                    // Text of the whole line is formatted and joined in pendingText, and the width
                    // budget restarts for the line.
                    currentAttributes = attributes;
                    remainingCpl = currentCpl;
                } else if ("nonfiscallinegroup".equals(qName)) {
                    // The group collects its children's text in textBuffer and restarts the width
                    // budget.
                    textBuffer = new StringBuffer();
                    remainingCpl = currentCpl;
                } else if ("fiscal_headfoot".equals(qName)) {
                    textBuffer = new StringBuffer();
                    pendingText = "";
                } else if ("fiscal_info_business".equals(qName)) {
                    textBuffer = new StringBuffer();
                    pendingText = "";
                } else if ("fiscal.condition".equals(qName)) {
                    textBuffer = new StringBuffer();
                    pendingText = "";
                } else if ("fiscal_headfoot_dnfh".equals(qName)) {
                    textBuffer = new StringBuffer();
                    pendingText = "";
                } else if ("message".equals(qName)) {
                    textBuffer = new StringBuffer();

                } else if ("total".equals(qName)) {
                    textBuffer = new StringBuffer();
                    // The paid amount and optional payment type wait for the end tag, where a type
                    // selects a validated payment over a plain total.
                    amount = parseDoubleOrZero(attributes.getValue("paid"));
                    paymentType = attributes.getValue("type");

                } else if ("text".equals(qName)) {
                    // Keeping the attributes makes the child text be formatted, which also sets
                    // textStyle for the enclosing fiscal call.
                    currentAttributes = attributes;
                } else if ("delete_fiscal_foot".equals(qName)) {
                    textBuffer = new StringBuffer();
                    pendingText = "";
                    currentAttributes = attributes;
                }

                break;
            case STATE_TICKET_SECTION:
                if ("image".equals(qName)) {
                    textBuffer = new StringBuffer();
                } else if ("barcode".equals(qName)) {
                    textBuffer = new StringBuffer();
                    barcodeType = attributes.getValue("type");
                    barcodePosition = attributes.getValue("position");
                } else if ("line".equals(qName)) {
                    remainingCpl = currentCpl;
                    printer.beginLine(parseIntOrDefault(attributes.getValue("size"), 0));
                    remainingCpl = currentCpl;
                } else if ("text".equals(qName)) {
                    textBuffer = new StringBuffer();
                    currentAttributes = attributes;
                }
                break;
            case STATE_EMAIL:
                if ("text".equals(qName)) {
                    currentAttributes = attributes;
                } else if ("line".equals(qName)) {
                    textBuffer = new StringBuffer();
                } else if ("receiver".equals(qName) || "message".equals(qName) || "subject".equals(qName)) {
                    textBuffer = new StringBuffer();
                }
                break;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        flushText();

        switch (state) {
            case STATE_IDLE:
                if ("play".equals(qName)) {
                    try {
                        // The text names a class-path resource; any failure while loading or
                        // playing is ignored and the rest of the template still runs.
                        AudioClip oAudio = Applet.newAudioClip(getClass().getClassLoader().getResource(textBuffer.toString()));
                        oAudio.play();
                    } catch (Exception e) {
                    }
                    textBuffer = null;
                }
                break;
            case STATE_DISPLAY:
                if ("line".equals(qName)) {
                    if (displayLine1 == null) {
                        displayLine1 = lineBuffer.toString();
                    } else {
                        displayLine2 = lineBuffer.toString();
                    }
                    lineBuffer = null;
                } else if ("line1".equals(qName)) {
                    displayLine1 = lineBuffer.toString();
                    lineBuffer = null;
                } else if ("line2".equals(qName)) {
                    displayLine2 = lineBuffer.toString();
                    lineBuffer = null;
                } else if ("text".equals(qName)) {
                    // Display text keeps no attributes, so textBuffer holds the raw characters and
                    // is handed here to the align helper matching the alignment, with textLength
                    // as the width.
                    if (textLength > 0) {
                        switch (alignment) {
                            case 1: // right
                                lineBuffer.append(DeviceTicket.alignRight(textBuffer.toString(), textLength));
                                break;
                            case 2: // center
                                lineBuffer.append(DeviceTicket.alignCenter(textBuffer.toString(), textLength));
                                break;
                            default:
                                lineBuffer.append(DeviceTicket.alignLeft(textBuffer.toString(), textLength));
                        }
                    } else {
                        lineBuffer.append(textBuffer);
                    }
                    textBuffer = null;
                } else if ("display".equals(qName)) {
                    // Both lines go to the display in one call when the block closes, then the
                    // display fields are cleared for the next block.
                    ticket.getDeviceDisplay().writeVisor(displayAnimation, displayLine1, displayLine2);
                    displayAnimation = 0;
                    displayLine1 = null;
                    displayLine2 = null;
                    state = STATE_IDLE;
                    printer = null;
                }
                break;
            case STATE_TICKET:
                if ("image".equals(qName)) {

                    try {
                        // The image is loaded through DataLogicSystem by the resource name in the
                        // text; a null image or any exception skips it and printing goes on.
                        BufferedImage image = dataLogic.getResourceAsImage(textBuffer.toString());
                        if (image != null) {
                            printer.printImage(image);
                        }
                    } catch (Exception eIO) {
                    }
                    textBuffer = null;

                } else if ("barcode".equals(qName)) {
                    // Type and position come from the barcode start tag, and the element text is
                    // the code value.
                    printer.printBarCode(barcodeType, barcodePosition, textBuffer.toString());
                    textBuffer = null;
                } else if ("text".equals(qName)) {
                    // flushText has already run formatText on this element's text, so textLength
                    // and alignment reflect its attributes, and the text goes through the align
                    // helper again with that width.
                    if (textLength > 0) {
                        switch (alignment) {
                            case 1: // right
                                printer.printText(textStyle, DeviceTicket.alignRight(textBuffer.toString(), textLength));
                                break;
                            case 2: // center
                                printer.printText(textStyle, DeviceTicket.alignCenter(textBuffer.toString(), textLength));
                                break;
                            default:
                                printer.printText(textStyle, DeviceTicket.alignLeft(textBuffer.toString(), textLength));
                                break;
                        }
                    } else {
                        printer.printText(textStyle, textBuffer.toString());
                    }
                    currentAttributes = null;
                    textBuffer = null;
                } else if ("line".equals(qName)) {
                    // pendingText is dropped because ticket text is printed per element and never
                    // reads it.
                    printer.endLine();
                    pendingText = null;
                } else if ("ticket".equals(qName)) {
                    // fin del ticket
                    printer.cut(cutMode);
                    // The cut is sent before endReceipt, and currentCpl returns to 0 so lengths
                    // outside a ticket are plain counts again.
                    printer.endReceipt();
                    state = STATE_IDLE;
                    printer = null;
                    currentCpl = 0;
                } else if ("qrcode".equals(qName) || "qrcode_image".equals(qName)) {
                    // Empty QR content prints nothing; qrcode_image and qrcode go to different
                    // printer calls.
                    if (!Strings.isNullOrEmpty(textBuffer.toString())) {
                        if ("qrcode_image".equals(qName)) {
                            printer.printQRCodeImage(textBuffer.toString());
                        } else {
                            printer.printQRCode(textBuffer.toString());
                        }
                    }
                    textBuffer = null;
                }
                break;
            case STATE_FISCAL:
                if ("fiscalreceipt".equals(qName)) {
                    // fiscalreceipt and fiscal_foot close the fiscal receipt, while the other head
                    // and line wrappers only return to idle.
                    ticket.getFiscalPrinter().endReceipt();
                    state = STATE_IDLE;
                } else if ("fiscal_cancel".equals(qName)) {
                    state = STATE_IDLE;
                } else if ("fiscal_head".equals(qName)) {
                    state = STATE_IDLE;
                } else if ("fiscal_head_dnfh".equals(qName)) {
                    state = STATE_IDLE;
                } else if ("fiscal_line".equals(qName)) {
                    state = STATE_IDLE;
                } else if ("fiscal_offer".equals(qName)) {
                    // An offer whose value is zero or unparsable is not sent.
                    String stext = parseValidChars(currentAttributes.getValue("text"));
                    amount = parseDoubleOrZero(currentAttributes.getValue("value"));
                    if (amount != 0.0) {
                        ticket.getFiscalPrinter().generalOffer(stext, amount);
                    }
                    state = STATE_IDLE;

                } else if ("fiscal_foot".equals(qName)) {
                    ticket.getFiscalPrinter().endReceipt();
                    state = STATE_IDLE;

                } else if ("fiscal_foot_dnfh".equals(qName)) {
                    ticket.getFiscalPrinter().endDNFH();
                    state = STATE_IDLE;

                } else if ("perception".equals(qName)) {
                    // Perceptions are sent only when a fiscal model is set; otherwise the element
                    // has no effect.
                    if (ticket.getFiscalPrinter().getFiscalModel() != null) {
                        // lee datos de percepcion del ticket y los envia a la impresora fiscal
                        String name = parseValidChars(currentAttributes.getValue("perception-name"));
                        // A name as long as maxTextLength or longer is cut to maxTextLength minus
                        // one; with the default 20, a 25-character name keeps 19 characters.
                        name = name.length() >= maxTextLength ? name.substring(0, maxTextLength - 1) : name;
                        String govtId = currentAttributes.getValue("perception-govtid");
                        Double perception_amount = parseDoubleOrZero(currentAttributes.getValue("perception-amount"));
                        String perception_type = currentAttributes.getValue("perception-type");

                        PerceptionsTypes perceptionsTypes = null;
                        // The type is matched by exact enum name; an unknown or missing type stays
                        // null in the printer call.
                        for (PerceptionsTypes pt : PerceptionsTypes.values()) {
                            if (pt.name().equals(perception_type)) {
                                perceptionsTypes = pt;
                            }
                        }

                        Double percepction_iva = parseDoubleOrZero(currentAttributes.getValue("perception-iva"));
                        String percBase = currentAttributes.getValue("perception-base");
                        Double perception_base;
                        // Without a base attribute the iva value also serves as the base.
                        if (Strings.isNullOrEmpty(percBase)) {
                            perception_base = percepction_iva;
                        } else {
                            perception_base = parseDoubleOrZero(percBase);
                        }
                        ticket.getFiscalPrinter().sendPerception(perceptionsTypes, name, percepction_iva, perception_amount, govtId, perception_base);
                    }
                } else if ("fiscal_vldtotal".equals(qName)) {
                    // valida el total del ticket antes de cerrarlo contra lo recibido
                    DeviceFiscalPrinter dfp = ticket.getFiscalPrinter();
                    // The expected subtotal and tolerance default to 0 when missing or unparsable.
                    Double r_value = parseDoubleOrZero(currentAttributes.getValue("subtotal"));
                    Double r_tolerance = parseDoubleOrZero(currentAttributes.getValue("round_tolerance"));
                    String apply = currentAttributes.getValue("apply");
                    String receipt_type = currentAttributes.getValue("receipt_type");

                    Double r_percTicket = 0.00D;

                    // The perception is subtracted only when apply is not surcharge; a missing
                    // perception attribute only writes a debug log.
                    if (currentAttributes.getValue("perception") != null) {
                        if (!"surcharge".equals(apply)) {
                            r_percTicket = parseDoubleOrZero(currentAttributes.getValue("perception"));
                        } else {
                            r_percTicket = 0.00D;
                        }
                    } else {
                        XPos.addLoggerDebug(2, "fiscal_vldtotal perception");
                    }

                    // The difference is expected subtotal minus perception minus the fiscal
                    // printer's subtotal, rounded to cents; for example 100.00 minus 2.00 minus
                    // 97.95 gives 0.05, which is outside a 0.01 tolerance and triggers
                    // applyRounding.
                    r_value = r_value - r_percTicket - dfp.getSubTotal("x---", Boolean.FALSE);
                    r_value = RoundUtils.round(r_value, 2);

                    if (!DataUtils.isBetween(r_value, -r_tolerance, r_tolerance)) {
                        applyRounding(dfp, apply, receipt_type, r_value);
                    }

                } else if ("nonfiscalreceipt".equals(qName)) {
                    if (firstLine == null) {
                        firstLine = 11;
                    }
                    if (lastLine == null) {
                        lastLine = 20;
                    }
                    for (int i = firstLine; i <= lastLine; i++) {
                        ticket.getFiscalPrinter().setHeaderTrailer(i, parseValidChars(""), textStyle);
                    }
                    ticket.getFiscalPrinter().endNonFiscal();
                    state = STATE_IDLE;
                    // Resetting the width makes later text lengths plain counts until another
                    // block sets it.
                    currentCpl = 0;

                } else if ("fiscal_headfoot".equals(qName)) {
                    String s = pendingText != null ? pendingText : stripNewlines(textBuffer);
                    int line = parseIntOrZero(currentAttributes.getValue("linenum"));
                    ticket.getFiscalPrinter().setHeaderTrailer(line, parseValidChars(s), textStyle);
                    currentAttributes = null;
                    state = STATE_IDLE;
                    pendingText = null;
                    textBuffer = null;
                } else if ("fiscal_headfoot_dnfh".equals(qName)) {
                    String s = pendingText != null ? pendingText : stripNewlines(textBuffer);
                    int line = parseIntOrZero(currentAttributes.getValue("linenum"));
                    ticket.getFiscalPrinter().setHeaderTrailerDNFH(line, parseValidChars(s), textStyle);
                    currentAttributes = null;
                    state = STATE_IDLE;
                    pendingText = null;
                    textBuffer = null;
                } else if ("nonfiscalline".equals(qName)) {
                    // Prints one non-fiscal line from the formatted child text and clears the text
                    // state for the next line.
                    String s = pendingText != null ? pendingText : stripNewlines(textBuffer);
                    ticket.getFiscalPrinter().printNonFiscalLine(parseValidChars(s), textStyle);
                    currentAttributes = null;
                    pendingText = null;
                    textBuffer = null;
                } else if ("nonfiscallinegroup".equals(qName)) {
                    String s = pendingText != null ? pendingText : stripNewlines(textBuffer);
                    ticket.getFiscalPrinter().printNonFiscalLine(parseValidChars(s), textStyle);
                    pendingText = null;
                    textBuffer = null;
                } else if ("line".equals(qName)) {

                    // The price attribute is the line total, so dividing by units gives the unit
                    // price, and units of 0 leave it unchanged; for example price 30 and units 3
                    // give 10.
                    if (units != 0.0) {
                        amount /= units;
                    }
                    taxFixed = Math.abs(taxFixed); // valor en positivo
                    // With unit prices shown and fractional units, a units-by-price line is
                    // printed with four-decimal patterns and the item is sent as one unit at the
                    // total; for example units 1.5 and price 30 print 1.5 x 20 and send 30 for 1
                    // unit.
                    if (showUnitPrice && !DataUtils.isInteger(units)) {
                        Formats.setDoublePattern("###0.####");
                        Formats.setCurrencyPattern("###0.####");
                        String sline = Formats.DOUBLE.formatValue(Math.abs(units));
                        sline += " x " + Formats.CURRENCY.formatValue(amount);
                        amount = amount * units;
                        units = 1.0;
                        // The format patterns are global, so they are set back from AppConfig as
                        // soon as the quantity line is built.
                        Formats.setDoublePattern(InjectorHolder.getInstance(AppConfig.class).getProperty("format.double"));
                        Formats.setCurrencyPattern(InjectorHolder.getInstance(AppConfig.class).getProperty("format.currency"));
                        ticket.getFiscalPrinter().printFiscalLine(sline, textStyle);
                    } else if (showUnitPrice && Math.abs(units) != 1.0) { // es un multiplo
                        String sline = Formats.DOUBLE.formatValue(Math.abs(units));
                        sline += " x " + Formats.CURRENCY.formatValue(amount);
                        ticket.getFiscalPrinter().printFiscalLine(sline, textStyle);
                    }

                    // para impresoras que soportan multilinea
                    if (maxLines > 1) {
                        // Long descriptions are split into maxTextLength pieces, at most maxLines
                        // of them; all but the last print as plain fiscal text and the last
                        // carries the price, so with 20 and 2 a 45-character text prints 20 as
                        // text, 20 with the price, and drops the last 5.
                        String sLine = parseValidChars(textBuffer.toString());
                        if (sLine.length() > maxTextLength) {
                            List<String> lines = splitLines(sLine, maxTextLength);
                            if (lines.size() == 1) {
                                ticket.getFiscalPrinter().printLine(lines.get(0), amount, units, taxRate, taxFixed, isOffer, bottle, unitCode, ivaGovtId);
                            } else {
                                for (int i = 0; i < lines.size(); i++) {
                                    if (i == (lines.size() - 1)) {
                                        ticket.getFiscalPrinter().printLine(lines.get(i), amount, units, taxRate, taxFixed, isOffer, bottle, unitCode, ivaGovtId);
                                    } else {
                                        ticket.getFiscalPrinter().printFiscalLine(lines.get(i), textStyle);
                                    }
                                }
                            }

                        } else {
                            ticket.getFiscalPrinter().printLine(sLine, amount, units, taxRate, taxFixed, isOffer, bottle, unitCode, ivaGovtId);
                        }

                    } else {
                        // para las que no soportan multilinea
                        String s = parseValidChars(textBuffer.toString());
                        // Single-line printers get descriptions of maxTextLength characters or
                        // more cut to maxTextLength minus one.
                        if (maxTextLength > 0) {
                            s = s.length() >= maxTextLength ? s.substring(0, maxTextLength - 1) : s;
                        }
                        ticket.getFiscalPrinter().printLine(s, amount, units, taxRate, taxFixed, isOffer, bottle, unitCode, ivaGovtId);
                    }

                    // The offer flag is cleared so the next line starts as a regular item.
                    isOffer = false;
                    textBuffer = null;
                } else if ("line_dnfh".equals(qName)) {

                    // Same unit price and quantity handling as line, but items go to the DNFH
                    // calls and leading pieces of a split description become receipt concepts.
                    if (units != 0.0) {
                        amount /= units;
                    }
                    taxFixed = Math.abs(taxFixed); // valor en positivo
                    if (showUnitPrice && !DataUtils.isInteger(units)) {
                        Formats.setDoublePattern("###0.####");
                        Formats.setCurrencyPattern("###0.####");
                        String sline = Formats.DOUBLE.formatValue(Math.abs(units));
                        sline += " x " + Formats.CURRENCY.formatValue(amount);
                        amount = amount * units;
                        units = 1.0;
                        Formats.setDoublePattern(InjectorHolder.getInstance(AppConfig.class).getProperty("format.double"));
                        Formats.setCurrencyPattern(InjectorHolder.getInstance(AppConfig.class).getProperty("format.currency"));
                        ticket.getFiscalPrinter().printFiscalLine(sline, textStyle);
                    } else if (showUnitPrice && Math.abs(units) != 1.0) { // es un multiplo
                        String sline = Formats.DOUBLE.formatValue(Math.abs(units));
                        sline += " x " + Formats.CURRENCY.formatValue(amount);
                        ticket.getFiscalPrinter().printFiscalLine(sline, textStyle);
                    }

                    // para impresoras que soportan multilinea
                    if (maxLines > 1) {
                        String sLine = parseValidChars(textBuffer.toString());
                        if (sLine.length() > maxTextLength) {
                            // When a delimiter is given, the text is split at each match instead
                            // of at fixed widths.
                            List<String> lines = splitByDelimiter(sLine, maxTextLength, delimiter);
                            if (lines.size() == 1) {
                                ticket.getFiscalPrinter().printLineDNFH(lines.get(0), amount, units, taxRate, taxFixed, isOffer, bottle, unitCode, ivaGovtId);
                            } else {
                                for (int i = 0; i < lines.size(); i++) {
                                    if (i == (lines.size() - 1)) {
                                        ticket.getFiscalPrinter().printLineDNFH(lines.get(i), amount, units, taxRate, taxFixed, isOffer, bottle, unitCode, ivaGovtId);
                                    } else {
                                        ticket.getFiscalPrinter().printReceiptConcept(lines.get(i));
                                    }
                                }
                            }

                        } else {
                            ticket.getFiscalPrinter().printLineDNFH(sLine, amount, units, taxRate, taxFixed, isOffer, bottle, unitCode, ivaGovtId);
                        }

                    } else {
                        // para las que no soportan multilinea
                        String s = parseValidChars(textBuffer.toString());
                        if (maxTextLength > 0) {
                            s = s.length() >= maxTextLength ? s.substring(0, maxTextLength - 1) : s;
                        }
                        ticket.getFiscalPrinter().printLineDNFH(s, amount, units, taxRate, taxFixed, isOffer, bottle, unitCode, ivaGovtId);
                    }

                    delimiter = null;
                    isOffer = false;
                    textBuffer = null;
                } else if ("line_receipt_concept".equals(qName)) {
                    // The concept text is only cleaned of invalid characters; textBuffer stays as
                    // it is until the next start tag replaces it.
                    String s = parseValidChars(textBuffer.toString());
                    ticket.getFiscalPrinter().printReceiptConcept(s);
                } else if ("fiscal_text".equals(qName)) {
                    // Newlines are removed and the text trimmed before it prints as one fiscal
                    // line, after which the block returns to idle.
                    String s = parseValidChars((textBuffer.toString()).replaceAll("\n", "").trim());
                    ticket.getFiscalPrinter().printFiscalLine(s, textStyle);
                    textBuffer = null;
                    state = STATE_IDLE;
                } else if ("fiscal_text_dnfh".equals(qName)) {
                    String s = parseValidChars((textBuffer.toString()).replaceAll("\n", "").trim());
                    ticket.getFiscalPrinter().printTextDNFH(s, textStyle);
                    textBuffer = null;
                    state = STATE_IDLE;
                } else if ("message".equals(qName)) {
                    // Messages keep their newlines and are only cleaned of invalid characters.
                    String s = parseValidChars(textBuffer.toString());
                    ticket.getFiscalPrinter().printMessage(s);
                    textBuffer = null;

                } else if ("total".equals(qName)) {
                    String s = parseValidChars(textBuffer.toString());
                    // si viene informado type se envia pago validado
                    if (paymentType != null && !paymentType.isEmpty()) {
                        ticket.getFiscalPrinter().sendPayment(s, amount, paymentType);
                    } else {
                        ticket.getFiscalPrinter().printTotal(s, amount);
                    }
                    // paymentType is emptied so a later total without a type prints as a plain
                    // total.
                    paymentType = "";
                    textBuffer = null;
                } else if ("fiscalprinter".equals(qName)) {
                    state = STATE_IDLE;

                } else if ("text".equals(qName)) {
                    // Dropping the attributes ends formatted collection, so later characters of
                    // the parent reach textBuffer raw.
                    currentAttributes = null;

                } else if ("fiscal_info_business".equals(qName)) {
                    // Works like fiscal_headfoot but sends the line to the business info area and
                    // returns to idle.
                    String s = pendingText != null ? pendingText : stripNewlines(textBuffer);
                    int line = parseIntOrZero(currentAttributes.getValue("linenum"));
                    ticket.getFiscalPrinter().setInfoBusiness(line, parseValidChars(s), textStyle);
                    currentAttributes = null;
                    state = STATE_IDLE;
                    pendingText = null;
                    textBuffer = null;
                } else if ("image".equals(qName)) {
                    // A runtime failure while loading leaves the image null, and that value is
                    // still passed to uploadImage with the align and invert attributes.
                    BufferedImage image = null;
                    try {
                        image = dataLogic.getResourceAsImage(textBuffer.toString());
                    } catch (RuntimeException rte) {
                        rte.printStackTrace();
                    }
                    String sAlign = currentAttributes.getValue("align");
                    String pInvert = currentAttributes.getValue("invert");
                    ticket.getFiscalPrinter().uploadImage(image, sAlign, pInvert);
                    textBuffer = null;
                } else if ("fiscal.condition".equals(qName)) {
                    // The condition text and a numeric TFA type, 0 when missing or unparsable, go
                    // to the fiscal printer.
                    String condition = currentAttributes.getValue("condition");
                    int typeTFA = parseIntOrZero(currentAttributes.getValue("typeTFA"));
                    ticket.getFiscalPrinter().setFiscalCondition(condition, typeTFA);
                } else if ("delete_fiscal_foot".equals(qName)) {

                    // The range defaults to 11 and 20 when the attributes are absent, non-numeric
                    // values give 0, and the result stays in fields until a non-fiscal receipt
                    // closes.
                    firstLine = parseIntOrZero(currentAttributes.getValue("listfirst") == null ? "11" : currentAttributes.getValue("listfirst"));
                    lastLine = parseIntOrZero(currentAttributes.getValue("listlast") == null ? "20" : currentAttributes.getValue("listlast"));

                    currentAttributes = null;
                    pendingText = null;
                    textBuffer = null;
                }
                break;
            case STATE_TICKET_SECTION:
                if ("image".equals(qName)) {
                    try {
                        BufferedImage image = dataLogic.getResourceAsImage(textBuffer.toString());
                        if (image != null) {
                            printer.printImage(image);
                        }
                    } catch (Exception eIO) {
                    }
                    textBuffer = null;
                } else if ("barcode".equals(qName)) {
                    printer.printBarCode(barcodeType, barcodePosition, textBuffer.toString());
                    textBuffer = null;
                } else if ("text".equals(qName)) {
                    if (textLength > 0) {
                        switch (alignment) {
                            case 1: // right
                                printer.printText(textStyle, DeviceTicket.alignRight(textBuffer.toString(), textLength));
                                break;
                            case 2: // center
                                printer.printText(textStyle, DeviceTicket.alignCenter(textBuffer.toString(), textLength));
                                break;
                            default:
                                printer.printText(textStyle, DeviceTicket.alignLeft(textBuffer.toString(), textLength));
                                break;
                        }
                    } else {
                        printer.printText(textStyle, textBuffer.toString());
                    }
                    textBuffer = null;
                } else if ("line".equals(qName)) {
                    // Unlike the ticket block, a section's line end leaves pendingText as it is.
                    printer.endLine();

                } else if ("ticket_head".equals(qName) || "ticket_body".equals(qName)) {
                    // Head and body end without endReceipt so the receipt stays open for later
                    // sections; foot and cancel close it, without a cut.
                    state = STATE_IDLE;
                    printer = null;
                    currentCpl = 0;
                } else if ("ticket_foot".equals(qName) || "ticket_cancel".equals(qName)) {
                    printer.endReceipt();
                    state = STATE_IDLE;
                    printer = null;
                    cutMode = null;
                    currentCpl = 0;
                }
                break;
            case STATE_EMAIL:
                if ("email".equals(qName)) {
                    // The email is sent once, when the email element closes, with the receiver,
                    // subject and every collected line.
                    XPos.emailSend(emailReceiver, emailSubject, emailBody.toString());
                    emailBody = null;
                    textBuffer = null;
                    state = STATE_IDLE;
                } else if ("receiver".equals(qName)) {
                    // Receiver and subject read the raw textBuffer, since no attributes are kept
                    // for them.
                    emailReceiver = textBuffer.toString();
                } else if ("subject".equals(qName)) {
                    emailSubject = textBuffer.toString();
                } else if ("line".equals(qName)) {
                    // Each line appends the formatted text of its text children and a newline, and
                    // pendingText restarts empty for the next line.
                    emailBody.append(pendingText).append('\n');
                    pendingText = "";
                } else if ("text".equals(qName)) {
                    // The text element's characters already went to pendingText, so they are
                    // removed from textBuffer.
                    textBuffer.delete(0, textBuffer.length());
                    currentAttributes = null;
                }
                break;
        }
    }

    /**
     * Applies the rounding adjustment to the fiscal receipt
     *
     * @param dfp, fiscal printer
     * @param apply, "discount" or "surcharge"
     * @param receipt_type, receipt type
     * @param r_value, difference to adjust
     */
    private void applyRounding(DeviceFiscalPrinter dfp, String apply, String receipt_type, Double r_value) {

        // With either value missing only a debug log is written; receipt type T, or discount with
        // a negative difference, sends a printTotal with the localized adjust label; surcharge
        // with a positive difference sends a PERCIIBB perception; any other pairing, such as
        // discount with a positive difference on another type, sends nothing.
        if (receipt_type == null || apply == null) {
            XPos.addLoggerDebug(0, "TicketParser -> applyRound(...) : \n"
                    + " receipt_type == " + receipt_type + "\n"
                    + " apply == " + apply);

        } else if (receipt_type.equals("T") || (apply.equals("discount") && r_value < 0)) {
            // descuentos
            dfp.printTotal(parseValidChars(AppLocal.getIntString("round.adjust")), r_value, "round.adjust");

        } else if ((apply.equals("surcharge") && r_value > 0)) {
            // recargo
            dfp.sendPerception(PerceptionsTypes.PERCIIBB, parseValidChars(AppLocal.getIntString("round.adjust")), 0d, r_value);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String s = new String(ch, start, length);
        // Only text inside elements whose attributes were kept in currentAttributes is trimmed,
        // formatted and collected in pendingText. A SAX parser may deliver one element's text in
        // several calls, so the calls are collected and formatted once at the next element boundary.
        if (currentAttributes != null) {
            // formats the text of elements that carry attributes
            rawText = (rawText == null ? new StringBuilder() : rawText).append(DataFormatter.replace(s, "\n", ""));
            return;
        }
        // Without currentAttributes textBuffer receives the raw chunk; otherwise flushText gives
        // it the formatted string.
        if (textBuffer != null) {
            // Text is kept as delivered, newlines included; the fiscal end handlers strip them
            // later where they need to.
            textBuffer.append(s);
        }
    }

    public DeviceTicket getDeviceTicket() {
        return ticket;
    }

    private void flushText() {
        // Does nothing unless raw text is waiting, and relies on currentAttributes still holding
        // the attributes the text was collected under; the result joins pendingText and, when a
        // buffer is open, textBuffer too.
        if (rawText != null) {
            String s = formatText(rawText.toString().trim(), currentAttributes);
            rawText = null;
            pendingText = pendingText == null ? s : pendingText + s;
            if (textBuffer != null) {
                textBuffer.append(s);
            }
        }
    }

    // Tool methods
    private int parseIntOrDefault(String sValue, int iDefault) {
        // Any failure, whether null, non-numeric text or overflow, gives the default; for example
        // "12a" gives the default.
        try {
            return Integer.parseInt(sValue);
        } catch (Exception ex) {
            return iDefault;
        }
    }

    private int parseIntOrZero(String sValue) {
        return parseIntOrDefault(sValue, 0);
    }

    private double parseDoubleOrDefault(String sValue, double dDefault) {
        try {
            // Text that is not a number gives the default.
            return Double.parseDouble(sValue);
        } catch (NumberFormatException eNF) {
            return dDefault;
        }
    }

    private double parseDoubleOrZero(String sValue) {
        return parseDoubleOrDefault(sValue, 0.0);
    }

    private boolean parseBooleanOrDefault(String sValue, boolean bDefault) {
        try {
            // Boolean.parseBoolean gives true only for true in any letter case, and false for null
            // or any other text.
            return Boolean.parseBoolean(sValue);
        } catch (Exception ex) {
            return bDefault;
        }
    }

    private String valueOrDefault(String sValue, String sDefault) {
        // Null and empty both count as absent.
        return sValue == null || sValue.isEmpty() ? sDefault : sValue;
    }

    /**
     * Enumeration for HASAR text styles
     * - Text (Normal)
     * - DobleAncho (Double Width)
     * - Centrado (Centered)
     * - Negrita (Bold)
     */
    public enum HasarTextStyle {

        /**
         * Each constant is a single bit, so styles combine with bitwise OR; double width and bold
         * together give 0x000A.
         */
        NORMAL(0x0001, ""),
        DOBLE_ANCHO(0x0002, "DobleAncho"),
        CENTRADO(0x0004, "Centrado"),
        NEGRITA(0x0008, "Negrita");

        private final int value;
        private final String displayName;

        HasarTextStyle(int value, String displayName) {
            this.value = value;
            this.displayName = displayName;
        }

        public int getValue() {
            return value;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    // Tool methods to format
    private String formatText(String text, Attributes params) {
        // padchar, when present, gives the fill character through its first letter, and align
        // picks right, center or left padding.
        String sPadChar = params.getValue("padchar");
        String sAlign = params.getValue("align");

        boolean dWide = parseBooleanOrDefault(params.getValue("dwide"), false);
        boolean dHigh = parseBooleanOrDefault(params.getValue("dhigh"), false);
        boolean invert = parseBooleanOrDefault(params.getValue("invested"), false);
        boolean color = parseBooleanOrDefault(params.getValue("color"), false);
        boolean bold = parseBooleanOrDefault(params.getValue("bold"), false) || Objects.equals(params.getValue("style"), "bold");
        boolean underline = parseBooleanOrDefault(params.getValue("underline"), false) || Objects.equals(params.getValue("style"), "underline");
        boolean underline2 = Objects.equals(params.getValue("style"), "underline2");
        boolean doubleStrike = Objects.equals(params.getValue("style"), "doublestrike");
        boolean reverse = Objects.equals(params.getValue("style"), "reverse");
        boolean rotate = Objects.equals(params.getValue("style"), "rotate");
        boolean rotate2 = Objects.equals(params.getValue("style"), "rotate2");
        boolean smoothing = Objects.equals(params.getValue("style"), "smoothing");

        boolean bUpper = parseBooleanOrDefault(params.getValue("upper"), false);
        boolean bLower = parseBooleanOrDefault(params.getValue("lower"), false);

        String result;
        // upper wins when both upper and lower are true.
        if (bUpper) {
            result = text.toUpperCase();
        } else if (bLower) {
            result = text.toLowerCase();
        } else {
            result = text;
        }

        // Outside a ticket block the style is built for the fiscal printer's provider; inside a
        // ticket it is built for the device printer and the alignment is updated as well.
        if (state != STATE_TICKET) {
            if (ticket.getFiscalPrinter().getFiscalModel() != null
                    && ticket.getFiscalPrinter().getFiscalModel().getProvider() == FiscalProviders.EPSON_EP) {
                // Each option is its own bit, bold 1, underline 2, double width 4, double height
                // 8, invert 16 and color 32; bold with double height gives 9.
                textStyle = (bold ? 1 : 0)
                        | (underline ? 2 : 0)
                        | (dWide ? 4 : 0)
                        | (dHigh ? 8 : 0)
                        | (invert ? 16 : 0)
                        | (color ? 32 : 0);
            } else if (ticket.getFiscalPrinter().getFiscalModel() != null
                    && ticket.getFiscalPrinter().getFiscalModel().getProvider() == FiscalProviders.HASAR_EP) {
                // Non-empty text gets no NORMAL bit, while empty text gets 1; centered bold
                // double-width text gives 2 plus 4 plus 8, that is 14.
                textStyle = ((result != null && !result.isEmpty()) ? 0 : HasarTextStyle.NORMAL.getValue())
                        | (dWide ? HasarTextStyle.DOBLE_ANCHO.getValue() : 0)
                        | ("center".equalsIgnoreCase(sAlign) ? HasarTextStyle.CENTRADO.getValue() : 0)
                        | (bold ? HasarTextStyle.NEGRITA.getValue() : 0);
            } else {
                // Other providers, or no fiscal model at all, get 1 for bold, else 4 for double
                // width, else 0.
                textStyle = (bold ? 1 : 0);
                textStyle = (!bold && dWide ? 4 : textStyle);
            }
        } else {
            // Uses the same style values as the ticket text start tag, so a formatted ticket text
            // ends with the same textStyle.
            textStyle = (bold ? 1 : 0)
                    | (underline ? 2 : 0)
                    | (underline2 ? 3 : 0)
                    | (doubleStrike ? 4 : 0)
                    | (reverse ? 5 : 0)
                    | (rotate ? 6 : 0)
                    | (rotate2 ? 7 : 0)
                    | (smoothing ? 8 : 0);

            if (null == sAlign) {
                alignment = 0; // left
            } else {
                switch (sAlign) {
                    case "right":
                        alignment = 1;
                        break;
                    case "center":
                        alignment = 2;
                        break;
                    default:
                        alignment = 0;
                        break;
                }
            }
        }

        // When the element has no "length", the default is the text's own length, used as a plain
        // character count. A given length is also a plain count when currentCpl is null or 0.
        String sLength = params.getValue("length");
        int aux = parseIntOrDefault(sLength, result != null ? result.length() : 0);
        int ilength;

        // a length with cpl set is a percentage of the line width
        if (aux != 0 && sLength != null && currentCpl != null && currentCpl != 0) {
            // With currentCpl 48, columns of 40, 40 and 20 percent give 19, 19 and 9; after the
            // third, 1 column is left, so it is added to that column and the three fill 48, while
            // remainingCpl itself keeps the leftover value.
            ilength = currentCpl * aux / 100;
            remainingCpl -= ilength;
            if (remainingCpl > 0 && remainingCpl <= 2) {

                ilength += remainingCpl;
            }
        } else {
            ilength = aux;
        }

        // textLength is overwritten here, so the end tag pads to this computed width rather than
        // the raw attribute.
        textLength = ilength;

        // Without padchar the align helpers' own fill character is used.
        if (sPadChar == null) {
            if ("right".equalsIgnoreCase(sAlign)) {
                result = DeviceTicket.alignRight(result, ilength);
            } else if ("center".equalsIgnoreCase(sAlign)) {
                result = DeviceTicket.alignCenter(result, ilength);
            } else {
                result = DeviceTicket.alignLeft(result, ilength);
            }
        } else if ("right".equalsIgnoreCase(sAlign)) {
            result = DeviceTicket.alignRight(result, ilength, sPadChar.charAt(0));
        } else if ("center".equalsIgnoreCase(sAlign)) {
            result = DeviceTicket.alignCenter(result, ilength, sPadChar.charAt(0));
        } else {
            result = DeviceTicket.alignLeft(result, ilength, sPadChar.charAt(0));
        }

        return result;
    }

    private String stripNewlines(StringBuffer source) {
        // Removes every newline; other whitespace stays.
        return DataFormatter.replace(source.toString(), "\n", "");
    }

    public String parseValidChars(String value) {
        String rvalue = value;

        // When machine.fiscal.invalid_characters is unset, a default list of accented vowels, ñ
        // and the acute accent is stored in the field; each listed character becomes #, so Camión
        // turns into Cami#n.
        invalidChars = invalidChars == null ? "áéíóúñÁÉÍÓÚÑ´" : invalidChars;
        for (int i = 0; i < invalidChars.length(); i++) {
            rvalue = DataFormatter.replace(rvalue, String.valueOf(invalidChars.charAt(i)), "#");
        }
        return rvalue;
    }

    private List<String> splitLines(String texto, Integer len) {
        // Cuts fixed-width pieces from the front until the text runs out or maxLines pieces exist,
        // so text beyond maxLines times len is dropped; empty text gives one empty piece, and 45
        // characters with len 20 and maxLines 3 give pieces of 20, 20 and 5.
        List<String> list = new ArrayList<>();
        do {
            String part;
            if (texto.length() >= len) {
                part = texto.substring(0, len);
                texto = texto.substring(len);
            } else {
                part = texto;
                texto = "";
            }
            list.add(part);
        } while (list.size() < maxLines && !texto.isEmpty());
        return list;
    }

    private List<String> splitByDelimiter(String texto, Integer len, String delimiter) {
        if (!Strings.isNullOrEmpty(delimiter)) {
            List<String> list = new ArrayList<>();

            // String.split treats the delimiter as a regular expression and drops trailing empty
            // pieces; only the first maxLines pieces are kept and none are cut to len, so A;B;C
            // with ; and maxLines 2 gives A and B.
            String[] splitArray = texto.split(delimiter);
            List<String> listSplitArray = new LinkedList<>(Arrays.asList(splitArray));

            for (int i = 0; i < listSplitArray.size() && i < maxLines; i++) {
                list.add(listSplitArray.get(i));
            }
            return list;
        } else {
            return splitLines(texto, len);
        }
    }
}
