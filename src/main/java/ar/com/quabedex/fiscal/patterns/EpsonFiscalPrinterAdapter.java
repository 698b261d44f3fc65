/*
 * Drives an Epson-family fiscal printer by building command packets. Each operation asks the
 * fiscal device for a request by command code, fills its numbered fields, sends it through execute
 * or executeOnly, and then reads the reply from the shared response field, which the next command
 * overwrites. The ticket type of the current fiscal entity selects the command family: consumer
 * tickets (TICKET_CF) use codes such as 0x40, 0x42, 0x43, 0x44 and 0x45, and other receipt types
 * use the matching codes 0x20 higher. A receipt runs as setTicketInfo(ticket), beginReceipt,
 * printLine calls, printTotal and endReceipt, because every later step reads the fiscal entity
 * that the first step sets. For non-CF receipts, text lines are buffered in the fiscal-lines list
 * and sent inside the next item packet.
 */
package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.FiscalDeviceTimeoutException;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.factory.FiscalEntity;
import ar.com.quabedex.fiscal.device.factory.FiscalFactory;
import ar.com.quabedex.fiscal.device.factory.FiscalPrinterStatus;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.device.factory.FiscalTicketTypes;
import ar.com.quabedex.fiscal.device.factory.SerialPorts;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.logger.LoggerFactory;
import ar.com.quabedex.perception.PerceptionsTypes;

import com.google.common.base.Throwables;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.type.TicketTypeInfo;
import com.telvozo.pos.util.RoundUtils;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Fields used here but not declared, such as fiscalDevice, response, command, fiscalEntity,
 * emitterCondition, emitterNumber and fiscalPrinterStatus, come from AbstractFiscalPrinter and are
 * shared across the methods of an instance.
 */
public class EpsonFiscalPrinterAdapter extends AbstractFiscalPrinter {

    /**
     * Holds the 0x7F character; the methods below write that same character literally into fields
     * that have no value, such as an empty product name or an empty header line.
     */
    String fieldDelimiter = String.valueOf((char)0x7f);

    /**
     * Builds the device for the given model, port and timeout, and also passes a URL to the
     * factory.
     */
    public EpsonFiscalPrinterAdapter(FiscalProviders.FiscalModelsEnum model, String port, int timeout, String url) {
        fiscalModel = model;
        // The logger is set before the factory is built because the factory receives getLogger()
        // as an argument.
        setLogger(LoggerFactory.getFiscalLogger());
        fiscalDevice = new FiscalFactory(model, port, timeout, getLogger(), url).getSource();
        fiscalTicketType = new FiscalTicketTypes(model);
    }

    /**
     * Works like the URL constructor but hands the factory a null URL.
     */
    public EpsonFiscalPrinterAdapter(FiscalProviders.FiscalModelsEnum model, String port, int timeout) {
        
        fiscalModel = model;
        setLogger(LoggerFactory.getFiscalLogger());
        fiscalDevice = new FiscalFactory(model, port, timeout, getLogger(), null).getSource();
        fiscalTicketType = new FiscalTicketTypes(model);
    }

    @Override
    public String getFiscalName(){
        return fiscalModel.toString();
    }
    
    @Override
    public JComponent getFiscalComponent(){
       return null;
    }      

    @Override
    public FiscalPacket getResponse() {
        return response;
    }

    /**
     * getPrinterStatus sends a status request and leaves its reply in response, which is then
     * decoded for the DOCUMENT_OPEN flag; a null status yields false.
     */
    @Override
    public boolean isDocumentOpen() {
        boolean result = false;
        if(getPrinterStatus()!=null){
            FiscalPrinterStatus fps = new FiscalPrinterStatus(response, fiscalModel);
            result = fps.fiscalStatusIsOn(FiscalPrinterStatus.FiscalStatusEnum.DOCUMENT_OPEN);
        }
        return result;
    }

    @Override
    public boolean isOpen(){
        return fiscalDevice.isOpen();
    }

