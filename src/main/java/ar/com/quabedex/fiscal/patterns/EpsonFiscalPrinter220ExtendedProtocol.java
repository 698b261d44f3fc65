/*
 * Drives an Epson fiscal printer over the extended protocol, building each request from a
 * principal code and an extension code that getCommadToReceiptPpal and getCommandToReceiptExt
 * derive from the receipt type. A receipt opens with beginReceipt, which then queries the ticket
 * number through setTicketInfo; items go through printLine, discounts through generalOffer,
 * payments through sendPayment and the close through endReceipt. Every method reads the shared
 * response field after executing, so a reply must be read before the next command replaces it.
 * printZReport caches its reply in fiscalCloseResponse, which getLastZ prefers over asking the
 * printer again. Audit reports all pass through sendCommandAummaryAudit with a print-or-download
 * flag.
 */
package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson;
import ar.com.quabedex.fiscal.device.ReturnCodeEnumInterface;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.pos.fiscal.sales.DataFiscalClosedCash;
import ar.com.quabedex.pos.fiscal.sales.DataFiscalClosedCashEpson220_2G;

import com.google.common.base.Throwables;
import com.telvozo.pos.ticket.type.ReceiptTypeInfo;

import java.util.List;

/**
 * El FiscalPrinterInterface admite todos los tipos de facturas pero necesita utilizar diferentes comandos
 * segun sea el tipo de comprobante
 * Factura = A, B , C, E X
 * Ticket = T, Ticket factura = Q, Tique Nota de Debito = D, Nota de Credito = C
 * Por lo tanto se deberán calcular los comandos que se van a usar para cada caso
 * La clase contiene la implementación de la impresora fiscal Epson FX 220 en el
 * protocolo nuevo
 */
public class EpsonFiscalPrinter220ExtendedProtocol extends EpsonFiscalPrinterAdapterExtendedProtocol
{    

    public EpsonFiscalPrinter220ExtendedProtocol(FiscalProviders.FiscalModelsEnum fiscalModel, String port, int timeout, String URL) {
        super(fiscalModel,port, timeout,URL);
    }
    
    public EpsonFiscalPrinter220ExtendedProtocol(FiscalProviders.FiscalModelsEnum fiscalModel, String port, int timeout) {
        super(fiscalModel, port, timeout);
    }

    
    @Override
    public boolean mustCloseFiscalJournal(){
    	
    	// Command 2058 is sent with executeOnly so its return code can be checked here; outside a
    	// fiscal day the answer is false, otherwise field 30 of the reply must be S.
    	executeOnly(fiscalDevice.generateRequest(2058));
        ReturnCodeEnumInterface fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
        
        if (FiscalReturnCodesEpson.FiscalReturnCodesEnum.INVALID_COMMAND_OUTSIDE_FISCAL_DAY.equalsReturnCode(fcenum.getCode())){
        	return false;
        }else{
        
            return response.getString(30).equalsIgnoreCase("S");
            
        }
    }


	@Override
	public Integer getFiscalNumber() {
		
		execute(
				fiscalDevice.generateRequest(1287));
		
		return response.getInt(7);
	}

	@Override
	public void validateResponse(FiscalPacket response) {
		super.validateResponse(response);
		
		// Only the high byte of the master command is compared, so for example 0x0B01 shifts to 11
		// and is checked while 2058 shifts to 8 and is not.
		int cmd = (getMasterCommand().getIntCode(0)) >> 8;
		
		/*Si no puedo emitir una nota provocare la exception.*/
		if(10 == cmd || 11 == cmd || 13 == cmd) {
			
			ReturnCodeEnumInterface fcenum = 
					fiscalReturnCodes.getReturnCode(this.response.getIntCode(2));
			
			if (FiscalReturnCodesEpson.FiscalReturnCodesEnum.OPEN_JOURNAL_REQUIRED.equalsReturnCode(fcenum.getCode())){
				
				// FiscalGeneralException is thrown elsewhere without a throws clause, so it is
				// unchecked and propagate rethrows it unchanged.
				Throwables.propagate(
						new FiscalGeneralException(fcenum.getMessage()));

			}	
		}	
	}
	
	@Override
    public boolean resolveException(Exception ex) {
    	
    	// This method returns true only for OPEN_JOURNAL_REQUIRED, after showing its message;
    	// every other outcome throws, wrapping ex with the printer message when the code is known
    	// or with the exception's own message when it is not.
    	ReturnCodeEnumInterface fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
    	if (null != fcenum) {
        	
            if (FiscalReturnCodesEpson.FiscalReturnCodesEnum.OPEN_JOURNAL_REQUIRED.equalsReturnCode(fcenum.getCode())){            	
            	XPos.messageError(fcenum.getMessage());
            	
            	return true;
            	
            }else{
            	
            	throw new FiscalGeneralException(fcenum.getMessage(), ex);
            }
        	
    	}else{
    		throw new FiscalGeneralException(ex.getMessage(), ex);
    	}    	
	}    
    
