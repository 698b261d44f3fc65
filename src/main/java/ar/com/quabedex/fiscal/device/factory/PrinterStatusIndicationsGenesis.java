/*
 * Decodes a status reply by reversing both status strings so that positions count from the right,
 * then reading fixed positions into fiscalStatus and printerStatus. Positions 11–10 and 1–0 go
 * through stateFiscal, and positions 9–8 go through fiscalMemoryState. equipmentOperationMode,
 * documentInProgress and stateFiscal add an entry only for the codes they list, so an unknown code
 * adds nothing.
 */
package ar.com.quabedex.fiscal.device.factory;

import ar.com.quabedex.fiscal.device.FiscalPacket;

import java.util.ArrayList;
import java.util.List;

public class PrinterStatusIndicationsGenesis extends AbstractPrinterStatusIndications {

	public PrinterStatusIndicationsGenesis(FiscalPacket fiscalPacket) {
		this.m_fs = new StringBuilder(fiscalPacket.fiscalStatus()).reverse().toString().toCharArray();
		this.m_ps = new StringBuilder(fiscalPacket.printerStatus()).reverse().toString().toCharArray();
		this.fiscalStatus 	= new ArrayList<PrinterStatusIndications.FiscalStatusEnum>();
		this.printerStatus 	= new ArrayList<PrinterStatusIndications.FiscalStatusEnum>();
		buildStatusList();
	}

	@Override
	protected void buildStatusList(){
		//..............  Status of Fiscal Printer ...............
		equipmentOperationMode(byteToInt(m_fs[15], m_fs[14]));
		fiscalStatus.add((m_fs[12] == '0')? FiscalStatusEnum.INACTIVE_TECHNICAL_MODE : FiscalStatusEnum.ACTIVE_TECHNICAL_MODE);
		stateFiscal(fiscalStatus, byteToInt(m_fs[11], m_fs[10]));
		fiscalMemoryState(byteToInt(m_fs[9], m_fs[8]));
		fiscalStatus.add((m_fs[7] == '0')? FiscalStatusEnum.FISCAL_DAY_CLOSED : FiscalStatusEnum.FISCAL_DAY_OPEN);
		
		//..............  Status of Fiscal Documents ...............
		documentInProgress(byteToInt(m_fs[3], m_fs[2], m_fs[1], m_fs[0]));
		
		//..............  Printer status ...............
		printerStatus.add((m_ps[12] == '0')? FiscalStatusEnum.DRAWER_CLOSED : FiscalStatusEnum.DRAWER_OPEN);
		// Of the printer status, only position 12 and the two lowest positions are read.
		stateFiscal(printerStatus, byteToInt(m_ps[1], m_ps[0]));
		return;
	}

	/**
	 * The caller picks the target list, and only code 2 adds OUT_OF_PAPER; if positions 11–10 and
	 * 9–8 are both 2, fiscalStatus gets OUT_OF_PAPER twice.
	 */
	protected void stateFiscal(final List<FiscalStatusEnum> listStatus, int data){
		switch (data){
			case 2: 	listStatus.add(FiscalStatusEnum.OUT_OF_PAPER); 				break;
		}
		return;
	}
	
	@Override
	protected void fiscalMemoryState(int data){
		// Code 2 is handled here; every other code goes to the inherited decoder unchanged.
		switch (data){
			case 2: 	this.fiscalStatus.add(FiscalStatusEnum.OUT_OF_PAPER); 				break;
			default: super.fiscalMemoryState(data);	
		}
		return;
	}

	/* (non-Javadoc)
	 * @see ar.com.quabedex.fiscal.device.factory.PrinterStatusIndications#documentInProgress(int)
	 */
	@Override
	protected void documentInProgress(int data) {
		// With no default, codes 5, 6, 7 and values above 9 add no document entry.
		switch (data){
			case 0: 	this.fiscalStatus.add(FiscalStatusEnum.WITHOUT_DOCUMENT_IN_PROGRESS); 	break;
			case 1: 	this.fiscalStatus.add(FiscalStatusEnum.TICKET_NCT_IN_PROGRESS); 				break;
			case 2: 	this.fiscalStatus.add(FiscalStatusEnum.TICKET_A_B_C_M_IN_PROGRESS);  	break;
			case 3: 	this.fiscalStatus.add(FiscalStatusEnum.TICKET_NC_A_B_C_M_IN_PROGRESS);break;
			case 4: 	this.fiscalStatus.add(FiscalStatusEnum.TICKET_ND_A_B_C_M_IN_PROGRESS);break;
			case 8: 	this.fiscalStatus.add(FiscalStatusEnum.DNFH_REEL_IN_PROGRESS);				break;
			case 9: 	this.fiscalStatus.add(FiscalStatusEnum.DNFH_SLIP_IN_PROGRESS); 				break;
		}
		return;
	}

	@Override
	protected void equipmentOperationMode(int data) {
		// Only codes 1 to 3 add a mode; any other value adds nothing.
		switch (data){
			case 1: 	this.fiscalStatus.add(FiscalStatusEnum.MANUFACTURE_MODE);	break;
			case 2: 	this.fiscalStatus.add(FiscalStatusEnum.TRAINING_MODE); 		break;
			case 3: 	this.fiscalStatus.add(FiscalStatusEnum.FISCAL_MODE);  		break;
		}
		return;
	}
}