    /**
     * Opens a receipt for the ticket type of the current fiscal entity, so
     * setTicketInfo(TicketInfo) must have run first; afterwards the new ticket number is read back
     * through setTicketInfo().
     */
    @Override
    public void beginReceipt() {
        TicketTypeInfo tti = fiscalEntity.getTicketType();

        if (tti == TicketTypeInfo.TICKET_CF) {
            execute(fiscalDevice.genRequest(0x40, "C")); //pedir Tckt fiscal partido
        } else {
            // Ticket types that fiscalTicketType cannot map to a printer code are rejected before
            // any packet is sent.
            if (fiscalTicketType.toString(tti) == null) {
            throw new BeanFactoryException(AppLocal.getIntString("message.receipt.type.not.admitted.by.fiscal.printer"));
            }

            // Non-CF receipts need the full customer block: fields 1 to 19 carry the receipt code,
            // letter, copies, the emitter and customer fiscal conditions, name, document and
            // address.
            FiscalPacket fp = fiscalDevice.genRequest(0x60);

            fp.setString(1, fiscalTicketType.toString(tti)); //tipo de comprobante
            fp.setString(2, "C"); //transaccion
            fp.setString(3, tti.getTypeLetter()); //tipo según letra
            fp.setString(4, "1"); //copias
            fp.setString(5, "F"); //estilo fiscal (carat)
            fp.setString(6, "12"); //Tamano de la textura ?
            fp.setString(7, emitterCondition);
            fp.setString(8, fiscalEntity.getFiscalCondition());
            fp.setString(9, fiscalEntity.getName());
            // Fields with no value here (10, 16 and 18) get the 0x7F character instead of an empty
            // string.
            fp.setString(10, String.valueOf((char)0x7F));
            fp.setString(11, fiscalEntity.getDocumentType());
            fp.setString(12, fiscalEntity.getDocumentNumber());
            fp.setString(13, "N");
            fp.setString(14, fiscalEntity.getAddress()); // Street
            // Postal code and city share one field, joined with " - ".
            fp.setString(15, fiscalEntity.getPostal() + " - " + fiscalEntity.getCity()); //City
            fp.setString(16, String.valueOf((char)0x7F)); //Province
            fp.setString(17, "0"); //Country
            fp.setString(18, String.valueOf((char)0x7F)); //email
            fp.setString(19, "C"); //concept

            execute(fp);
        }
        // Must follow the open command, since the ticket number read back belongs to the receipt
        // just opened.
        setTicketInfo();
    }

