package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;

import com.google.common.base.Throwables;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.ticket.type.TicketTypeInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * Sends receipts to an Epson fiscal printer. Description lines buffered by printFiscalLine go out
 * with the next printLine.
 */
public class EpsonFiscalPrinterLX300_v1 extends EpsonFiscalPrinterAdapter {
    private List<String> pendingLines = new LinkedList<>();

    public EpsonFiscalPrinterLX300_v1(FiscalProviders.FiscalModelsEnum model, String port, int timeout) {
        super(model, port, timeout);
    }

    @Override
    public void beginReceipt() {
        // Drops lines left from an earlier receipt so they are not attached to this receipt's
        // first item.
        getFiscalLines().clear();
        TicketTypeInfo tti = fiscalEntity.getTicketType();

        FiscalPacket fp = fiscalDevice.genRequest(0x60);
        fp.setString(1, fiscalTicketType.toString(tti));
        fp.setString(2, "C");
        fp.setString(3, tti.getTypeLetter());
        fp.setInt(4, getDocumentCopies());
        fp.setString(5, "F");
        fp.setString(6, "12");
        fp.setString(7, emitterCondition);
        fp.setString(8, fiscalEntity.getFiscalCondition());
        fp.setString(9, fiscalEntity.getName());
        fp.setString(10, "");
        fp.setString(11, fiscalEntity.getDocumentType());
        fp.setString(12, fiscalEntity.getDocumentNumber());
        fp.setString(13, "N");
        fp.setString(14, fiscalEntity.getAddress());
        fp.setString(15, fiscalEntity.getPostal() + " - " + fiscalEntity.getCity());
        fp.setString(16, "");
        fp.setString(17, "0");
        fp.setString(18, "");
        fp.setString(19, "C");

        execute(fp);
        // The ticket id comes from a separate status query, run only after the opening command
        // completed.
        setTicketInfo();
    }

    @Override
    public double getSubTotal(String description, Boolean printData) {
        // Ticket type CF uses command 0x43; every other type sends the same fields as 0x63.
        FiscalPacket fp = fiscalDevice.genRequest(0x43, printData ? "P" : "N", description == null ? "" : description);
        if (!fiscalEntity.getTicketType().equals(TicketTypeInfo.TICKET_CF)) {
            fp.setCommandCode(0x63);
        }
        executeOnly(fp);
        if (isResponseOk(response)) {
            // Field 5 holds hundredths, e.g. "12345" gives 123.45. A rejected reply gives 0, not
            // an exception.
            return response.getDouble(5) / 100;
        }
        return 0d;
    }


    @Override
    public void printFiscalLine(String sline) {
        try {
            getFiscalLines().add(sline);
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }

    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer) {
        TicketTypeInfo tti = fiscalEntity.getTicketType();

        final String del_line = String.valueOf((char) 127);

        // Character 127 fills empty text fields, so a null or empty product name becomes that
        // character.
        sproduct = (sproduct == null || sproduct.isEmpty() ? del_line : sproduct);

        FiscalPacket fp = fiscalDevice.genRequest(0x62);
        fp.setString(7, "0");//general tax rate
        fp.setString(11, "0");//types (normal)
        fp.setString(12, fixedTax, "000.00000000", "."); //nacional tax (in currency)

        // An offer always sends "R"; otherwise "m" marks negative units and "M" zero or positive,
        // as the quantity field is unsigned.
        if (isOffer) {
            fp.setString(5, "R");
        } else {
            fp.setString(5, dunits < 0D ? "m" : "M");
        }

        // Muestro precios con formato del precio unitario
        dprice = tti.openTaxes() ? (dprice - fixedTax) / (1. + taxinfo) : dprice;

        fp.setString(1, sproduct);
        // Absolute units times 1000 in eight digits, e.g. 1.5 gives 00001500.
        fp.setString(2, (dunits < 0 ? -dunits : dunits) * 1000d, "00000000");//quantity
        // Price in hundredths with no decimal point, nine digits: 100 gives 000010000. With
        // openTaxes it is already net, e.g. 122 with fixedTax 1 and rate 0.21 gives 100.
        fp.setString(3, dprice * 100d, "000000000");//unitary price
        // A rate of 0.21 is sent as 2100.
        fp.setString(4, taxinfo * 10000d, "0000");   //iva rate
        fp.setString(6, "0", "00000");//taxes transport multi-line
        fp.setString(8, del_line);//commercial serial
        fp.setString(9, del_line);//commercial serial
        fp.setString(10, del_line);//commercial serial

        if (getFiscalLines().size() > 0) {
            List<String> lines = getFiscalLines();
            // Only the first three buffered lines are copied, into fields 8 to 10; later lines are
            // not sent.
            for (int i = 0; (i < lines.size()); i++) {
                if (i <= 2) {
                    fp.setString(8 + i, lines.get(i));
                }
            }
        }

        // The item packet is sent again after each continuation until the status no longer asks
        // for more data, with no retry limit.
        while (true) {
            executeOnly(fp);
            // Si ademas del comando M se transmitieron mas datos, porque no entraban los datos en un solo paquete, deberá enviarse el comando D.
            if (!needsContinuation()) {
                break;
            }
            sendContinuation();
        }
        // Not reached when a command throws; the lines then stay and attach to the next item
        // unless beginReceipt runs first.
        getFiscalLines().clear();
    }

