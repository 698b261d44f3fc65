/*
 * Callbacks for device activity: executed commands, status with an integer mask, extended status
 * and timeouts, the last two returning a boolean to the device. The constants are status values.
 */
package ar.com.quabedex.fiscal.device;

public interface FiscalDeviceEventHandler {
	
	void onExecute(FiscalDevice device, FiscalPacket request, FiscalPacket response);
	void onStatus(FiscalDevice device, FiscalPacket response, int statusMask);
	boolean onExtendedStatus(FiscalDevice device, FiscalPacket request, FiscalPacket response);
	boolean onTimeout(FiscalDevice device, FiscalPacket request);

	int	STATUS_NORMAL	= 0;
	int STATUS_WORKING	= 0x12;
	int STATUS_PAPER_OUT = 0x14;
}
