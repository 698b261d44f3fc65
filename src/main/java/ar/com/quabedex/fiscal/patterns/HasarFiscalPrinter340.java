package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.factory.FiscalPrinterStatus;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;

import com.telvozo.pos.ticket.type.TicketTypeInfo;

public class HasarFiscalPrinter340 extends HasarFiscalPrinterAdapter {

    public HasarFiscalPrinter340(FiscalProviders.FiscalModelsEnum model, String port, int timeout) {
        super(model, port, timeout);
    }
        
    @Override
    public void endDNFH() {
        // The response's third field is read only after execute. It must therefore be the reply to
        // this 0x81 close, and no other command may be sent in between.
        FiscalPacket fp = fiscalDevice.genRequest(0x81);
        fp.setInt(1, getDocumentCopies());
        execute(fp);
        // Get the ticket number for DNFH Pattern
        fiscalEntity.getTicketInfo().setTicketId(response.getInt(3));
        fiscalEntity.getTicketInfo().setEmitter(emitterNumber);
    }

    @Override
    public boolean isDocumentOpen() {
        boolean result = false;
        // The status is decoded from the response field, not from the packet that getPrinterStatus
        // returns. This relies on that call leaving its reply in response. A null status gives
        // false.
        if(getPrinterStatus() != null) {
            fiscalPrinterStatus = new FiscalPrinterStatus(response, fiscalModel);
            // Either flag counts as open: the plain document flag or the fiscal document flag.
            return  fiscalPrinterStatus.fiscalStatusIsOn(FiscalPrinterStatus.FiscalStatusEnum.DOCUMENT_OPEN)
                    || fiscalPrinterStatus.fiscalStatusIsOn(FiscalPrinterStatus.FiscalStatusEnum.FISCAL_DOCUMENT_OPEN);
        }
        return result;
    }

    @Override
    public void printFiscalLine(String sline) {
        super.printFiscalLine(sline);
    }
   
    @Override
    public double getSubTotal(String description, Boolean printData) {
        // 340 Devuelve el subtotal de la factura
       
        if( this.fiscalEntity.getTicketType().equals(TicketTypeInfo.TICKET_REMITO)) {
            // Los REMITOS no devuelven el subtotal
            return 0;
        }
        return super.getSubTotal(description, printData);
}

