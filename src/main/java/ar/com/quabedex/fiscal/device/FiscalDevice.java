/*
 * Declares a fiscal printer connection with open, close and isOpen, packet creation, and two
 * execute forms: one returns a response packet, the other takes the response packet from the
 * caller. It also exposes an event handler and settable maximum document and ticket amounts.
 */
package ar.com.quabedex.fiscal.device;

import java.io.IOException;

public interface FiscalDevice {

	void open() 	throws Exception;
	void close()	throws Exception;
	boolean isOpen();
	void synchronize() throws IOException;
	void	setEventHandler( FiscalDeviceEventHandler eventHandler );
	FiscalDeviceEventHandler getEventHandler();
	FiscalPacket createFiscalPacket();
	FiscalPacket execute(FiscalPacket request) throws IOException;
	void execute(FiscalPacket request, FiscalPacket response) throws IOException;
    double getMaxDocumentAmount();
    double getMaxTicketAmount();
    void setMaxDocumentAmount(double out_fiscalMaxDocumentAmount);
    void setMaxTicketAmount(double out_fiscalMaxTicketAmount);
}
