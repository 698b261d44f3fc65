/*
 * Drives the Hasar 441 through the Hasar 715 command set, changing only perception lines and
 * emitter setup. sendPerception fills a perception packet and executes it. setTicketInfo wraps the
 * ticket in a Hasar FiscalEntity, then queries the general configuration for the emitter number,
 * retrying on failure. The resulting emitterNumber is then copied into both the ticket and the
 * entity.
 */
package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.factory.FiscalEntity;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.perception.PerceptionsTypes;

import com.telvozo.pos.ticket.TicketInfo;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * No es EPSON, pero es HASAR, cómo decirlo!!!
 *
 */
public class HasarFiscalPrinter441 extends HasarFiscalPrinter715{

    public HasarFiscalPrinter441(FiscalProviders.FiscalModelsEnum model, String port, int timeout) {
        super(model, port, timeout);
    }

    @Override
    public void sendPerception(PerceptionsTypes type, String name, double rateIva, double total) {
        // Decimal 96 equals 0x60, the command the 715 parent uses; this override differs in the
        // total's width.
        FiscalPacket fp = fiscalDevice.genRequest(96);
        if (type == PerceptionsTypes.PERC) {
            fp.setString(1, rateIva, "00.00");// (1,2) ***,** o fijo 00,00 (XXX,XX) en el caso SUBP
        } else {
            fp.setString(1, "**.**");// (1,2) ***,** o fijo 00,00 (XXX,XX) en el caso SUBP
        }
        fp.setString(2, name); 
        // Allows nine integer digits where the 715 allows six.
        fp.setString(3, total, "000000000.00");//(1) XXXXXXXXX,XX (entero,decimal) - Importe percibido
        execute(fp);
    }

    @Override
    public void setTicketInfo(TicketInfo ticket) {
        if (ticket == null) {
            XPos.addLoggerDebug("Proceso fiscal : Ticket == null, no se puede setear el emitter");
            // With no ticket, no FiscalEntity is built and the printer is not queried.
            setEmitterInfo(-1, "I");// por defecto agrega I
            return ;
        }
        fiscalEntity = new FiscalEntity(FiscalProviders.HASAR, ticket);
        //obtain the emitter, retrying with 500 ms of delay after each failure
        int retry= 5;
        boolean done = false;
        int timeToSleep= 500;
        // The loop runs at most six times (one try, then five retries), sleeping 500 ms after each
        // failure.
        do{
            try {
                FiscalPacket fp = fiscalDevice.genRequest(0x73);// Configuración General Consultar
                execute(fp);
                // Field 7 holds the emitter number and field 10 its letter for this model.
                int emitter = response.getInt(7);
                try {
                    setEmitterInfo(emitter, response.getString(10));//hasar 441
                    done = true;
                } catch (    RuntimeException ex) {
                    try {
                        Thread.sleep(timeToSleep);
                    } catch (InterruptedException ex1) {
                        Logger.getLogger(HasarFiscalPrinter441.class.getName()).log(Level.SEVERE, null, ex1);
                    }
                    done = false;
                }
            } catch (    RuntimeException ex) {
                try {
                    Thread.sleep(timeToSleep);
                } catch (InterruptedException ex1) {
                    Logger.getLogger(HasarFiscalPrinter441.class.getName()).log(Level.SEVERE, null, ex1);
                }
                done = false;
            }
        }while (retry -- > 0 && !done);
        ticket.setEmitter(emitterNumber);
        fiscalEntity.getTicketInfo().setEmitter(emitterNumber);
    }
    
}
