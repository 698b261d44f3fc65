package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;

import com.telvozo.pos.ticket.type.TicketTypeInfo;

/**
 * Same item and customer handling as HasarFiscalPrinter715, but with shorter number formats in the
 * plain item line and with its own Z queries.
 */
public class HasarFiscalPrinter715V1 extends HasarFiscalPrinterAdapter {

    public HasarFiscalPrinter715V1(FiscalProviders.FiscalModelsEnum model, String port, int timeout) {
        super(model, port, timeout);
    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer) {
        FiscalPacket fp = null;
        TicketTypeInfo tti = fiscalEntity.getTicketType();
        // Same derivation as in HasarFiscalPrinter715. With dprice 131, fixedTax 10 and taxinfo
        // 0.21, neto is 100 and the multiplier is 1 / 1.1 = 0.90909091.
        double neto = dprice - fixedTax;
        neto = neto / (1 + taxinfo);

        if (fixedTax > 0) {

            fixedTax = (fixedTax * dunits) / (neto * dunits);
            fixedTax = 1 / (1 + fixedTax);
        }
        dprice = (tti.equals(TicketTypeInfo.TICKET_NCA) | tti.equals(TicketTypeInfo.TICKET_TFA)) ? neto : dprice;// neto para poder hacer notas de credito
        if (isOffer) {
            fp = fiscalDevice.genRequest(0x6D);/// Imprimir Línea de Item con Percepción HASAR
            fp.setString(1, sproduct);                                                  //(1,20) Descripción del ítem

            fp.setString(2, Math.abs(dprice), fiscalModel.equals(FiscalProviders.FiscalModelsEnum.HASAR_441F) ? "000000000.00" : "000000.00");//(2, (IVA incluido) y luego le resto el impuesto fijo por producto por cantidad.

            fp.setString(3, taxinfo * 100, "00.00");                                       //(3) "XXXX,XX" - Valor de la alícuota de IVA
            fp.setString(4, dunits < 0 || dprice < 0 ? "m" : "M");                        //(4,1) "M" suma , "m" resta"
            fp.setString(5, fixedTax, "+0.00000000");                                   //(5,10) "+X.XXXXXXXX" o "-X.XXXXXXXX" Multiplicador entre 0,6 y 1,3 o Monto Fijo
            fp.setString(6, "0");                                                 //(6,1) "0", "1", o "2".  (Opcional)Tipo de impuesto interno
            fp.setString(7, tti.equals(TicketTypeInfo.TICKET_NCA) | tti.equals(TicketTypeInfo.TICKET_TFA) ? "D" : "T");                                 //(7,1)  "A", "a", "B", "b", "T" , "D" (Opcional).Etiqueta impositiva
            fp.setString(8, "B");                                                 //(8,1) "B", Mostrar en factura (Opcional).
        } else {
            fp = fiscalDevice.genRequest(0x42);// Imprimir Línea de Items
            fp.setString(1, sproduct);                                                  //(1,20) Descripción del ítem
            // Quantity and price carry three and two decimals here, against ten and four in
            // HasarFiscalPrinter715.
            fp.setString(2, dunits < 0 ? (-1) * dunits : dunits, "000.000");                   //(2,11) "XXX.XXX"
            fp.setString(3, dprice, "000.00");//hasar 441
            fp.setString(4, taxinfo * 100, "0.00");                                  //(4)0021,00 hasta 0027,50

            fp.setString(5, dunits < 0 ? "m" : "M");                                    //(5,1) "M" suma , "m" resta"
            fp.setString(6, fixedTax, "+0.00000000");                                   //(6,10) (Opcional) "+X.XXXXXXXX" o "-X.XXXXXXXX" Multiplicador entre 0,6 y 1,3 o Monto Fijo
            fp.setString(7, "0");                                                 //(7,1) "0", "1", o "2".  (Opcional)Tipo de impuesto interno
            fp.setString(8, tti.equals(TicketTypeInfo.TICKET_NCA) | tti.equals(TicketTypeInfo.TICKET_TFA) ? "C" : "T");        //(8,1) Tipo de Item ó Alicuota de IVA
        }
        execute(fp);
    }

    @Override
    public void setCustomerData() {
        String name = fiscalEntity.getName();
        String address = fiscalEntity.getAddress().trim() + ((fiscalEntity.getCity().length() > 0) ? " - " : "") + fiscalEntity.getCity().trim();
        // Same 39-character cap as in HasarFiscalPrinter715.
        name = name.length() >= 40 ? name.substring(0, 39) : name;
        address = address.length() >= 40 ? address.substring(0, 39) : address;

        FiscalPacket fp = fiscalDevice.genRequest(0x62);//Configurar Datos del Cliente
        fp.setString(1, name);

        fp.setString(2, fiscalEntity.getDocumentNumber());
        fp.setString(3, fiscalEntity.getFiscalCondition());
        fp.setString(4, fiscalEntity.getDocumentType());
        fp.setString(5, address);//dirección

        execute(fp);
    }

    @Override
    public Integer getLastZ() {
        Integer result = -1;
        // Returns -1 when the reply has fewer than four fields or field 4 is not a whole number.
        executeOnly(fiscalDevice.genRequest(0x37));
        if (response.getSize() >= 4) { //Me fijo que devuelva por lo menos 4 campos
            try {
                result = Integer.valueOf(response.getString(4));
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    @Override
    public Integer getNextZ() {
        // When the last Z is unknown (-1), this gives 0.
        return getLastZ() + 1;
    }
}