    @Override
    public void printZReport(){
    	
    	/*Se imprime el cierre y a continuacion el informe.*/
	    FiscalPacket fp = fiscalDevice.generateRequest(2058/*ZETA*/);    	
	    execute(fp);
	    
	    /*Aqui se carga la respuesta, para luego poder imprimir los totales.*/
	    fiscalCloseResponse = getResponse();
	    
	    // Field 9 holds the total in cents; the cast comes before the division, so 123456 becomes
	    // 1234.56 rather than being truncated.
	    fiscal_total = (double) fiscalCloseResponse.getInt(9)/(100);
	    	    
	    // The closing reply is already cached above, so this second command may overwrite response
	    // without losing the Z data.
	    execute(fiscalDevice.generateRequest(0x801/*INFORME_X*/));
    }

	@Override
	public String getSerial() {
		execute(fiscalDevice.generateRequest(0x20A/*REQUEST_FISCAL_PRINTER_ID*/));		
		return "";
	}

	@Override
	public Integer getLastZ() {

		Integer result = -1;

		// After printZReport has run on this instance, field 5 of its cached reply answers without
		// contacting the printer.
		if(null != fiscalCloseResponse){

			return Integer.valueOf(fiscalCloseResponse.getString(5));
		}
		
		executeOnly(fiscalDevice.generateRequest(2058));
		
    	ReturnCodeEnumInterface fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
    	
    	// -1 signals that no fiscal day is open; a non-numeric field 5 would make Integer.valueOf
    	// throw.
    	if (FiscalReturnCodesEpson.FiscalReturnCodesEnum.INVALID_COMMAND_OUTSIDE_FISCAL_DAY.equalsReturnCode(fcenum.getCode())){
    		
        	return result;
        	
        }else{
        	
            result =  Integer.valueOf(response.getString(5));
        }
        
        return result;
	}

	@Override
	protected void setTicketInfo(){	
				
		FiscalPacket fp = fiscalDevice.generateRequest(2058);
		
		execute(fp);

		// Field 7 of the reply becomes the ticket id, so this must follow the command that opened
		// the receipt.
		fiscalEntity.getTicketInfo().setTicketId(response.getInt(7));
		fiscalEntity.getTicketInfo().setEmitter(emitterNumber);
	}

	@Override
	public void beginReceipt() {

		String documentNumber;
		String documentType;
		StringBuilder lineAssociatedDocument;
		StringBuilder lineOriginDocument;
		
		ReceiptTypeInfo rti = fiscalEntity.getTicketInfo().getReceiptTypeInfo();
		FiscalPacket fp;
		
		int cmdExt = 0;
		
		// Letter T receipts open with the bare command; every other letter sends customer data in
		// fields 1 to 11.
		if(!rti.getLetter().equalsIgnoreCase("T")) {
			
			documentType = "";
			documentNumber = "";
			lineAssociatedDocument = new StringBuilder();
			lineOriginDocument = new StringBuilder();
			
			if(rti.isCredit()){
				
				documentType = fiscalEntity.getDocumentType();
				documentNumber = fiscalEntity.getDocumentNumber();
				
				/*Carga de documentos originales para las Notas de Credito*/
				lineOriginDocument.append(rti.getGovtId()).append("-");
				lineOriginDocument.append(this.emitterNumber).append("-");
				// Credit notes name their origin as government id, emitter and a fixed number, for
				// example 003-2-00000001 when the id is 003 and the emitter is 2.
				lineOriginDocument.append("00000001");
				
			} else{
				
				/*Si el comprobante no esta en la lista se activa la extension 8192.*/
				cmdExt |= (DataUtils.isInList(rti.getGovtId(), 
						"081",
						"001",
						"006",
						"082",
						"111",
						"011",
						"051",
						"118") ? 0 : 8192);
				
				// A document number of "0" leaves the type and number fields empty.
				if(!fiscalEntity.getDocumentNumber().equals("0")){
					
					documentType = fiscalEntity.getDocumentType();
					documentNumber = fiscalEntity.getDocumentNumber();
				}
			}
			
			fp = fiscalDevice.generateRequest(getCommadToReceiptPpal(1,rti),getCommandToReceiptExt(cmdExt));
			fp.setString(1, fiscalEntity.getName());
			fp.setString(2, "");
			fp.setString(3, fiscalEntity.getAddress());
			fp.setString(4, fiscalEntity.getPostal()+" - "+fiscalEntity.getCity());
			fp.setString(5, "");
			
			/*El estandar de facturacion solicita que se le de el nro de documento original*/
				fp.setString(6, documentType);
				fp.setString(7, documentNumber);
			
			fp.setString(8, fiscalEntity.getFiscalCondition());//"IVA Responsable Inscripto"				
			
			if (fiscalEntity.isLoadCustomers()) {
				    
				// When customers are loaded, the associated document field gets the fixed value
				// 901-99998-99999999.
				lineAssociatedDocument.append("901").append("-");
				lineAssociatedDocument.append("99998").append("-");
				lineAssociatedDocument.append("99999999");
			}
			    
			fp.setString(9, lineAssociatedDocument.toString().isEmpty() ? "" : lineAssociatedDocument.toString());
			
			fp.setString(10, "");
			// The last field carries the origin document, set only for credit notes.
			fp.setString(11, lineOriginDocument.toString());
			
		} else{
			
			fp = fiscalDevice.generateRequest(getCommadToReceiptPpal(1,rti));
		}
		
		
		execute(fp);                
        // The ticket info query must come after the receipt is open, since it reads the number of
        // the document just started.
        setTicketInfo();		
	}
    
