package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;

import com.telvozo.pos.ticket.type.TicketTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class HasarFiscalPrinterPR4 extends HasarFiscalPrinterAdapter{

    public HasarFiscalPrinterPR4(FiscalProviders.FiscalModelsEnum model, String port, int timeout) {
        super(model, port, timeout);
    }

    
    @Override
    public void cancelDocument(){
        // isDocumentOpen must run first, because its status query leaves the response whose field
        // 4 is read next.
        if (isDocumentOpen()) {
            String field = response.getString(4);//status de la impresora fiscal
            List<String> list = new ArrayList<>();
            list.add("03");
            list.add("04");
            list.add("06");
            list.add("07");
            list.add("08");
            list.add("0A");
            list.add("0B");
            list.add("0D");
            list.add("0E");
            list.add("0F");
            list.add("10");
            list.add("11");

            // Characters 3 and 4 of the status field choose the path, so the field needs at least
            // four characters or substring throws.
            if (list.contains(field.substring(2, 4))) {
                FiscalPacket fp = fiscalDevice.genRequest(0x44);//Cancelar Ticket
                fp.setString(1, "cancela");
                fp.setString(2, "0.0");// Es obligatorio
                fp.setString(3, "C");//Tipo de impuesto
                fp.setString(4, "0");//Tipo de impuesto Interno    
                // An error from the item line is swallowed, so the 0x45 cancel is still sent
                // afterwards.
                try {
                    executeOnly(fp);
                } catch (Exception ex) {
                }
                executeOnly(fiscalDevice.genRequest(0x45));//se cancela
            } else {
                // When the code is not in the list, a "5" in the fourth character alone closes a
                // non-fiscal document instead.
                if ("5".equals(field.substring(3, 4))) {
                    endNonFiscal();
                }
            }
        }
    }

    @Override
    public boolean isDocumentOpen() {
        boolean result = false;
        // A null status means the document is treated as not open.
        if (getPrinterStatus() != null) {
            String type = response.getString(2);
            // The document counts as open only when field 2 starts with "36", and that field must
            // hold at least two characters.
            result = "36".equals(type.substring(0, 2));
        }
        return result;
    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer) {
        FiscalPacket fp = null;
        TicketTypeInfo tti = fiscalEntity.getTicketType();
        // Net price and multiplier are derived as in HasarFiscalPrinter715, so 131, 10 and 0.21
        // give 100 and 0.90909091.
        double neto= dprice-fixedTax;
        neto= neto/(1+ taxinfo);
        
        if (fixedTax > 0){
            
            fixedTax = (fixedTax*dunits) / (neto * dunits);
            fixedTax= 1/ (1+ fixedTax);
        }
        dprice= (tti.equals(TicketTypeInfo.TICKET_NCA)|tti.equals(TicketTypeInfo.TICKET_TFA)) ? neto:dprice;// neto para poder hacer notas de credito
        if (isOffer) {
            fp = fiscalDevice.genRequest(0x6D);/// Imprimir Línea de Item con Percepción HASAR
            fp.setString(1, sproduct);                                                  //(1,20) Descripción del ítem
	   
	    fp.setString(2, Math.abs(dprice),fiscalModel.equals(FiscalProviders.FiscalModelsEnum.HASAR_441F)?"000000000.00":"000000.00");//(2, (IVA incluido) y luego le resto el impuesto fijo por producto por cantidad.
	   
            fp.setString(3, taxinfo * 100, "00.00");//0021,00 hasta 0027,50
                                                                            //(3) "XXXX,XX" - Valor de la alícuota de IVA
            fp.setString(4,  dunits<0||dprice<0?"m":"M" );                          //(4,1) "M" suma , "m" resta"
            fp.setString(5, fixedTax, "+0.00000000");                                   //(5,10) "+X.XXXXXXXX" o "-X.XXXXXXXX" Multiplicador entre 0,6 y 1,3 o Monto Fijo
            fp.setString(6, "0");                                                 //(6,1) "0", "1", o "2".  (Opcional)Tipo de impuesto interno
            fp.setString(7, tti.equals(TicketTypeInfo.TICKET_NCA)|tti.equals(TicketTypeInfo.TICKET_TFA) ? "D" : "T");                                 //(7,1)  "A", "a", "B", "b", "T" , "D" (Opcional).Etiqueta impositiva
            fp.setString(8, "B");                                                 //(8,1) "B", Mostrar en factura (Opcional).
        } else {
            fp = fiscalDevice.genRequest(0x42);// Imprimir Línea de Items
            fp.setString(1, sproduct);                                                  //(1,20) Descripción del ítem
            // Quantity and price formats match HasarFiscalPrinter715V1, with three and two
            // decimals.
            fp.setString(2, dunits<0?(-1)*dunits:dunits, "000.000");                 //(2,11) "XXX.XXX"
            fp.setString(3, dprice, "000.00");
            fp.setString(4, taxinfo * 100, "0.00");//0021,00 hasta 0027,50
            
            fp.setString(5, dunits<0?"m":"M" );                                    //(5,1) "M" suma , "m" resta"
            fp.setString(6, fixedTax, "+0.00000000");                                   //(6,10) (Opcional) "+X.XXXXXXXX" o "-X.XXXXXXXX" Multiplicador entre 0,6 y 1,3 o Monto Fijo
            fp.setString(7, "0");                                                 //(7,1) "0", "1", o "2".  (Opcional)Tipo de impuesto interno
            fp.setString(8, tti.equals(TicketTypeInfo.TICKET_NCA)|tti.equals(TicketTypeInfo.TICKET_TFA) ? "C" : "T");                                 //(8,1) Tipo de Item ó Alicuota de IVA
        }
        execute(fp);
    }

    @Override
    public void setCustomerData() {
        FiscalPacket fp = fiscalDevice.genRequest(0x62);//Configurar Datos del Cliente
        // Names longer than 29 characters are cut to their first 30, so at most 30 go out. No
        // address is sent by this model.
        fp.setString(1, (fiscalEntity.getName().length()>29?fiscalEntity.getName().substring(0, 30):fiscalEntity.getName()));
        fp.setString(2, fiscalEntity.getDocumentNumber());
        fp.setString(3, fiscalEntity.getFiscalCondition());
        fp.setString(4, fiscalEntity.getDocumentType());
        execute(fp);
    }
    
    
    
}
