package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;

import com.google.common.base.Strings;
import com.telvozo.pos.forms.AppLocal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * El FiscalPrinterInterface admite todos los tipos de facturas pero necesita utilizar diferentes comandos
 * segun sea el tipo de comprobante
 * Factura = A, B y C
 * Ticket = T, Ticket factura = Q, Tique Nota de Debido = d, Tique Nota de Credito = c,
 * Por lo tanto se deberán calcular los comandos que se van a usar para cada caso
 */
public class EpsonFiscalPrinter900 extends EpsonFiscalPrinterAdapterExtendedProtocol{        

    public EpsonFiscalPrinter900(FiscalProviders.FiscalModelsEnum fiscalModel, String port, int timeout,String URL) {
        super(fiscalModel,port, timeout, URL);
    }
    
    public EpsonFiscalPrinter900(FiscalProviders.FiscalModelsEnum fiscalModel, String port, int timeout) {
        super(fiscalModel, port, timeout);
    }

    /**
     * Sends 0x707 with extension 0 and then with extension 1.
     */
    @Override
    public void openDrawer() {

    	execute(fiscalDevice.generateRequest(0x707,0));
    	execute(fiscalDevice.generateRequest(0x707,1));
    }
    
    /**
     * Passing true makes the document associate itself when nothing else is associated.
     */
    @Override
	protected List getLineOriginDocument() {
        
    	/*Con true, si no hay documento asociado se asocia el propio comprobante*/    	
    	return getLineAssociatedDocument(true);    	
	}
	
	/**
	 * En caso de que la recibe no reciba un campo asociado, por ley se debe imprimir la misma factura,
	 * para que no sea observada desde la AFIP
	 */
	@Override
	protected List getLineAssociatedDocument(boolean required) {

    	StringBuilder lineAssociatedDocument = new StringBuilder();
    	List<String> list = new ArrayList<>();
    	
    	/*Carga de la factura que se recibe como parametro, para poder asociar otro documento*/
		if(fiscalEntity.isLoadAssociatedDocument()) {
			
			lineAssociatedDocument.append(fiscalEntity.getAsociatedDocumentType());
			lineAssociatedDocument.append("-");
			lineAssociatedDocument.append(fiscalEntity.getAsociatedDocumentEmitter());
			lineAssociatedDocument.append("-");//TODO: esto podria salir el guion
			lineAssociatedDocument.append(fiscalEntity.getAsociatedDocumentNumber());
			list.add(lineAssociatedDocument.toString());
		}
		
		if(!fiscalEntity.getListDispatchesToInvoice().isEmpty()){
			
			list.addAll(fiscalEntity.getListDispatchesToInvoice(AMOUNT_DISPATCHES_ASSOCIATED));
		}
		
		if(required){
			if(list.isEmpty()){
				list.addAll(associatedMyself());			
			}
		}
		
		return list;
	}
	
    /**
     * Existen dos tipo de fuente: A y B (pasa a tener un tamaño mas chico).
     * Segun protocolo la variable recibida no puede ser mayor a 1
     * 0 = Fuente A
     * 1 = Fuente B
     */
    @Override
    public String getFontType() {
        String font = "";
        FiscalPacket fpResponse = null;
        try {
            fpResponse = fiscalDevice.execute(fiscalDevice.generateRequest(1905));
        } catch (IOException ex) {
            Logger.getLogger(EpsonFiscalPrinter900.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (fpResponse != null) {
            String vResponse = fpResponse.getString(3);
            if (!Strings.isNullOrEmpty(vResponse)) {
                try {
                    int fontResponse = fpResponse.getInt(3);
                    if (fontResponse == 1) {
                        font = "FONT_B";
                    } else if (fontResponse == 0) {
                        font = "FONT_A";
                    }
                } catch (NumberFormatException ex) {
                    XPos.addLoggerDebug(AppLocal.getIntString("fiscal.printer.cannot.read.font"));
                }
            } 
        }
        return font;
    }

    @Override
    public void setFontType(String value){
        
        int cmdExt = 0;
        
        // Only "FONT_B" selects extension 1. Any other value selects font A, and a null value
        // throws NullPointerException.
        if (value.equals("FONT_B")) {
            
            cmdExt = 1;
        }
        execute(fiscalDevice.generateRequest(1904, cmdExt));
    }  
}