    @Override
    public void printLine(List<String> lines, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer) {
        // Replaces the buffer; character 127 as product text leaves the description to these
        // lines.
        setFiscalLines(lines);
        printLine(String.valueOf((char) 127), dprice, dunits, taxinfo, fixedTax, isOffer);
    }

    /**
     * Si la impresora queda a la espera de datos adicionales por falta de espacio en el buffer, invierta las posiciones
     * O y P en este campo a fin de indicar que ya no desea seguir transmitiendo más datos.
     *
     * @return true when the status bits of the last response ask for more data
     */
    private boolean needsContinuation() {
        // Each hex digit of status field 2 becomes four bits, most significant first; bits 3, 4
        // and 9 from the left must all be set, e.g. "18C0" gives true. Fewer than three digits
        // throws StringIndexOutOfBoundsException.
        char[] hex = response.getString(2).toCharArray();
        String bytes = "";
        for (int i = 0; i < hex.length; i++) {
            bytes = bytes + DataUtils.padLeft(DataUtils.HexToBinary(String.valueOf(hex[i])), Integer.valueOf(4), "0");
        }
        if (bytes.charAt(3) == '1' && bytes.charAt(4) == '1' && bytes.charAt(9) == '1') {
            return true;
        }
        return false;
    }

    private void sendContinuation() {
        // The same packet goes out twice, first with "T" in field 4, then with "O".
        FiscalPacket fp = fiscalDevice.genRequest(0x5c);
        fp.setString(1, "D"); // Economy memory
        fp.setString(2, "P"); // Send data
        fp.setString(3, "T"); // Transport buffer
        fp.setString(4, "T"); // Still more data
        execute(fp);
        // Now must send "no more data"
        fp.setString(4, "O");
        execute(fp);
    }

    private boolean isResponseOk(FiscalPacket fp) {
        if (fp.getString(1) == null || fp.getString(2) == null) {
            return false;
        }
        if (fp.getString(2).equals("8620")) {
            return false;  //fiscal data record not found
        }
        return true;
    }

    /**
     * Get from response the ticket id and printer emitter id
     */
    @Override
    protected void setTicketInfo() {
        sendCMD(0x2A, "A"); // Current Doc status for internal values
        // The status field holding the id depends on ticket type; other types keep their previous
        // id, while the emitter is always set.
        if (DataUtils.isInList(fiscalEntity.getTicketType(), TicketTypeInfo.TICKET_CF, TicketTypeInfo.TICKET_TFB)) {
            fiscalEntity.getTicketInfo().setTicketId(response.getInt(5)); // last invoice
        } else if (fiscalEntity.getTicketType().equals(TicketTypeInfo.TICKET_TFA)) {
            fiscalEntity.getTicketInfo().setTicketId(response.getInt(7)); // last invoice A
        } else if (fiscalEntity.getTicketType().equals(TicketTypeInfo.TICKET_NCB)) {
            fiscalEntity.getTicketInfo().setTicketId(response.getInt(12)); // last credit note B
        } else if (fiscalEntity.getTicketType().equals(TicketTypeInfo.TICKET_NCA)) {
            fiscalEntity.getTicketInfo().setTicketId(response.getInt(11)); // last credit note A
        }
        fiscalEntity.getTicketInfo().setEmitter(emitterNumber);
    }

    @Override
    public void endReceipt() {
        TicketTypeInfo tti = fiscalEntity.getTicketType();

        FiscalPacket fp = fiscalDevice.genRequest(0x65);
        fp.setString(1, fiscalTicketType.toString(tti));
        fp.setString(2, tti.getTypeLetter());
        fp.setString(3, String.valueOf((char) 127));//flush printer buffer

        execute(fp);
        // An empty field 3 counts as a failure even when execute returned normally.
        if (response.getString(3).isEmpty()) {
            throw Throwables.propagate(new FiscalGeneralException(AppLocal.getIntString("message.printererror")));
        }
    }

    @Override
    public boolean resolveException(Exception e) {
        // Without bad statuses and with end receipt as master command, the exception is thrown on
        // instead of passed to the superclass.
        if (e instanceof FiscalGeneralException && ((FiscalGeneralException) e).getFiscalBadStatuses().isEmpty() && ((FiscalGeneralException) e).getFiscalBadStatuses().isEmpty()) {
            //No fiscal bad statuses reported
            int cmd = getMasterCommand().getCommandCode();
            if (cmd == 0x65) { // end receipt
                throw new FiscalGeneralException(e.getMessage(), e);
            }
        }
        return super.resolveException(e);
    }

    @Override
    public void cancelDocument() {
        // Field 3 picks the close: "O" ends a non-fiscal document, "K" totals with the CF letter,
        // "T" and "M" with the letter from field 4; other states send nothing.
        FiscalPacket fp = fiscalDevice.genRequest(0x2A, "D"); // Document status
        executeOnly(fp);
        if (response.getString(3).equals("O")) {
            endNonFiscal();
        } else {
            switch (response.getString(3)) {
                case "K": // Fiscal
                    printTotal(TicketTypeInfo.TICKET_CF.getTypeLetter(), -1D);
                    break;
                case "T": // Total Add
                case "M": // Total Mount
                    printTotal(response.getString(4), -1D);
                    break;
            }
        }
    }
}
