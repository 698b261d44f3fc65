package ar.com.quabedex.fiscal.device.factory;

import ar.com.quabedex.fiscal.device.FiscalPacket;

/**
 * Metodo simple factory.
 *
 */
public class PrinterStatusIndicationsFactory {

	/**
	 * Patron simple factory para crear la respuesa segun el modelo de la impresora
	 * 
	 * @param model
	 * @param fiscalPacket
	 * @return PrinterStatusIndications
	 */
	public PrinterStatusIndications getPrinterStatusIndications(FiscalProviders.FiscalModelsEnum model, FiscalPacket fiscalPacket) {
		// Uses the non-batch parsers.
		return getPrinterStatusIndications(model, fiscalPacket, false);
	}
	
	/**
	 * 
	 * @param model
	 * @param fiscalPacket
	 * @param isBatch
	 * @return PrinterStatusIndications
	 */
	public PrinterStatusIndications getPrinterStatusIndications(FiscalProviders.FiscalModelsEnum model, FiscalPacket fiscalPacket, boolean isBatch) {
		PrinterStatusIndications psi = null;
		// A null model throws NullPointerException, since this is a switch on an enum.
		switch(model) {
			case EPSON_220F_EP: 					psi = new PrinterStatusIndicationsEpson220ExtendedProtocol(fiscalPacket); 	break;
			// These four models share the 900F parsers. isBatch only chooses the batch variant.
			case EPSON_900F_VESTA_v101:
			case EPSON_900F_NEPTUNO_v103:
			case EPSON_900F_v100: 
			case SAM4S_ELLIX40F: 
				{
					if (isBatch) {
						psi = new PrinterStatusIndicationsEPSON_900F_Batch(fiscalPacket);
					} else {
						psi = new PrinterStatusIndicationsEPSON_900F(fiscalPacket);
					}
				}	break;
			case GENESIS_CERES:						psi = new PrinterStatusIndicationsGenesis(fiscalPacket);									break;
			// Any other model returns null, so callers must check the result.
			default:										psi = null;																											break;
		}
		return psi;
	}
}
