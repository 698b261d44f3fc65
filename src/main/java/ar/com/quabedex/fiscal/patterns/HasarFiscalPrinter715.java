package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.perception.PerceptionsTypes;

import com.telvozo.pos.ticket.type.TicketTypeInfo;

public class HasarFiscalPrinter715 extends HasarFiscalPrinterAdapter {

    public HasarFiscalPrinter715(FiscalProviders.FiscalModelsEnum model, String port, int timeout) {
        super(model, port, timeout);
    }

    @Override
    public  void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer) {
        FiscalPacket fp=null;
        TicketTypeInfo tti = fiscalEntity.getTicketType();
        // Net unit price without fixed tax and VAT, where taxinfo is a fraction. For example,
        // dprice 131 with fixedTax 10 and taxinfo 0.21 gives (131 - 10) / 1.21 = 100.
        double neto= dprice-fixedTax;
        neto= neto/(1+ taxinfo);
        
        if (fixedTax > 0){
            
            // Turns the fixed amount into the multiplier that field 5 expects: 10 / 100 = 0.1,
            // then 1 / 1.1 = 0.90909091. The units cancel out, but zero units give 0/0, which is
            // NaN. A fixedTax of zero or less is sent unchanged.
            fixedTax = (fixedTax*dunits) / (neto * dunits);
            fixedTax= 1/ (1+ fixedTax);
        }
        // Only NCA and TFA get the net price; every other ticket type keeps the VAT-inclusive
        // dprice.
        dprice= (tti.equals(TicketTypeInfo.TICKET_NCA)|tti.equals(TicketTypeInfo.TICKET_TFA)) ? neto:dprice;// neto para poder hacer notas de credito
        if (isOffer) {
            fp = fiscalDevice.genRequest(0x6D);/// Imprimir Línea de Item con Percepción HASAR
            fp.setString(1, sproduct);                                                  //(1,20) Descripción del ítem
	   
	    // The sign is dropped and carried only by the M/m flag taken from dunits or dprice.
	    // HASAR_441F allows nine integer digits, other models six.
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
            // Quantity goes unsigned, so a negative dunits shows only through the "m" flag in
            // field 5.
            fp.setString(2, dunits<0?(-1)*dunits:dunits, "000.0000000000");                 //(2,11) "XXX.XXXXXXXXXX"
            fp.setString(3, dprice, "000.0000");//hasar 715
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
        String name= fiscalEntity.getName();
        // City length is tested before trimming, so a city of only spaces still adds the " - "
        // separator.
        String address=fiscalEntity.getAddress().trim()+((fiscalEntity.getCity().length()>0)?" - ":"")+fiscalEntity.getCity().trim();
        // Values of 40 characters or more are cut to 39, so a 40-character name is sent with 39.
        name= name.length()>=40?name.substring(0, 39): name;
        address= address.length()>=40?address.substring(0, 39): address; 
        
        FiscalPacket fp = fiscalDevice.genRequest(0x62);//Configurar Datos del Cliente
        fp.setString(1, name);
        	
        fp.setString(2, fiscalEntity.getDocumentNumber());
        fp.setString(3, fiscalEntity.getFiscalCondition());
        fp.setString(4, fiscalEntity.getDocumentType());
        fp.setString(5, address);//dirección
       
        execute(fp);
    }   

    @Override
    public void sendPerception(PerceptionsTypes type, String name, double rateIva, double total){
    
        FiscalPacket fp = fiscalDevice.genRequest(0x60);//Imprimir Línea de Percepción
        // Only PERC sends its rate; any other type sends the literal "**.**".
        if (type == PerceptionsTypes.PERC){
            fp.setString(1, rateIva, "00.00");// (1,2) ***,** o fijo 00,00 (XXX,XX) en el caso SUBP
        }else{
            fp.setString(1, "**.**");// (1,2) ***,** o fijo 00,00 (XXX,XX) en el caso SUBP  
        }
        fp.setString(2, name); 
        fp.setString(3, total, "000000.00");//(1) XXXXXX,XX (entero,decimal) - Importe percibido
    
        execute(fp);
    
    }

}
