/*
 * Decodes an extended-protocol status reply into two lists of status flags. The constructor
 * reverses the fiscal and printer status strings into char arrays, creates both lists, and then
 * calls buildStatusList. buildStatusList reads fixed positions of each array and passes the values
 * to the mode, memory, sub-state and document decoders. Every decoder appends to the shared
 * fiscalStatus list, so the order of these calls sets the order of the entries.
 */
package ar.com.quabedex.fiscal.device.factory;

import ar.com.quabedex.fiscal.device.FiscalPacket;

import java.util.ArrayList;

/**
 * The Class PrinterStatusIndicationsEpson220ExtendedProtocol.
 * Clase para interpretar respuesta por Extended Protocol
 * 
 */
public class PrinterStatusIndicationsEpson220ExtendedProtocol extends AbstractPrinterStatusIndications {

	public PrinterStatusIndicationsEpson220ExtendedProtocol (FiscalPacket fiscalPacket){
		// Reversing puts the last character of the status string at index 0, so positions count
		// from the right end; buildStatusList reads up to index 15, so each status string needs at
		// least 16 characters.
		this.m_fs 					= new StringBuilder(fiscalPacket.fiscalStatus()).reverse().toString().toCharArray();
		this.m_ps 					= new StringBuilder(fiscalPacket.printerStatus()).reverse().toString().toCharArray();
		// Both lists must exist before buildStatusList runs, because every decoder appends to
		// them.
		this.fiscalStatus 	= new ArrayList<PrinterStatusIndications.FiscalStatusEnum>();
		this.printerStatus 	= new ArrayList<PrinterStatusIndications.FiscalStatusEnum>();
		buildStatusList();
	}

	/*** (non-Javadoc)
	 * @see ar.com.quabedex.fiscal.device.factory.AbstractPrinterStatusIndications#buildStatusList()
	 */
	@Override
	protected void buildStatusList(){
		//..............  Status of Fiscal Printer ...............
		equipmentOperationMode(byteToInt(m_fs[15], m_fs[14]));
		// Any character other than '0' at a position counts as set, not only '1'.
		fiscalStatus.add((m_fs[12] == '0')? FiscalStatusEnum.INACTIVE_TECHNICAL_MODE : FiscalStatusEnum.ACTIVE_TECHNICAL_MODE);
		fiscalMemoryState(byteToInt(m_fs[11], m_fs[10]));
		
		fiscalStatus.add((m_fs[7] == '0')? FiscalStatusEnum.FISCAL_DAY_CLOSED : FiscalStatusEnum.FISCAL_DAY_OPEN);
		
		//..............  Status of Fiscal Documents ...............
		subStates(byteToInt(m_fs[6], m_fs[5],m_fs[4]));
		// The four characters at positions 3 down to 0 form the document code.
		documentInProgress(byteToInt(m_fs[3], m_fs[2],m_fs[1],m_fs[0]));

		//..............  Printer status ...............
		printerStatus.add((m_ps[15] == '0')? FiscalStatusEnum.PRINTER_ONLINE : FiscalStatusEnum.PRINTER_OFFLINE);
		
		printerStatus.add((m_ps[14] == '0')? FiscalStatusEnum.PRINTER_OK : FiscalStatusEnum.PRINTER_ERROR);
		
		printerStatus.add((m_ps[13] == '0')? FiscalStatusEnum.PRINTER_COVER_CLOSED : FiscalStatusEnum.PRINTER_COVER_OPEN);
		
		printerStatus.add((m_ps[12] == '0')? FiscalStatusEnum.DRAWER_CLOSED : FiscalStatusEnum.DRAWER_OPEN);
		
		// Only the two lowest positions carry paper state; if the value matches neither constant,
		// no paper entry is added.
		int data = byteToInt(m_ps[1], m_ps[0]);
		if (data == FiscalStatusEnum.FEW_PAPER_AVAILABLE.getData()){
			printerStatus.add(FiscalStatusEnum.FEW_PAPER_AVAILABLE);
		}else if (data == FiscalStatusEnum.OUT_OF_PAPER.getData()){
			printerStatus.add(FiscalStatusEnum.OUT_OF_PAPER);
		}

		return;
	}
	/* (non-Javadoc)
	 * @see ar.com.quabedex.fiscal.device.factory.AbstractPrinterStatusIndications#subStates(int)
	 */
	@Override
	protected void subStates(int data){
		// Exactly one entry is added per call: codes 0 to 5 map to named sub-states, and any other
		// value, e.g. 7, adds RESERVED.
		switch (data){
			case 0: this.fiscalStatus.add(FiscalStatusEnum.WITHOUT_SUBSTATES); 				break;
			case 1: this.fiscalStatus.add(FiscalStatusEnum.PORT_SELECTED_AUDIT);				break;
			case 2: this.fiscalStatus.add(FiscalStatusEnum.SCANNER_SETTINGS);						break;
			case 3: this.fiscalStatus.add(FiscalStatusEnum.LOGO_SETTINGS); 							break;
			case 4: this.fiscalStatus.add(FiscalStatusEnum.AUDIT_IN_PROGRESS);	 				break;
			case 5: this.fiscalStatus.add(FiscalStatusEnum.REPORTING_DOWNLOAD_IN_PROGRESS);	break;
			default: this.fiscalStatus.add(FiscalStatusEnum.RESERVED);	
		}
		return;
	}

	@Override
	protected void documentInProgress(int data) {
		// Codes 4, 5, 7 and any value above 9 fall to RESERVED; e.g. 6 adds
		// AUDIT_DOCUMENT_IN_PROGRESS.
		switch (data){
			case 0: 	this.fiscalStatus.add(FiscalStatusEnum.WITHOUT_DOCUMENT_IN_PROGRESS); 	break;
			case 1: 	this.fiscalStatus.add(FiscalStatusEnum.TICKET_NCT_IN_PROGRESS); 				break;
			case 2: 	this.fiscalStatus.add(FiscalStatusEnum.TICKET_A_B_C_M_IN_PROGRESS);  	break;
			case 3: 	this.fiscalStatus.add(FiscalStatusEnum.TICKET_NC_A_B_C_M_IN_PROGRESS);break;
			case 6: 	this.fiscalStatus.add(FiscalStatusEnum.AUDIT_DOCUMENT_IN_PROGRESS);		break;
			case 8: 	this.fiscalStatus.add(FiscalStatusEnum.DNFH_REEL_IN_PROGRESS);				break;
			case 9: 	this.fiscalStatus.add(FiscalStatusEnum.DNFH_SLIP_IN_PROGRESS); 				break;
			default: 	this.fiscalStatus.add(FiscalStatusEnum.RESERVED);										break;
		}
		return;
	}
}
