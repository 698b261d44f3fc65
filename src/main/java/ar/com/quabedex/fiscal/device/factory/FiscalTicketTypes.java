/*
 * Builds, once per printer model, a table from ticket type keys to the one-letter document code
 * that model uses, and answers lookups against it. Three model groups get codes: HASAR_715F,
 * HASAR_715FV1 and HASAR_615F send every listed type as T and TICKET_REMITO as r; EPSON_220F,
 * EPSON_2002F and EPSON_950F use M for credit notes and T otherwise; the two LX300 models use N,
 * D, F and E. Any other model keeps an empty table.
 */
package ar.com.quabedex.fiscal.device.factory;

import ar.com.quabedex.fiscal.device.factory.FiscalProviders.FiscalModelsEnum;
import com.telvozo.pos.ticket.type.TicketTypeInfo;

import java.util.HashMap;
import java.util.Map;

public class FiscalTicketTypes {

    private FiscalModelsEnum model;
    private Map<Integer, String> ticketTypeCodes;

    public FiscalTicketTypes(FiscalModelsEnum model) {
        this.model = model;
        buildTicketTypeCodes();
    }

    /**
     * Models are compared by identity against explicit constants; a model in none of the branches,
     * such as HASAR_1000F, keeps the empty map created here.
     */
    private void buildTicketTypeCodes() {
        ticketTypeCodes = new HashMap<>();

        if (model == FiscalModelsEnum.HASAR_715F
            || model == FiscalModelsEnum.HASAR_715FV1
            || model == FiscalModelsEnum.HASAR_615F) {
            ticketTypeCodes = new HashMap<>();
            ticketTypeCodes.put(TicketTypeInfo.TICKET_CF.getKey(), "T");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_NCA.getKey(), "T");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_NCB.getKey(), "T");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_NDA.getKey(), "T");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_NDB.getKey(), "T");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_NF.getKey(), "T");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_TFA.getKey(), "T");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_TFB.getKey(), "T");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_REMITO.getKey(), "r");
        } else if (model == FiscalModelsEnum.EPSON_220F
            || model == FiscalModelsEnum.EPSON_2002F
            || model == FiscalModelsEnum.EPSON_950F) {
            // This group has no TICKET_REMITO entry, so a lookup for that type returns null.
            ticketTypeCodes.put(TicketTypeInfo.TICKET_CF.getKey(), "T");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_NCA.getKey(), "M");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_NCB.getKey(), "M");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_NDA.getKey(), "T");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_NDB.getKey(), "T");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_NF.getKey(), "T");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_TFA.getKey(), "T");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_TFB.getKey(), "T");
        } else if (model == FiscalModelsEnum.EPSON_LX300F
            || model == FiscalModelsEnum.EPSON_LX300FV1) {
            ticketTypeCodes.put(TicketTypeInfo.TICKET_CF.getKey(), "T");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_NCA.getKey(), "N");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_NCB.getKey(), "N");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_NDA.getKey(), "D");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_NDB.getKey(), "D");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_NF.getKey(), "T");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_TFA.getKey(), "F");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_TFB.getKey(), "F");
            ticketTypeCodes.put(TicketTypeInfo.TICKET_REMITO.getKey(), "E");
        }
    }

    /**
     * Looks the code up by the ticket type's key, returning null for any type the model's table
     * lacks; a null value throws NullPointerException at getKey.
     */
    public String toString(TicketTypeInfo value) {
        return ticketTypeCodes.get(value.getKey());
    }
}