    @Override
    public void endReceipt() {
        TicketTypeInfo tti = fiscalEntity.getTicketType();
        FiscalPacket fp;
        // Closes with the close command of the matching family; the non-CF close repeats the
        // receipt code and letter used when opening.
        if (tti.equals(TicketTypeInfo.TICKET_CF)) {
            fp = fiscalDevice.genRequest(0x45);
        } else {
            fp = fiscalDevice.genRequest(0x65);
            fp.setString(1, fiscalTicketType.toString(tti));
            fp.setString(2, tti.getTypeLetter());
            fp.setString(3, (String.valueOf((char)0x7F)));
        }

        execute(fp);
    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, int taxinfo) {
        // Widens the integer tax rate to double and continues through the overload chain.
        printLine(sproduct,dprice,dunits, (double) taxinfo);
    }
    
    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo) {
        // Defaults fixedTax to 0.0.
        printLine(sproduct,dprice,dunits, taxinfo,0.0);
    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax) {
        // Defaults isOffer to false.
        printLine(sproduct,dprice,dunits, taxinfo,fixedTax, false);
    }
    
    /**
     * Sends one item line. taxinfo is a fraction such as 0.21, fixedTax is a fixed per-item
     * amount, and the signs of dprice and dunits decide between a normal line and a negative one.
     */
    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax,boolean isOffer) {

        FiscalPacket fp;
        TicketTypeInfo tti = fiscalEntity.getTicketType();
        String del_line = String.valueOf((char)0x7F);
        // A null or empty description is replaced by 0x7F so the field is never sent empty.
        sproduct = (sproduct != null && !sproduct.isEmpty()) ? sproduct : String.valueOf((char)0x7F);
        if (tti.equals(TicketTypeInfo.TICKET_CF)) {
            fp = fiscalDevice.genRequest(0x42);
            fp.setString(1, sproduct);
            // CF items carry field 7 as a number formatted with "0" and field 8 as fixedTax with
            // eight decimals and a dot separator.
            fp.setString(7, 0, "0");
            fp.setString(8, fixedTax, "000.00000000", ".");
        } else {
            fp = fiscalDevice.genRequest(0x62);
            fp.setString(1, sproduct);
            // Extra description fields start as the 0x7F placeholder; lines buffered by
            // printFiscalLine or printLine(List) then replace them from field 8 on, one line per
            // field.
            fp.setString(8, del_line);
            fp.setString(9, del_line);
            fp.setString(10, del_line);
            if (getFiscalLines().size() > 0) {
                List<String> lines = getFiscalLines();
                for (int i = 0; i < lines.size() && i <= 3; i++) {
                    fp.setString((8 + i), lines.get(i));
                }
            }
            fp.setString(7, "0");
            fp.setString(11, "0");
            fp.setString(12, fixedTax, "000.00000000", ".");

            // Emptying the buffer keeps these lines from being repeated on the next item.
            getFiscalLines().clear();
        }
        // A negative quantity or price marks the line "m" (or "R" when isOffer is set); otherwise
        // it is "M". Example: dunits -1 with dprice 10 gives "m", and dunits 2 with dprice 10
        // gives "M".
        if(isOffer){
            fp.setString(5, (dunits < 0.0) || (dprice < 0.0) ? "R" : "M"); //credit or debit or offer        
        }else{
            fp.setString(5, (dunits < 0.0) || (dprice < 0.0) ? "m" : "M"); //credit or debit 
        }

        // Receipt types with openTaxes send a net unit price: dprice 121, fixedTax 0 and taxinfo
        // 0.21 give (121 - 0) / 1.21 = 100. Other types keep the gross price.
        dprice = tti.openTaxes() ? (dprice - fixedTax) / (1.0 + taxinfo) : dprice;

        // Quantities are sent in thousandths of a unit and always positive, since field 5 carries
        // the sign: 2.5 units become 2500 before formatting to eight digits.
        fp.setString(2, Math.abs(dunits) * 1000.0, "00000000"); //units
        // The sign is dropped for the same reason; the price keeps four decimals.
        fp.setString(3, Math.abs(dprice), "#0.0000"); //price  
        // The tax rate goes in hundredths of a percent: 0.21 becomes 2100, formatted to four
        // digits.
        fp.setString(4, taxinfo * 10000.0, "0000"); //tax amount
        fp.setString(6, "0", "00000"); //impuestos internos

        execute(fp);
        
    }

    /**
     * For CF tickets, each line but the last is printed at once as fiscal text and the last
     * becomes the item description; an empty list fails on lines.get(-1). Other types hand the
     * whole list to the item packet through the fiscal-lines buffer and send 0x7F as the
     * description.
     */
    @Override
    public void printLine(List<String> lines, double dprice, double dunits, double taxinfo, double fixedTax,boolean isOffer) {       
        TicketTypeInfo tti = fiscalEntity.getTicketType();
        if (tti.equals(TicketTypeInfo.TICKET_CF)) {
            for(int i=0;i<lines.size()-1;i++){
                printFiscalLine(lines.get(i));
            }
            printLine(lines.get(lines.size()-1), dprice,dunits,taxinfo,fixedTax, isOffer);
        }else{
            setFiscalLines(lines);
            printLine(String.valueOf((char)0x7F), dprice,dunits,taxinfo,fixedTax, isOffer);
        }        
    }

    
    @Override
    public void printMessage(String smessage) {
    }
    
    /**
     * Sends a payment packet (CF) or a total packet (other types); a dpaid of -1.0 turns it into a
     * cancellation, the form cancelDocument uses.
     */
    @Override
    public void printTotal(String sPayment, double dpaid) {
        FiscalPacket fp;
        try{
            TicketTypeInfo tti = fiscalEntity.getTicketType();

            if (tti.equals(TicketTypeInfo.TICKET_CF)) {
                fp = fiscalDevice.genRequest(0x44); //payment method
            } else {
                fp = fiscalDevice.genRequest(0x64); //total
            }
        }catch(NullPointerException npe){
            // Reached when a null pointer arises while choosing the command, such as a missing
            // fiscal entity or ticket type; the entity is rebuilt without a ticket, and sPayment,
            // compared with the CF letter, picks the command instead.
            XPos.addLoggerDebug(0, AppLocal.getIntString("printer.fiscal.want.cancel.document")+" "+sPayment + " " + npe.getMessage());
            fiscalEntity = new FiscalEntity(FiscalProviders.EPSON, null);
            if(sPayment.equals(TicketTypeInfo.TICKET_CF.getTypeLetter()))
               fp = fiscalDevice.genRequest(0x44); //payment method
            else           
               fp = fiscalDevice.genRequest(0x64); //total            
        }

        // -1.0 marks a document cancellation
        if(dpaid == -1.0){
           // A cancellation sends the text "cancel", a zero amount and "C" in place of the payment
           // fields.
           fp.setString(1, "cancel"); 
           fp.setString(2, 0, "0");
           fp.setString(3, "C");
        }else{           
           fp.setString(1, sPayment); 
           // The amount is sent unsigned with two decimals, so -15.5 and 15.5 both become 15.50.
           fp.setString(2, dpaid > 0.0 ? dpaid : -dpaid, "#0.00", ".");
           fp.setString(3, "T");
        }

        execute(fp);
    }

    /**
     * Rounds the amount with RoundUtils first. "round.adjust" sends a rounding adjustment, "R" for
     * a positive amount and "D" otherwise; any other mode goes through printTotal, so a rounded
     * amount of exactly -1.0 there becomes a cancellation.
     */
    @Override
    public void printTotal(String sPayment, double dpaid, String mode) {
        FiscalPacket fp = null;
        fp = fiscalDevice.genRequest(0x44); //payment method
        TicketTypeInfo tti = fiscalEntity.getTicketType();
        dpaid=RoundUtils.round(dpaid);

        if (mode.equals("round.adjust")) {
            // The packet is generated with the CF payment code and switched to the total code for
            // other receipt types.
            fp.setCommandCode(tti.equals(TicketTypeInfo.TICKET_CF) ? 0x44 : 0x64);
            fp.setString(1, sPayment);
            fp.setString(2, dpaid > 0.0 ? dpaid : -dpaid, "#0.00", ".");
            fp.setString(3, dpaid > 0.0 ? "R" : "D");
            execute(fp);
        } else {
            printTotal(sPayment, dpaid);
        }
    }

    /**
     * Runs a Z closing only when FiscalMasterControl reports this printer's serial as fiscalized,
     * and getSerial itself sends a status request first; otherwise an X report is printed instead.
     */
    @Override
    public void printZReport() {
        if (InjectorHolder.getInstance(FiscalMasterControl.class).isFiscalized(getSerial())) {
            execute(fiscalDevice.genRequest(0x39, "Z", "P"));
            fiscalCloseResponse = getResponse();
            // Reply field 10 is in cents: "12345" gives a fiscal_total of 123.45.
            fiscal_total = Double.valueOf(fiscalCloseResponse.getString(10)) / 100;
        } else {
            printXReport();
        }
    }

    @Override
    public void printXReport() {
        execute(fiscalDevice.genRequest(0x39, "X", "P"));
    }

    @Override
    public void printFiscalLine(String sline) {
        // DOnfiscal comment = 0X41
        //DNFH comment 0X61
       
        TicketTypeInfo tti = fiscalEntity.getTicketType();
        // CF tickets print the text at once; other receipt types only buffer it until the next
        // printLine, which sends the buffer and clears it.
        if (tti.equals(TicketTypeInfo.TICKET_CF)) {
            execute(fiscalDevice.genRequest(0x41, sline));
        } else {
            getFiscalLines().add(sline);
        }
    }   
    
    @Override
    public void printFiscalLine(String sline,Integer style) {
        // The style is not sent.
        printFiscalLine(sline);        
    }

    /**
     * Handles only the listed Epson models; for any other model nothing is sent.
     */
    @Override
    public void cancelDocument() {
        if(DataUtils.isInList(fiscalModel,FiscalProviders.FiscalModelsEnum.EPSON_2002F, FiscalProviders.FiscalModelsEnum.EPSON_220F,FiscalProviders.FiscalModelsEnum.EPSON_950F,FiscalProviders.FiscalModelsEnum.EPSON_LX300F,FiscalProviders.FiscalModelsEnum.EPSON_LX300FV1)){
            // Field 3 of the reply reports the open document state and decides how to close it:
            // "O" closes a non-fiscal document, "K" cancels through the CF payment command, and
            // any other state passes field 4 as the payment text of the cancellation.
            FiscalPacket fp = fiscalDevice.genRequest(0x2a, "D"); //aborto facturas
            executeOnly(fp); //estado fiscal abierto                    
            if (response.getString(3).equals("O")) { //estado abierto
                endNonFiscal(); //  cierre no fiscal
            } else {
                switch (response.getString(3)) {
                    case "K":
                        printTotal(TicketTypeInfo.TICKET_CF.getTypeLetter(), -1.0);
                        break;
                    default:
                        printTotal(response.getString(4), -1.0);
                        break;
                }
            }                
        }
    }  

    @Override
    public void beginNonFiscal() {
        execute(fiscalDevice.genRequest(0x48));
    }

    @Override
    public void printNonFiscalLine(String sline) {
        execute(fiscalDevice.genRequest(0x49, sline));
    }
    
    @Override
    public void printNonFiscalLine(String sline , boolean dwide) {
        FiscalPacket fp= fiscalDevice.genRequest(0x49);
        // dwide selects style 0x04; otherwise the style is 0x00.
        fp.setString(1, sline, dwide ? 0x04 : 0x00); 
        execute(fp);
    }
    
    @Override
    public void printNonFiscalLine(String sline , int style) {
        FiscalPacket fp= fiscalDevice.genRequest(0x49);
        fp.setString(1, sline , style); 
        execute(fp);
    }

    @Override
    public void endNonFiscal() {
        execute(fiscalDevice.genRequest(0x4A));
    }

    /**
     * Loads a ticket into a fresh fiscal entity and reads the emitter from a status reply: field 4
     * is the emitter number and field 5 the condition, with "X" mapped to "I". A null ticket, or
     * any failure reading those fields, falls back to emitter -1 with condition "I".
     */
    @Override
    public void setTicketInfo(TicketInfo ticket) {
        if (ticket == null) {
            setEmitterInfo(-1,"I");
            return;
        }
        fiscalEntity = new FiscalEntity(FiscalProviders.EPSON, ticket);
        execute(fiscalDevice.genRequest(0x2a, "C"));
        try {
            setEmitterInfo(response.getInt(4),(!response.getString(5).equals("X")? response.getString(5) : "I"));
            ticket.setEmitter(emitterNumber);
        }catch(Exception ex) {
            setEmitterInfo(-1,"I");
        }
        // Runs after the fallback too, so the entity's ticket info gets whichever emitter number
        // is in force.
        fiscalEntity.getTicketInfo().setEmitter(emitterNumber);

    }

    /**
     * Reads the current ticket number from a status reply, and the field holding it depends on the
     * type: 5 for CF and TFB, 7 for TFA, 12 for NCB and 11 for NCA. Other types leave the ticket
     * id unchanged. Called after a receipt is opened and from resolveException.
     */
    protected void setTicketInfo() {
        sendCMD(0x2a, "A");
        if (DataUtils.isInList(fiscalEntity.getTicketType(), TicketTypeInfo.TICKET_CF, TicketTypeInfo.TICKET_TFB)) {
            fiscalEntity.getTicketInfo().setTicketId(response.getInt(5));
        } else if (fiscalEntity.getTicketType().equals(TicketTypeInfo.TICKET_TFA)) {
            fiscalEntity.getTicketInfo().setTicketId(response.getInt(7));
        } else if (fiscalEntity.getTicketType().equals(TicketTypeInfo.TICKET_NCB)) {
            fiscalEntity.getTicketInfo().setTicketId(response.getInt(12));
        } else if (fiscalEntity.getTicketType().equals(TicketTypeInfo.TICKET_NCA)) {
            fiscalEntity.getTicketInfo().setTicketId(response.getInt(11));
        }
        fiscalEntity.getTicketInfo().setEmitter(emitterNumber);
    }

    @Override
    public String getHeaderTrailer(int line) {
        executeOnly(fiscalDevice.genRequest(0x5e, line));
        return response.getString(3);
    }

    /**
     * Returns the shared response field itself, which the next command replaces.
     */
    @Override
    public FiscalPacket getPrinterStatus() {
        executeOnly(fiscalDevice.genRequest(0x2a, "N"));
        return response;
    }

    @Override
    public void openDrawer() {
      executeOnly(fiscalDevice.genRequest(123)); 
    }    
    
    @Override
    public void setHeaderTrailer(int line, char data) {
        executeOnly(fiscalDevice.genRequest(0x5d, line, data));
    }

    @Override
    public void setHeaderTrailer(int line, String data) {
        // An empty text is sent as the 0x7F character rather than as an empty field.
        if (data.length() == 0) {
            executeOnly(fiscalDevice.genRequest(0x5d, line, (char)0x7f));
        } else {
            executeOnly(fiscalDevice.genRequest(0x5d, line, data));
        }
    }
    
    @Override
    public void setHeaderTrailer(int line, String data, boolean dwide) {
        setHeaderTrailer(line, data, dwide ? 0x04 : 0);
    }
    
    @Override
    public void setHeaderTrailer(int line, String data, int style) {
        // Empty text takes the two-argument path, so the style is not sent.
        if (data.length() == 0) {
            setHeaderTrailer(line, data);
        } else {
            FiscalPacket fp= fiscalDevice.genRequest(0x5d);
            fp.setString(1, String.valueOf(line));
            fp.setString(2, data, style); 
            executeOnly(fp);
        }
    }

    /**
     * Starts from the ticket limit and switches to the document limit only for ticket types with
     * openTaxes; when there is no ticket type, the ticket limit stays.
     */
    @Override
    public double getMaxAmout() {
        double result = fiscalDevice.getMaxTicketAmount();
        TicketTypeInfo tti = fiscalEntity.getTicketType();
        
        if(tti != null){
            if(tti.openTaxes()){
                result = fiscalDevice.getMaxDocumentAmount();
            }else{            
                result = fiscalDevice.getMaxTicketAmount();
            }
        }
        
        return  result;
    }    

    @Override
    public FiscalPacket sendCMD(int cmd, Object... parameters) {
        // Clearing response first means the caller gets null, rather than an earlier reply, when
        // execute leaves no reply.
        response = null;
        execute(fiscalDevice.genRequest(cmd, parameters));
        return response;
    }

    @Override
    public FiscalPacket getPrinterStatus(String mode) {
       throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public Integer getLastZ() {
        Integer result=-1;
        executeOnly(fiscalDevice.genRequest(0x2a, "N"));
        // Parses field 6 of the status reply; a non-numeric field throws NumberFormatException.
        result = Integer.valueOf(response.getString(6));
        return result;
    }

    @Override
    public Integer getNextZ() {
      // Sends its own status request through getLastZ.
      return getLastZ()+1;
    }
    
    /**
     * Adds a discount or surcharge through the payment packet (CF) or the total packet. A negative
     * amount is marked "D" and zero or a positive amount "R", and the value goes in cents without
     * its sign, so -12.34 becomes 1234.
     */
    @Override
    public void generalOffer(String description, double amount) {
      FiscalPacket fp;
      TicketTypeInfo tti = fiscalEntity.getTicketType();
      if (tti.equals(TicketTypeInfo.TICKET_CF)) {
          fp = fiscalDevice.genRequest(0x44); //payment method
      } else {
          fp = fiscalDevice.genRequest(0x64); //total
      }
      
      fp.setString(1, description);
      fp.setString(3, amount < 0 ? "D" : "R");
      fp.setString(2, Math.abs(amount)*100, "#");

      execute(fp);
    }        

    @Override
    public void sendPerception(PerceptionsTypes type,String name, double tax, double total) {
      FiscalPacket fp = fiscalDevice.genRequest(0x66);
      fp.setString(1, name);      
 
      // PERC and PERCIIBB send the total and then the rate, marked "I" and "O"; every other type
      // is marked "T" and sends the rate and then the total. Rates use two decimals and totals
      // eight integer digits.
      if(type == PerceptionsTypes.PERC || type == PerceptionsTypes.PERCIIBB){
          fp.setString(2, type == PerceptionsTypes.PERC ? "I" : "O");
          fp.setString(3, total, "00000000.00", ".");
          fp.setString(4, tax ,"00.00", ".");
      }else{
          fp.setString(2, "T");
          fp.setString(3, tax ,"00.00", ".");
          fp.setString(4, total ,"00000000.00", ".");       
      }   
      
      execute(fp);      
    }

    @Override
    public double getSubTotal(String description,Boolean printData){
      // A null description is sent as an empty one. The packet starts as the CF subtotal and is
      // switched to the other family for non-CF receipts.
      FiscalPacket fp = fiscalDevice.genRequest(0x43, printData ? "P" : "N", description == null ? "" : description);//subtotal
      if(!fiscalEntity.getTicketType().equals(TicketTypeInfo.TICKET_CF)){
          fp.setCommandCode(0x63);
      }
      execute(fp);
      // Reply field 5 is in cents: 25000 gives 250.0.
      return response.getDouble(5)/100;//IMPORTE FINAL
    }
    
    @Override
    public FiscalProviders.FiscalModelsEnum getFiscalModel() {
        return fiscalModel;
    }

    @Override
    public String getPrinterSerial() {
        execute(fiscalDevice.genRequest(0x2a, "N"));
        return response.getString(9);
    }

    @Override
    public Integer getFiscalNumber() {
        // Reads field 4 of the same status query that setTicketInfo(TicketInfo) uses for the
        // emitter number.
        execute(fiscalDevice.genRequest(0x2a, "C"));
        return response.getInt(4);
    }

    @Override
    public Date getDateTime() {
        executeOnly(fiscalDevice.genRequest(0x59));
        // Date and time come back in fields 3 and 4 and are combined by DataUtils.fiscalToDate.
        return DataUtils.fiscalToDate(response.getString(3), response.getString(4));
    }

    @Override
    public void setDateTime(Date date) {
        // "yyMMddHHmmss" yields twelve characters; the first six (yyMMdd) fill field 1 and the
        // last six (HHmmss) fill field 2.
        String d = (new SimpleDateFormat("yyMMddHHmmss")).format(date).toString();
        FiscalPacket fp= fiscalDevice.genRequest(0x58);
        fp.setString(1, d.substring(0, 6));
        fp.setString(2, d.substring(6, 12));
        execute(fp);       
    }

    /**
     * True only when the date-invalid flag is on and no document is open.
     */
    @Override
    public boolean mustCloseFiscalJournal() {
        FiscalPrinterStatus fps = new FiscalPrinterStatus(this.getPrinterStatus(), fiscalModel);        
        if(fps.fiscalStatusIsOn(FiscalPrinterStatus.FiscalStatusEnum.DATE_INVALID) && !fps.fiscalStatusIsOn(FiscalPrinterStatus.FiscalStatusEnum.DOCUMENT_OPEN)){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean isFiscalJournalOpen() {
        FiscalPacket fp = fiscalDevice.genRequest(0x2a);
        executeOnly(fp);
        // Counts the journal as open when field 4 or field 5 of the status reply is non-zero.
        return response.getInt(4) != 0 || response.getInt(5) != 0;
    }

    @Override
    public void verifyFiscalDevice() {}
    
    @Override
    public String getSerial() {
        FiscalPacket fp = fiscalDevice.genRequest(0x2a);
        fp.setString(1, "N");
        executeOnly(fp);       
        // Any failure reading field 9 yields "", which printZReport then passes to
        // FiscalMasterControl.
        try {
            return response.getString(9);
        }catch(Exception ex) {
            return "";
        }       
    }
    
    /**
     * The parent handler gets the first chance, and this method only adds work when the parent
     * returns false. It returns false or throws.
     */
    @Override
    public boolean resolveException(Exception e) {
        try {
            if(!super.resolveException(e)){
                if (e instanceof FiscalGeneralException) {
                   // Uses fiscalPrinterStatus as last decoded, for example by checkWarning; a
                   // general exception is rethrown only when that status reports a command invalid
                   // for the current state, and otherwise the method ends with false.
                   if (fiscalPrinterStatus != null && !fiscalPrinterStatus.getFiscalBadStates().isEmpty()
                         && fiscalPrinterStatus.fiscalStatusIsOn(FiscalPrinterStatus.FiscalStatusEnum.COMMAND_INVALID_FOR_CURRENT_STATE)) {
                     throw (FiscalGeneralException) e;
                    }          
                }else{
                   // Master commands 69 and 101 are 0x45 and 0x65, the two receipt-close codes,
                   // after which the ticket info is read again.
                   int cmd = getMasterCommand().getCommandCode();                
                   if (DataUtils.isInList(cmd, 69, 101)) {
                       setTicketInfo();
                   }                     
                }
            }            
            return false;
        } catch (Exception ex) {
            if(ex instanceof FiscalDeviceTimeoutException){
                throw (FiscalDeviceTimeoutException) ex;
            }else if(ex instanceof FiscalGeneralException){                
                throw (FiscalGeneralException) ex;
            }else{    
                throw new FiscalGeneralException(ex.getMessage(),ex);
            }
        }
    }

    @Override
    public void setInfoBusiness(int line, String data, int style) {}    

    @Override
    public void downloadReportElectronicByDateRange(String startDate, String endDate,String printerId) {}

    @Override
    public void downloadReportElectronicByZRange(String startZ, String endZ,String printerId) {}
    
    @Override
    public void uploadImage(BufferedImage image, String align, String invert) {}    
    
    @Override
    public void sendPayment(String paymentName, double dpaid, String type) {
        // The payment type is not sent, so the call is a plain printTotal.
        printTotal(paymentName, dpaid);
    }
    
    @Override
    public void downloadReportByDateRangeXML(String startDate, String endDate) {}

    @Override
    public void downloadReportByZRangeXML(String startZ, String endZ) {}
    
    @Override
    public void reprintReceipts(String type, int number) {}    

    @Override
    public Map<String, String> getInformationTransactionalMemory() {return null;}
    
   @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle , String code_unit) {
       // bottle and code_unit are not sent to this printer.
       printLine(sproduct, dprice, dunits, taxinfo, fixedTax, isOffer);
    }    
    
   @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle , String code_unit, String govtIdIva) {
       // govtIdIva is dropped as well.
       printLine(sproduct, dprice, dunits, taxinfo, fixedTax, isOffer, bottle, code_unit);
    }       
    
    /**
     * Decodes a fresh status into fiscalPrinterStatus, which resolveException later consults. Low
     * memory takes priority over low battery, and when neither flag is set null is returned.
     */
    @Override
    public String checkWarning() {     
        sendCMD(0x2a, "N"); 
        String msg = null;
        fiscalPrinterStatus = new FiscalPrinterStatus(response, fiscalModel);     
        
        if(fiscalPrinterStatus.getFiscalBadStates().contains(FiscalPrinterStatus.FiscalStatusEnum.MEMORY_LOW)){
           msg = AppLocal.getIntString("fiscal.printer.memorylow") + AppLocal.getIntString("contact.fiscaltechnician");
        }else if(fiscalPrinterStatus.getFiscalBadStates().contains(FiscalPrinterStatus.FiscalStatusEnum.BATTERY_LOW)){
           msg = AppLocal.getIntString("fiscal.printer.batterylow") + AppLocal.getIntString("contact.fiscaltechnician");
        }     
       
        return msg;
    }    
    
    @Override
    public void printSummaryAuditGlobalByZRange(String startZ, String endZ){
        // Audit commands take a start, an end and a mode in field 3: "T" for the summary methods
        // and "D" for the detailed ones. 0x3B works on Z numbers and 0x3A on dates.
        FiscalPacket fp = fiscalDevice.genRequest(0x3B);
        fp.setString(1, startZ);
        fp.setString(2, endZ);        
        fp.setString(3, "T" );
        execute(fp);      
    }
    
    @Override
    public void printSummaryAuditGlobalByZ(String numberZ){
        // A single Z is printed as a range that starts and ends on it.
        printSummaryAuditGlobalByZRange(numberZ,numberZ);
    }
    
    @Override
    public void printSummaryAuditGlobalByDateRange(String startDate, String endDate){
        FiscalPacket fp = fiscalDevice.genRequest(0x3A);
        fp.setString(1, startDate);
        fp.setString(2, endDate);        
        fp.setString(3, "T");
        execute(fp);            
    }
    
    @Override
    public void printDetailedAuditByDateRange(String startDate, String endDate){
        FiscalPacket fp = fiscalDevice.genRequest(0x3A);
        fp.setString(1, startDate);
        fp.setString(2, endDate);        
        fp.setString(3, "D");
        execute(fp);       
    }
    
    @Override
    public void printDetailedAuditByZRange(String startZ, String endZ){
        FiscalPacket fp = fiscalDevice.genRequest(0x3B);
        fp.setString(1, startZ);
        fp.setString(2, endZ);        
        fp.setString(3, "D");
        execute(fp);            
    }
    
    @Override
    public void downloadDetailedAuditByZRange(String startZ, String endZ) {}
    
    @Override
    public void downloadSummaryAuditGlobalByDateRange(String startDate, String endDate) {}

    @Override
    public void downloadSummaryAuditGlobalByZRange(String startZ, String endZ) {
}   
    
    @Override
    public void downloadDetailedAuditByDateRange(String startDate, String endDate) {}    
    
    @Override
    public void downloadZipSummaryAuditGlobalByZRange(String startZ, String endZ) {}

    @Override
    public void sendPerception(PerceptionsTypes type,String name, double tax, double total,String govtId) {
        // govtId is not sent.
        sendPerception(type,name, tax, total);
    } 
    
    @Override
    public void sendPerception(PerceptionsTypes type,String name, double tax, double total,String govtId,double percBase) {
        // govtId and percBase are not sent.
        sendPerception(type,name, tax, total);
    }

    @Override
    public void getConfigMailServer(){}
    
    @Override
    public void setConfigMailServer(String ipServer, String port, String mailResponse) {}
    
    @Override
    public void downloadZipSummaryAuditGlobalByDateRange(String startDate, String endDate) {}

    @Override
    public Map<String,String> getRangeDateByZ(String startZ,String endZ) {return null;}

    @Override
    public Map<String,String> getRangeZByDate(String startDate, String endDate) {return null;}

    @Override
    public void getConfNetwork() {}

    @Override
    public void configDeleteUntilFiscalJournal(String nro) {}

    @Override
    public void setFiscalCondition(String fiscalCondition,Integer typeTFA) {}
    
    @Override
    public void setFiscalCondition(String fiscalCondition) {}

    @Override
    public void beginDNFH(){}

    @Override
    public void printLineDNFH(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle , String code_unit){}

    @Override
    public void printLineDNFH(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle , String code_unit, String govtIdIva){}

    @Override
    public void endDNFH(){}

    @Override
    public void printTextDNFH(String sline, Integer style){}
    
    @Override
    public void setHeaderTrailerDNFH(int line, String data, int style) {}

    @Override
    public void printReceiptConcept(String receiptConcept) { }    
    
    @Override
    protected void handleExceptionDataFieldInvalid(int cmd){
        // Both packets are cloned before handling, which keeps copies of the failing command and
        // its reply.
        FiscalPacket response_Bk = null;
        FiscalPacket command_Bk = null;

        /** Clone FiscalPacket **/
        response_Bk = (FiscalPacket) response.clone();
        command_Bk = (FiscalPacket) command.clone();

        switch (cmd) {
            case 0x60:// ABRIR DOCUMENTO_C_PARTIDO
                String msg = "";
                // The printer's error text in field 3 is shown only when the reply has more than
                // three fields.
                if (response_Bk.getSize() > 3) {
                    msg = response_Bk.getString(3);
                }
                // Throwables.propagate throws, so for this command the break and the parent
                // handler are not reached.
                Throwables.propagate(new FiscalGeneralException(AppLocal.getIntString("message.printererror.checkcustomerdata") + "<br>" + msg));
                break;
            default:
              break;
        }
        super.handleExceptionDataFieldInvalid(cmd);
    }    

    /**
     * Hasar providers query with 0x2A alone and report the inverse of the drawer flag; Epson uses
     * command 42 with "N" and reports the flag as it is; any other provider yields false.
     */
    @Override
    public boolean isDrawerOpen() {
        boolean result = false;
        
        try {
            FiscalPacket fp=null;
            if(DataUtils.isInList(getFiscalModel().getProvider(), FiscalProviders.HASAR, FiscalProviders.HASAR_EP)){
               fp = sendCMD(0x2A);
            }else{
               fp = sendCMD(42, "N"); //pedir STATUS
            }

            FiscalPrinterStatus fps = new FiscalPrinterStatus(fp, getFiscalModel());
            
            if(DataUtils.isInList(getFiscalModel().getProvider(), FiscalProviders.HASAR, FiscalProviders.HASAR_EP)){
               result = !fps.printerStatusIsOn(FiscalPrinterStatus.FiscalStatusEnum.CASH_DRAWER_OPEN);
            }else if(getFiscalModel().getProvider().equals(FiscalProviders.EPSON)){
               result = fps.printerStatusIsOn(FiscalPrinterStatus.FiscalStatusEnum.CASH_DRAWER_OPEN);
            }
            return result;
        } catch (Exception e) {
            // FiscalGeneralException passes through, and any other exception is wrapped in
            // BeanFactoryException.
            if(e instanceof FiscalGeneralException){
                throw e;
            }else{
                throw new BeanFactoryException(e);
            }
        }
    }

    @Override
    public void cancelDownloadReport(){}
    
    @Override
    public SerialPorts getPort(){
       return fiscalDevice.getPort();
    }

    @Override
    public boolean isHttp() {
        // True when the device reports the HTTP port type.
        return getPort().equals(SerialPorts.HTTP);
    }       

    @Override
    public String getVersion() {
        return null;
    }    

    @Override
    public String getFontType() {
        return "";
    }

    @Override
    public void setFontType(String value) {}

    @Override
    public void getFiscalizationData(){}
    
    @Override
    public void getCertificateInfo(){}

}
