/*
 * Decodes the two status strings of a fiscal printer reply into named states, reading one
 * character per position and treating '1' as on. A per-model pair of lists, built by
 * loadStatusLists from the model constructor or from setModel, names the state held at each
 * position. The query methods find a state's position in a list with indexOf and read the
 * character at that same position in the matching char array. Each state carries one of the int
 * severity levels, and the bad-state methods return only active states at the fatal, retry or
 * warning levels.
 */
package ar.com.quabedex.fiscal.device.factory;

import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders.FiscalModelsEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FiscalPrinterStatus {

	/**
	 * Severity levels shared by FiscalStatusEnum and by subclasses. The bad-state methods keep
	 * only levels 1, 2 and 3 (CAN_RETRY, IS_FATAL and ONLY_WARN), so states at MUST_CHECK,
	 * DO_NOTHING or DOCUMENT_OPEN are never reported there.
	 */
	public static final int CAN_RETRY = 1;
	public static final int IS_FATAL = 2;
	public static final int ONLY_WARN = 3;
	public static final int MUST_CHECK = 4;
	public static final int DO_NOTHING = 5;
	/**
	 * No FiscalStatusEnum constant uses level 6. Outside the enum the bare name DOCUMENT_OPEN
	 * means this int. Inside the enum body the same name resolves to the enum constant
	 * FiscalStatusEnum.DOCUMENT_OPEN.
	 */
	public static final int DOCUMENT_OPEN = 6;
	/** Enumerado de estado del controlador y el equipo fiscal */
	public enum FiscalStatusEnum {
		AUDIT_PAPER_OFF(IS_FATAL),
		BATTERY_LOW(ONLY_WARN),
		BUFFER_EMPTY(DO_NOTHING),
		BUFFER_FULL(IS_FATAL),
		CASH_ABSENT(DO_NOTHING),
		CASH_DRAWER_OPEN(DO_NOTHING),
		CHECKSUM_ERROR(MUST_CHECK),
		COMMAND_INVALID_FOR_CURRENT_STATE(IS_FATAL),
		COMMAND_UNKNOWN(IS_FATAL),
		COVER_OPEN(CAN_RETRY),
		CUST_PAPER_OFF(CAN_RETRY),
		DATAFIELD_INVALID(IS_FATAL),
		DATE_INVALID(IS_FATAL),
		DOCUMENT_OPEN(MUST_CHECK),
		FISCAL_DOCUMENT_OPEN(MUST_CHECK),
		FRONT_SHEET_PREPARED(DO_NOTHING),
		/**
		 * Marks positions that carry no state. Its DO_NOTHING level keeps it out of every
		 * bad-state result even when its character is '1'.
		 */
		DUMMY(DO_NOTHING),
		MEMORY_CHECKSUM_ERROR(IS_FATAL),
		MEMORY_FULL(IS_FATAL),
		MEMORY_LOW(ONLY_WARN),
		MUST_EMIT_Z_REPORT(IS_FATAL),
		PAPER_ABSENT(CAN_RETRY),
		PAPER_LOW(ONLY_WARN),
		PRINTER_CERTIFIED(MUST_CHECK),
		PRINTER_FISCALIZED(MUST_CHECK),
		PRINTER_ERROR(IS_FATAL),
		PRINTER_OFFLINE(IS_FATAL),
		PRINTER_OK(DO_NOTHING),
		SHEET_IN_PREPARED(MUST_CHECK),
		STATUS_LOGIC_OR(MUST_CHECK),
		TERMINAL_CERTIFIED(MUST_CHECK),
		TERMINAL_FISCALIZED(MUST_CHECK),
		TOTAL_OVERFLOW(IS_FATAL),
		VALIDATE_PAPER_PRESENT(MUST_CHECK),
		WORKING_MEMORY_CHECKSUM_ERROR(IS_FATAL),
		
		/**
		 * Estados propios de la IMPRESORA HASAR 1000F
		 */
		ERROR_ARITHMETIC(IS_FATAL),
		ERROR_STATUS(IS_FATAL),
		ERROR_PARAM(IS_FATAL),
		ERROR_GENERAL(IS_FATAL),
		ERROR_AUDIT_MEMORY(IS_FATAL),
		ERROR_WORK_MEMORY(IS_FATAL),
		ERROR_FISCAL_MEMORY(IS_FATAL),
		PRINTER_IN_PROCESS(CAN_RETRY),
		PAPER_MISSING_JOURNAL(CAN_RETRY),
		RECEIPT_PAPER_MISSING(CAN_RETRY);
		

		/**
		 * Holds one of the severity constants declared above, compared by intValue in the
		 * bad-state methods.
		 */
		private final Integer errLevel;

		FiscalStatusEnum(Integer errLevel) {
			this.errLevel = errLevel;
		}

		/**
		 * Me devuelve el nivel de gravedad del error sobre la impresora
		 */
		public Integer getLevel() {
			return errLevel;
		}	
	}


	/* Estado correspondiente a cada posicion de bit, segun el modelo */	
	private List<FiscalStatusEnum> fiscalStatuses;
	/**
	 * Position i of printerStatuses names the state in printerStatusChars[i], and fiscalStatuses
	 * pairs with fiscalStatusChars the same way. Lookups use indexOf, so for an entry that
	 * repeats, such as DUMMY, only its first position is ever read.
	 */
	private List<FiscalStatusEnum> printerStatuses;

	/**
	 * Stays null when the single-argument constructor is used, until setModel is called.
	 */
	private FiscalProviders.FiscalModelsEnum model;

	/**
	 * Both arrays are taken from the packet once, at construction; setModel changes only the lists
	 * that interpret them.
	 */
	private final char[] fiscalStatusChars;
	private final char[] printerStatusChars;


	/**
	 * Leaves both lists null, so setModel must run before any query or getter that reads them.
	 */
	public FiscalPrinterStatus(FiscalPacket fiscalPacket) {
		this.fiscalStatusChars = fiscalPacket.fiscalStatus().toCharArray();
		this.printerStatusChars = fiscalPacket.printerStatus().toCharArray();
	}

	public FiscalPrinterStatus(FiscalPacket fiscalPacket, FiscalModelsEnum model) {
		this.model = model;
		this.fiscalStatusChars = fiscalPacket.fiscalStatus().toCharArray();
		this.printerStatusChars = fiscalPacket.printerStatus().toCharArray();
		// Calls this class's own private loadStatusLists; a subclass method with the same name
		// does not replace it.
		loadStatusLists(model);
	}

	/**
	 * Devuelve en 1 el estado del bit pasado en el parametro
	 * adicional: si el bit es cero o si no se encuentra, devuelve falso
	 */
	public boolean fiscalStatusIsOn(FiscalStatusEnum status) {
		// The contains check avoids indexing with -1. Each status string needs at least as many
		// characters as the list (16 for every model loaded here), or the array read throws
		// ArrayIndexOutOfBoundsException. Example: for HASAR_330F, DATE_INVALID sits at position
		// 4, so "0000100000000000" gives true.
		if (fiscalStatuses.contains(status)) {
			return (Character.valueOf(fiscalStatusChars[fiscalStatuses.indexOf(status)]).equals('1')); 			
		} else
			return false;
	}

	/**
	 * Devuelve en 1 todos los bits de estado pasados como parámetros
	 * adicional: solo si son todos devuelve verdadero
	 */
	public boolean fiscalStatusAreOn(FiscalStatusEnum ... status) {
		// With no arguments the loop does not run and the result is true; otherwise it stops at
		// the first state that is off.
		boolean result = true;
		for (FiscalStatusEnum ps:status) {
			if (!fiscalStatusIsOn(ps)) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Devuelve en 1 el estado del bit pasado en el parámetro
	 * adicional: si el bit es cero o si no se encuentra, devuelve falso
	 */
	public boolean printerStatusIsOn(FiscalStatusEnum status) {
		// Same lookup against the printer string. Example: for HASAR_615F, CUST_PAPER_OFF is at
		// position 10, so a '1' at character 10 gives true.
		if (printerStatuses.contains(status)) {
			return (Character.valueOf(printerStatusChars[printerStatuses.indexOf(status)]).equals('1')); 			
		} else
			return false;
	}

	/**
	 * Devuelve en 1 todos los bits de estado pasados como parametros
	 * adicional: solo si son todos devuelve verdadero
	 */
	public boolean printerStatusAreOn(FiscalStatusEnum ... status) {
		boolean result = true;
		for (FiscalStatusEnum ps:status) {
			if (!printerStatusIsOn(ps)) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the list itself, so changes made by a caller alter later lookups.
	 */
	public List<FiscalStatusEnum> getFiscalStatuses() {
		return fiscalStatuses;
	}

	public List<FiscalStatusEnum> getPrinterStatuses() {
		return printerStatuses;
	}

	/** 
	 * Devuelve una lista con los estados leidos activos cuyo nivel de severidad sea IS_FATAL, CAN_RETRY u ONLY_WARN
	 */
	public List<FiscalStatusEnum> getFiscalBadStates() {  
		ArrayList<FiscalStatusEnum> result = new ArrayList<>();
		// Walks the enum in declaration order, so results come in that order, not in bit order,
		// and a state listed twice is added at most once. Example: for HASAR_1000F with only
		// fiscal characters 8 and 2 set to '1', MEMORY_FULL (IS_FATAL) is kept and DOCUMENT_OPEN
		// (MUST_CHECK) is dropped.
		for (FiscalStatusEnum fs:FiscalStatusEnum.values()) { 
			if (fiscalStatuses.contains(fs)) {
				if (Character.valueOf(fiscalStatusChars[fiscalStatuses.indexOf(fs)]).equals('1')) {
					// The non-short-circuit | evaluates all three comparisons and gives the same
					// result as ||.
					if (fs.getLevel().intValue() == IS_FATAL | fs.getLevel().intValue() == CAN_RETRY | fs.getLevel().intValue() == ONLY_WARN) 
						result.add(fs);
				}
			}
		}
		return result;
	}

	/** 
	 * Devuelve una lista con los estados leidos activos cuyo nivel de severidad sea IS_FATAL, CAN_RETRY u ONLY_WARN
	 */		
	public List<FiscalStatusEnum> getPrinterBadStates() {
		ArrayList<FiscalStatusEnum> result = new ArrayList<>();
		// Same filter applied to the printer string. Example: for HASAR_1000F with characters 7
		// and 10 on, the result is [COVER_OPEN, RECEIPT_PAPER_MISSING] in enum order.
		for (FiscalStatusEnum ps:FiscalStatusEnum.values()) {
			if (printerStatuses.contains(ps)) {
				if (Character.valueOf(printerStatusChars[printerStatuses.indexOf(ps)]).equals('1')) {
					if (ps.getLevel().intValue() == IS_FATAL | ps.getLevel().intValue() == CAN_RETRY | ps.getLevel().intValue() == ONLY_WARN) 
						result.add(ps);
				}
			}
		}
		return result;
	}

	/**
	 * @return el model
	 */
	public FiscalModelsEnum getModel() {
		return model;
	}

	/**
	 * @param model el model a establecer
	 */
	public void setModel(FiscalModelsEnum model) {
		// Rebuilds the lists for the new model but keeps the characters read at construction. A
		// model outside every group leaves the previous lists, or null, in place.
		this.model = model;
		loadStatusLists(model);
	}

	/**
	 * Matches the model against four groups with DataUtils.isInList, and each group gets two
	 * 16-entry lists. A model in no group leaves both fields unchanged.
	 */
	private void loadStatusLists(FiscalModelsEnum model) {
		//Creo las listas fiscales y de la impresora segun el modelo
		if (DataUtils.isInList(model, FiscalModelsEnum.HASAR_330F, FiscalModelsEnum.HASAR_441F, FiscalModelsEnum.HASAR_615F, FiscalModelsEnum.HASAR_715F, 
				FiscalModelsEnum.HASAR_715FV1, FiscalModelsEnum.HASAR_PR4F, FiscalModelsEnum.HASAR_340)){			
			// Fiscal positions shared by the HASAR models listed above; position 1 carries no
			// state.
			this.fiscalStatuses = new ArrayList<FiscalStatusEnum>(Arrays.asList(
					FiscalStatusEnum.CHECKSUM_ERROR,                //(0)
					FiscalStatusEnum.DUMMY,  			
					FiscalStatusEnum.DOCUMENT_OPEN,
					FiscalStatusEnum.FISCAL_DOCUMENT_OPEN, 
					FiscalStatusEnum.DATE_INVALID,
					FiscalStatusEnum.TERMINAL_FISCALIZED,
					FiscalStatusEnum.TERMINAL_CERTIFIED,
					FiscalStatusEnum.MEMORY_LOW,
					FiscalStatusEnum.MEMORY_FULL,
					FiscalStatusEnum.TOTAL_OVERFLOW,                //(9)
					FiscalStatusEnum.COMMAND_INVALID_FOR_CURRENT_STATE,
					FiscalStatusEnum.DATAFIELD_INVALID,
					FiscalStatusEnum.COMMAND_UNKNOWN,
					FiscalStatusEnum.BATTERY_LOW,
					FiscalStatusEnum.WORKING_MEMORY_CHECKSUM_ERROR, //(14)
					FiscalStatusEnum.MEMORY_CHECKSUM_ERROR          //(15)
					));

			// Positions 2 to 6, 14 and 15 carry no state for these models. COVER_OPEN and
			// CUST_PAPER_OFF are retryable, while AUDIT_PAPER_OFF is fatal.
			this.printerStatuses = new ArrayList<FiscalStatusEnum>(Arrays.asList(
					FiscalStatusEnum.CHECKSUM_ERROR,                //(0)
					FiscalStatusEnum.CASH_DRAWER_OPEN,
					FiscalStatusEnum.DUMMY,  			            //(2)
					FiscalStatusEnum.DUMMY,                         //(3)
					FiscalStatusEnum.DUMMY,    			            //(4)
					FiscalStatusEnum.DUMMY,      		            //(5)
					FiscalStatusEnum.DUMMY,      		            //(6)
					FiscalStatusEnum.COVER_OPEN,
					FiscalStatusEnum.BUFFER_EMPTY,
					FiscalStatusEnum.BUFFER_FULL,
					FiscalStatusEnum.CUST_PAPER_OFF,                //(10)
					FiscalStatusEnum.AUDIT_PAPER_OFF,
					FiscalStatusEnum.PRINTER_OFFLINE,
					FiscalStatusEnum.PRINTER_ERROR,
					FiscalStatusEnum.DUMMY,	//(14)
					FiscalStatusEnum.DUMMY	//(15)
				));

		} else if (DataUtils.isInList(model,FiscalModelsEnum.EPSON_220F, 
				FiscalModelsEnum.EPSON_2002F, 
				FiscalModelsEnum.EPSON_950F)){
			// Identical to the HASAR fiscal layout except that position 1 is SHEET_IN_PREPARED.
			this.fiscalStatuses = new ArrayList<FiscalStatusEnum>(Arrays.asList(
					FiscalStatusEnum.CHECKSUM_ERROR,                //(0)
					FiscalStatusEnum.SHEET_IN_PREPARED,  			
					FiscalStatusEnum.DOCUMENT_OPEN,
					FiscalStatusEnum.FISCAL_DOCUMENT_OPEN, 
					FiscalStatusEnum.DATE_INVALID,
					FiscalStatusEnum.TERMINAL_FISCALIZED,
					FiscalStatusEnum.TERMINAL_CERTIFIED,
					FiscalStatusEnum.MEMORY_LOW,
					FiscalStatusEnum.MEMORY_FULL,
					FiscalStatusEnum.TOTAL_OVERFLOW,                //(9)
					FiscalStatusEnum.COMMAND_INVALID_FOR_CURRENT_STATE,
					FiscalStatusEnum.DATAFIELD_INVALID,
					FiscalStatusEnum.COMMAND_UNKNOWN,
					FiscalStatusEnum.BATTERY_LOW,
					FiscalStatusEnum.WORKING_MEMORY_CHECKSUM_ERROR, //(14)
					FiscalStatusEnum.MEMORY_CHECKSUM_ERROR          //(15)
					));

			// Differs from the HASAR printer layout: PAPER_ABSENT at 1, CASH_DRAWER_OPEN at 3,
			// sheet states at 6 and 7, and PAPER_LOW (a warning) at 10.
			this.printerStatuses = new ArrayList<FiscalStatusEnum>(Arrays.asList(
					FiscalStatusEnum.CHECKSUM_ERROR,                //(0)
					FiscalStatusEnum.PAPER_ABSENT,
					FiscalStatusEnum.DUMMY,  			            //(2)
					FiscalStatusEnum.CASH_DRAWER_OPEN,             
					FiscalStatusEnum.DUMMY,    			            //(4)
					FiscalStatusEnum.DUMMY,      		            //(5)
					FiscalStatusEnum.FRONT_SHEET_PREPARED,          //(6)
					FiscalStatusEnum.SHEET_IN_PREPARED,
					FiscalStatusEnum.BUFFER_EMPTY,
					FiscalStatusEnum.BUFFER_FULL,
					FiscalStatusEnum.PAPER_LOW,                     //(10)
					FiscalStatusEnum.DUMMY,
					FiscalStatusEnum.PRINTER_OFFLINE,
					FiscalStatusEnum.PRINTER_ERROR,
					FiscalStatusEnum.DUMMY,	//(14)
					FiscalStatusEnum.DUMMY	//(15)
				));

		} else if (DataUtils.isInList(model,FiscalModelsEnum.EPSON_LX300F,
				FiscalModelsEnum.EPSON_LX300FV1)){
			// Same fiscal layout as the HASAR group.
			this.fiscalStatuses = new ArrayList<FiscalStatusEnum>(Arrays.asList(
					FiscalStatusEnum.CHECKSUM_ERROR,                //(0)
					FiscalStatusEnum.DUMMY,  			
					FiscalStatusEnum.DOCUMENT_OPEN,
					FiscalStatusEnum.FISCAL_DOCUMENT_OPEN, 
					FiscalStatusEnum.DATE_INVALID,
					FiscalStatusEnum.TERMINAL_FISCALIZED,
					FiscalStatusEnum.TERMINAL_CERTIFIED,
					FiscalStatusEnum.MEMORY_LOW,
					FiscalStatusEnum.MEMORY_FULL,
					FiscalStatusEnum.TOTAL_OVERFLOW,                //(9)
					FiscalStatusEnum.COMMAND_INVALID_FOR_CURRENT_STATE,
					FiscalStatusEnum.DATAFIELD_INVALID,
					FiscalStatusEnum.COMMAND_UNKNOWN,
					FiscalStatusEnum.BATTERY_LOW,
					FiscalStatusEnum.WORKING_MEMORY_CHECKSUM_ERROR, //(14)
					FiscalStatusEnum.MEMORY_CHECKSUM_ERROR          //(15)
					));

			// VALIDATE_PAPER_PRESENT fills positions 4 and 5, but indexOf makes every lookup read
			// only character 4.
			this.printerStatuses = new ArrayList<FiscalStatusEnum>(Arrays.asList(
					FiscalStatusEnum.CHECKSUM_ERROR,                //(0)
					FiscalStatusEnum.PAPER_ABSENT,
					FiscalStatusEnum.DUMMY,  			            //(2)
					FiscalStatusEnum.DUMMY,             
					FiscalStatusEnum.VALIDATE_PAPER_PRESENT,    	//(4) 
					FiscalStatusEnum.VALIDATE_PAPER_PRESENT,     	//(5)
					FiscalStatusEnum.FRONT_SHEET_PREPARED,          //(6)
					FiscalStatusEnum.SHEET_IN_PREPARED,
					FiscalStatusEnum.BUFFER_EMPTY,
					FiscalStatusEnum.BUFFER_FULL,
					FiscalStatusEnum.DUMMY,                         //(10)
					FiscalStatusEnum.DUMMY,
					FiscalStatusEnum.PRINTER_OFFLINE,
					FiscalStatusEnum.PRINTER_ERROR,
					FiscalStatusEnum.DUMMY,	//(14)
					FiscalStatusEnum.DUMMY	//(15)
				));

		} else if (DataUtils.isInList(model,FiscalModelsEnum.HASAR_1000F)){
			// HASAR_1000F has no DATE_INVALID or TERMINAL_CERTIFIED slot; positions 9 to 15 hold
			// its own error states, all fatal.
			this.fiscalStatuses = new ArrayList<FiscalStatusEnum>(Arrays.asList(
					FiscalStatusEnum.CHECKSUM_ERROR,                //(0)
					FiscalStatusEnum.DUMMY,  			            //(1) 		
					FiscalStatusEnum.DOCUMENT_OPEN,                 //(2)
					FiscalStatusEnum.FISCAL_DOCUMENT_OPEN,          //(3) 
					FiscalStatusEnum.DUMMY,                         //(4)
					FiscalStatusEnum.DUMMY,                         //(5)
					FiscalStatusEnum.TERMINAL_FISCALIZED,           //(6)
					FiscalStatusEnum.MEMORY_LOW,                    //(7)
					FiscalStatusEnum.MEMORY_FULL,                   //(8)
					FiscalStatusEnum.ERROR_ARITHMETIC,              //(9) 
					FiscalStatusEnum.ERROR_STATUS,                  //(10)
					FiscalStatusEnum.ERROR_PARAM,                   //(11)
					FiscalStatusEnum.ERROR_GENERAL,                 //(12)
					FiscalStatusEnum.ERROR_AUDIT_MEMORY,            //(13)
					FiscalStatusEnum.ERROR_WORK_MEMORY,             //(14)
					FiscalStatusEnum.ERROR_FISCAL_MEMORY            //(15) 

					));

			// Position 0 is STATUS_LOGIC_OR instead of CHECKSUM_ERROR. PRINTER_IN_PROCESS at 15 is
			// retryable, so it shows up in getPrinterBadStates.
			this.printerStatuses = new ArrayList<FiscalStatusEnum>(Arrays.asList(
					FiscalStatusEnum.STATUS_LOGIC_OR,               //(0)
					FiscalStatusEnum.CASH_DRAWER_OPEN,              //(1)
					FiscalStatusEnum.DUMMY,  			            //(2)
					FiscalStatusEnum.DUMMY,                         //(3)
					FiscalStatusEnum.DUMMY,                         //(4)
					FiscalStatusEnum.DUMMY,                         //(5)
					FiscalStatusEnum.DUMMY,                         //(6)
					FiscalStatusEnum.COVER_OPEN,                    //(7)
					FiscalStatusEnum.DUMMY,                         //(8)
					FiscalStatusEnum.DUMMY,                         //(9)
					FiscalStatusEnum.RECEIPT_PAPER_MISSING,         //(10)
					FiscalStatusEnum.PAPER_MISSING_JOURNAL,         //(11)
					FiscalStatusEnum.PRINTER_OFFLINE,               //(12)
					FiscalStatusEnum.PRINTER_ERROR,                 //(13)
					FiscalStatusEnum.DUMMY,                         //(14) 
					FiscalStatusEnum.PRINTER_IN_PROCESS             //(15)
					));
		}
	}
}