    /**
     * 
     * @param sproduct - Detalle del articulo
     * @param dprice - Precio Unitario
     * @param dunits - Cantidad
     * @param taxinfo - Alicuota de IVA
     * @param fixedTax - Impuesto Interno
     * @param isOffer - Si es verdadero se envia la linea como bonificacion
     */
    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer) {                 
        TicketTypeInfo tti = this.fiscalEntity.getTicketType();        
        FiscalPacket fp = null;
        
        // Precio neto sin impuesto interno ni IVA
        double neto = dprice - fixedTax;
        // Example: with dprice 131, fixedTax 10 and taxinfo 0.21, neto is (131 - 10) / 1.21 = 100.
        neto = neto / (1 + taxinfo);

        // Si viene un impuesto fijo tengo que calcular el ratio con el neto que me va a quedar luego de restarle todas las percepciones.
        if(fixedTax > 0){
            // dunits cancels out of this ratio. In the example, 10 / 100 = 0.1, and the next line
            // turns that into 1 / 1.1 = 0.90909091, the factor sent in the +0.00000000 field.
            fixedTax = (fixedTax * dunits) / (neto*dunits);
            fixedTax = 1 / (1 + fixedTax);
        }
        
        // Si es NC o factura tengo que mandarle el precio sin impuesto y me lo calcula el al revez para determinar el total sin los impuestos internos
        if(tti.equals(TicketTypeInfo.TICKET_NCA)|tti.equals(TicketTypeInfo.TICKET_TFA)) dprice = neto;
               
        if(isOffer){
            // 441F y las demas comparten el comando pero el formato de precio es diferente.
            fp = fiscalDevice.genRequest(0x6D);
            fp.setString(1, sproduct);
            // The offer amount is always sent unsigned. Its sign travels in field 4, which is m
            // when dunits or dprice is negative. The 441F uses a wider price format for this command.
            fp.setString(2, Double.valueOf(Math.abs(dprice)),
                    fiscalModel.equals(FiscalProviders.FiscalModelsEnum.HASAR_441F)?"000000000.00":"000000.00");
            fp.setString(3, Double.valueOf(taxinfo*100), "00.00");
            fp.setString(4, dunits < 0 || dprice < 0 ? "m" : "M");
            fp.setString(5, Double.valueOf(fixedTax), "+0.00000000");
            fp.setString(6, "0");
            fp.setString(7, tti.equals(TicketTypeInfo.TICKET_NCA)|tti.equals(TicketTypeInfo.TICKET_TFA)? "D" : "T");
            fp.setString(8, "B");
        }
        else {
            fp = fiscalDevice.genRequest(0x42);
            fp.setString(1, sproduct);
            // The quantity is sent unsigned. A negative dunits is expressed only by the m in field
            // 5.
            fp.setString(2, Double.valueOf( dunits < 0 ? -dunits: dunits), "000.000"); 
            fp.setString(3, Double.valueOf(dprice), "000.00");
            fp.setString(4, Double.valueOf(taxinfo*100), "0.00");
            fp.setString(5, dunits < 0 ? "m" : "M");
            fp.setString(6, Double.valueOf(fixedTax), "+0.00000000");
            fp.setString(7, "0");
            fp.setString(8, tti.equals(TicketTypeInfo.TICKET_NCA)|tti.equals(TicketTypeInfo.TICKET_TFA)? "C" : "T");   
        }

        execute(fp);
    }

    @Override
    public boolean resolveException(Exception e) {
        if (e instanceof FiscalGeneralException) {
            // A FiscalGeneralException raised while the master command is 0x73 returns false. It
            // is not passed to the parent handler.
            int cmd = getMasterCommand().getCommandCode();
            if (cmd == 0x73) {
                return false;
            }
        }
        return super.resolveException(e);
    }

    @Override
    public void setCustomerData() {
        String address;
        FiscalPacket fp = fiscalDevice.genRequest(0x62);
        // Names longer than 29 characters are cut to their first 30. Shorter names are sent
        // unchanged.
        fp.setString(1, fiscalEntity.getName().length() > 29? fiscalEntity.getName().substring(0, 30) : fiscalEntity.getName());
        fp.setString(2, fiscalEntity.getDocumentNumber());
        fp.setString(3, fiscalEntity.getFiscalCondition());
        fp.setString(4, fiscalEntity.getDocumentType());
        // The " - " separator is added only when a city is present. An empty city leaves the
        // address alone.
        address = fiscalEntity.getAddress() + ((fiscalEntity.getCity().length() > 0)? " - " : "") + fiscalEntity.getCity();
        fp.setString(5, address);
        execute(fp);
    }

    @Override
    public void beginReceipt() {     
        FiscalPacket fp = null;
        String letter;

        TicketTypeInfo tti = fiscalEntity.getTicketType();
        // COMMAND: 0x40 ########################################################
        fp = fiscalDevice.genRequest(0x40, tti.getTypeLetter());       
        // Search letter of DocumentType
        switch (tti) {
            case TICKET_TFA: letter = "A"; break;
            case TICKET_TFB: letter = "B"; break;
            case TICKET_NCA: letter = "R"; break; // @TODO: Validar
            case TICKET_NCB: letter = "S"; break;
            case TICKET_NDA: letter = "D"; break;
            case TICKET_NDB: letter = "E"; break;
            // Remitos
            case TICKET_REMITO: letter = "r"; break;
            default: letter = "T"; break;
        }       
        fp.setString(1, letter);
        if(!tti.equals(TicketTypeInfo.TICKET_REMITO)){
            // Si es NC se cancela la peticion del cliente y se abre con el comando 0x80
            if(tti.equals(TicketTypeInfo.TICKET_NCA) | tti.equals(TicketTypeInfo.TICKET_NCB) || tti.equals(TicketTypeInfo.TICKET_REMITO) ) {
                // This cancel and the customer data must go out before execute(fp) opens the
                // document, because execute comes last in both branches.
                sendCMD(0x93, 1, "0"); // Cancela la peticion del cliente
                fp.setCommandCode(0x80);
	    	} 
			// Si no es CF o Remito mandamos el Cliente
			if(!tti.equals(TicketTypeInfo.TICKET_CF)) {
				setCustomerData();
			}
		} else {
            // A remito always sends customer data. After that it sends either the associated
            // document or a cancel, and then it opens with 0x80.
            setCustomerData();
            if(fiscalEntity.isLoadAssociatedDocument()) {
                setEmbarkNumber();
            }
            else {
                sendCMD(0x93, 1, "0"); // Cancela la peticion de datos embarque
            }
			fp.setCommandCode(0x80);
        }
        
        execute(fp);
        // The ticket info is filled only after the open command has run.
        setTicketInfo();       
        // ######################################################## COMMAND: 0x40
    }
    
    protected void setEmbarkNumber() {
        // The pending 0x93 request is cancelled before the new associated document data is sent.
        sendCMD(0x93, 1, "0"); // Cancela la peticion de datos embarque        
        // Seteo de datos embarque
        FiscalPacket fp = fiscalDevice.genRequest(0x93);
        fp.setInt(1, 1); // TODO: Tipo de emicion NORMAL
        fp.setString(2, fiscalEntity.getAsociatedDocumentType());
        fp.setString(3, fiscalEntity.getAsociatedDocumentEmitter());
        fp.setString(4, fiscalEntity.getAsociatedDocumentNumber());
        execute(fp);
    }   

    @Override
    public void beginDNFH() {
        // A DNFH opens through the same path as a receipt, so the letter and customer rules above
        // apply to it.
        beginReceipt();
    }
    
    @Override
    public void printLineDNFH(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit) {
        // The 8-argument form passes "7" as govtIdIva.
        printLineDNFH(sproduct, dprice, dunits, taxinfo, fixedTax, isOffer, bottle, code_unit, "7");
    }

    @Override
    public void printLineDNFH(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit, String govtIdIva) {
        // Only the description and quantity reach the printer. Price, tax, offer and unit
        // arguments are not sent.
        FiscalPacket fp = fiscalDevice.genRequest(0x82);
        fp.setString(1, sproduct);
        fp.setString(2, Double.valueOf(dunits), "00000000.0000000000");
        execute(fp);
    }

    
    @Override
    public void setHeaderTrailer(int line, String data, int style) {
        // Lines 15 and higher are dropped without any error. Only lower line numbers reach the
        // parent.
        if (line < 15) { // 340 solo posee 15 lineas de encabezado
            super.setHeaderTrailer(line, data, style);
        }
    }   
    
    @Override
    public void printTextDNFH(String sline, Integer style) {
        FiscalPacket fp = fiscalDevice.genRequest(0x82);
        fp.setString(1, sline);
        // Free text uses the same 0x82 item command, with a zero quantity.
        fp.setString(2, Integer.valueOf(0), "00000000.0000000000");
        execute(fp);
    }
    
    @Override
    public void setHeaderTrailerDNFH(int line, String data, int style) {
        // The DNFH header goes through the same 15-line limit as the regular header.
        setHeaderTrailer(line, data, style); 
    }
}