	@Override
	public void printLine(String sproduct, double dprice, double dunits, double taxinfo,
			double fixedTax, boolean isOffer, boolean bottle, String code_unit) {
		// Delegates with an empty govtIdIva.
		printLine(sproduct, dprice, dunits, taxinfo, fixedTax, isOffer, bottle,code_unit, "");
	}

	@Override
	public void printLine( String sproduct, double dprice, double dunits, double taxinfo,
		double fixedTax, boolean isOffer, boolean bottle, String code_unit, String govtIdIva) {

		FiscalPacket fp;
        
        ReceiptTypeInfo rti = fiscalEntity.getTicketInfo().getReceiptTypeInfo();

            
    	int cmdExt ;
    	
        if (isOffer){
            
        	// The extension code encodes offer and sign: 0 for a plain item, 1 for a negative one,
        	// 3 for a positive offer and 2 for a negative offer.
        	cmdExt =  dunits < 0 || dprice < 0 ? 2 : 3;
        }else{ 
        	
        	cmdExt = (dunits < 0 || dprice < 0 ? 1 : 0);
        }

        fp = fiscalDevice.generateRequest(
        		getCommadToReceiptPpal(2,rti),
        		getCommandToReceiptExt(cmdExt));

        int indexoptionField = 1;
        
        List<String> lines = getFiscalLines();
        
        /*Linea de campo de descripcion.*/
        for (int i = 0; i < lines.size() && i < 4; i++) {
        	
        	//TODO: Verificar si hay necesidad de coser la cadena, si solamente se puede leer 4 el resto se 
        	//ignora.
        	fp.setString(indexoptionField++, lines.get(i));     	

        }
        // The description lines belong to this item only.
        lines.clear();
        
        // Fields 1 to 4 are always sent; with two stored lines, fields 3 and 4 are filled with
        // empty strings.
        while (indexoptionField < 5) {
        	
        	fp.setString(indexoptionField++,"");
        }

        double price;
        
		if(!rti.getLetter().equalsIgnoreCase("T")) {
        
			// Non-T receipts send the net price; for example 121 with rate 0.21 and no fixed tax
			// becomes 100.
			price = (dprice - fixedTax) / (1 + taxinfo);
        } else {
        	
        	price = (dprice);
        }
		
        fp.setString(5, sproduct);
        
        // Quantity and price are scaled by 10000 without a decimal point; 1.5 units becomes
        // 000015000 and a price of 100 becomes 00001000000, while the sign travels in the
        // extension code.
        fp.setString(6, Math.abs(dunits) * 10000, "000000000");        
        fp.setString(7, Math.abs(price) * 10000, "00000000000");
         
        fp.setString(8, taxinfo * 10000, "0000");
        fp.setString(9, fixedTax, "0000000.0000", ".");
        
        //Códido de rubro
        fp.setString(10,"00000000");

        execute(fp);
	}
    
	@Override
    public void endReceipt() {

        FiscalPacket fp;
        
        ReceiptTypeInfo rti = fiscalEntity.getTicketInfo().getReceiptTypeInfo();
        
        // Closes the receipt with all six text fields blank.
        fp = fiscalDevice.generateRequest(getCommadToReceiptPpal(6,rti),getCommandToReceiptExt(2,1));        
        fp.setString(1, "");
        fp.setString(2, "");
        fp.setString(3, "");
        fp.setString(4, "");
        fp.setString(5, "");
        fp.setString(6, "");
        
        execute(fp);
    }

