package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.fiscal.device.factory.FiscalProviders;

import java.util.ArrayList;
import java.util.List;

/**
 * Variant that never associates the document with itself.
 */
public class EpsonFiscalPrinter900_VESTA extends EpsonFiscalPrinter900{        

    public EpsonFiscalPrinter900_VESTA(FiscalProviders.FiscalModelsEnum fiscalModel, String port, int timeout,String URL) {
        super(fiscalModel,port, timeout,URL);
    }
    
    public EpsonFiscalPrinter900_VESTA(FiscalProviders.FiscalModelsEnum fiscalModel, String port, int timeout) {
        super(fiscalModel, port, timeout);
    }
    
    @Override
	protected List getLineOriginDocument() {
        
    	/*No se asocia el propio comprobante en el origen de la NCE*/    	
    	return getLineAssociatedDocument(false);    	
	}
	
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
		
		return list;
	}
}