    @Override
    public void printTotal(String sPayment, double dpaid){
    	System.out.println("VERRRRRRRRRRRRRRRR");
        sendPayment(sPayment, dpaid, "");
    }

   	@Override
    public void sendPayment(String paymentName,double dpaid,String type){

   		// An amount of exactly -1 cancels the document instead of registering a payment.
   		if(dpaid == -1){
   			
   			cancelDocument();
   			
   		}else{
	        FiscalPacket fp;
	
	        fiscalEntity.getTicketType();
	
	        int cmdExt = 0;
	        cmdExt = 0;
	
	        fp = fiscalDevice.generateRequest(
	        		getCommadToReceiptPpal(
	        				5,
	        				fiscalEntity.getTicketInfo().getReceiptTypeInfo()),
	        				getCommandToReceiptExt(0));
	        
	
	        fp.setString(1, "");
	        fp.setString(2, paymentName);
	        // The amount is sent unsigned with two decimals, so 150.5 becomes 0000000150.50.
	        fp.setString(3, Math.abs(dpaid), "0000000000.00",".");        
	
	        execute(fp);
   	    }
	}
	
    @Override
    public void generalOffer(String description, double amount) {

        FiscalPacket fp;

        fiscalEntity.getTicketType();
        
        int cmdExt = 0;
        
        // A positive amount selects extension 1; zero and negative amounts use 0, and field 2
        // carries the absolute value in cents, for example 12.34 as 000000001234.
        if (amount > 0) {
        	
            cmdExt = 1;
        }
        
        fp = fiscalDevice.generateRequest(
        		getCommadToReceiptPpal(4,
        				fiscalEntity.getTicketInfo().getReceiptTypeInfo()),
        				getCommandToReceiptExt(cmdExt));
        
        fp.setString(1, description);
        fp.setString(2, Math.abs(amount) * 100, "000000000000");
        
        execute(fp);
    }

    @Override
    public void reprintReceipts(String type,int number) {   	
        // The type argument plays no part; number is used as both ends of the Z range.
        printSummaryAuditGlobalByZRange(number+"", number+"");
    }
   
    @Override
    public void printSummaryAuditGlobalByZ(String numberZ){
    	
    	printSummaryAuditGlobalByZRange(numberZ,numberZ);    	
    }
    
	protected void sendCommandAummaryAudit(int command, String start, String end, int print) {

		// The print argument becomes the extension code; each print and download pair below uses
		// the same command and differs only in this flag.
		FiscalPacket fp = fiscalDevice.generateRequest(
				command, getCommandToReceiptExt(print));

		fp.setString(1, start);
		fp.setString(2, end);

		execute(fp);
	}
    
    @Override
    public void printSummaryAuditGlobalByZRange(String startZ, String endZ){
    	
    	/*El 1 representa que imprima*/
    	sendCommandAummaryAudit(2065, startZ,endZ,1);
	}
    
    @Override
    public void downloadSummaryAuditGlobalByZRange(String startZ, String endZ){
    	
    	// Unlike the detailed downloads, this summary download does not call downloadReport.
    	sendCommandAummaryAudit(2065, startZ,endZ,0);
    }
    
    @Override
    public void printSummaryAuditGlobalByDateRange(String startDate, String endDate){
    	
    	sendCommandAummaryAudit(2064, startDate,endDate,1);
    }
    
    @Override
    public void downloadSummaryAuditGlobalByDateRange(String startDate, String endDate){
    	
    	sendCommandAummaryAudit(2064, startDate,endDate,0);
    }
    
    @Override
    public void printDetailedAuditByDateRange(String startDate, String endDate){
    	
    	sendCommandAummaryAudit(2066, startDate,endDate,1);
    }
    
    @Override
    public void downloadDetailedAuditByDateRange(String startDate, String endDate){
    	
    	sendCommandAummaryAudit(2066, startDate,endDate,0);
    	
    	// The report name joins both bounds, so dates start and end give AuditResumen_start-end.
    	downloadReport("AuditResumen_" + startDate + "-" + endDate, Report.DOWNLOAD_AUDIT);
    }
    
    @Override
    public void printDetailedAuditByZRange(String startZ, String endZ){
    	
    	sendCommandAummaryAudit(2067, startZ,endZ,1);
    }
    
    @Override
    public void downloadDetailedAuditByZRange(String startZ, String endZ){
    	
    	sendCommandAummaryAudit(2067, startZ,endZ,0);
    	
    	downloadReport("AuditResumen_" + startZ + "-" + endZ, Report.DOWNLOAD_AUDIT);
    }	
	

	@Override
	protected DataFiscalClosedCash providerDataFiscalClosedCash() {

        // Each call returns a new instance.
        return new DataFiscalClosedCashEpson220_2G();
	}    

}
