package ar.com.quabedex.fiscal.device.factory;

import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders.FiscalModelsEnum;

import com.telvozo.pos.forms.AppLocal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * Clase para tratamiento de estado de impresoras fiscales con el modo del protocolo extendido
 *
 */
public class FiscalPrinterStatusHasarExtendedProtocol extends FiscalPrinterStatus {
	/**
	 * Nombre de los bits sobre los estados auxiliares, Internal Status y Auxiliary State
	 *
	 */
	public enum InternalStatus {
		/**
		 * The third argument is the key matched against the decimal text of the status field. Keys
		 * run 0 to 17 in declaration order, and keys 4 to 12 carry the DOCUMENT_OPEN level that
		 * isDocumentOpen tests.
		 */
		UNKNOWN( DO_NOTHING, "", 0),
		UNINITIALIZED( DO_NOTHING, "", 1),
		INIT_TAX_DAY( DO_NOTHING, "", 2),
		IN_TAX_DAY( DO_NOTHING, "", 3),
		SELLING_ITEMS( DOCUMENT_OPEN, "", 4), // documento abierto
		FISCAL_PRINTING_TEXT( DOCUMENT_OPEN, "", 5), //documento abierto
		IN_PROCESS_PAYMENT( DOCUMENT_OPEN, "", 6), //documento abierto
		IN_PROCESS_OTHER_TRIBUTE( DOCUMENT_OPEN, "", 7), //documento abierto
		IN_PROCESS_OPERATION_ADJUSTMENT( DOCUMENT_OPEN, "", 8), //documento abierto
		IN_PROCESS_OPERATION_IVA_GLOBAL( DOCUMENT_OPEN, "", 9), //documento abierto
		IN_PROCESS_OPERATION_ADVANCE_PAYMENT( DOCUMENT_OPEN, "", 10), //documento abierto
		IN_PROCESS_PRINTING_LINE_X_RECEIPT( DOCUMENT_OPEN, "", 11), //documento abierto
		NO_FISCAL_PRINTING_TEXT( DOCUMENT_OPEN, "", 12), //documento abierto
		/**
		 * An empty message key means no text; the others are looked up through AppLocal.
		 */
		CTD_ALMOST_FULL(ONLY_WARN, "message.fiscalprinter.memoryalmostfullaudit.ctd", 13),
		CTD_FULL(IS_FATAL, "message.fiscalprinter.memoryauditfull.ctd", 14),
		PRINTER_WAITING_LOW( DO_NOTHING, "", 15),
		LOWER_GIVEN_PRINTER( DO_NOTHING, "", 16),
		PRINTER_LOCKED(IS_FATAL, "message.fiscalprinter.blocked", 17);

		private final String message;
		private final Integer errLevel;
		private final int key;

		InternalStatus(final Integer errLevel,final String msj,final Integer key){
			this.message = msj;
			this.errLevel = errLevel;
			this.key = key;
		}

		/**
		 * Me trae el mensaje correspondiente al estado leido
		 */
		public String getMessage(){
			// An empty key returns "" without a lookup.
			if ( message.isEmpty() )
				return "";
			else
				return AppLocal.getIntString( message );
		}

		/**
		 * Me devuelve el nivel de gravedad del error sobre la impresora
		 */
		public Integer getLevel() {
			return errLevel;
		}
		public Integer getKey() {
			return key;
		}
	}

	/**
	 * Only the two audit-memory entries have a reporting level. The rest are DO_NOTHING and never
	 * appear among the auxiliary bad states.
	 */
	public static enum AuxiliaryStateEnum{	

		MEMORY_FULL_AUDIT(IS_FATAL,"message.fiscalprinter.memoryfullaudit"),
		MEMORY_ALMOST_FULL_AUDIT(ONLY_WARN,"message.fiscalprinter.memoryalmostfullaudit"),
		CUSTOMER_DATA_STORED( DO_NOTHING, ""),
		BAR_CODE_STORAGE( DO_NOTHING, ""),
		TRAINING_MODE( DO_NOTHING, ""),
		RECEIPT_WAS_CANCELED_LAST( DO_NOTHING, ""),
		DUMMY( DO_NOTHING, "");



		private final Integer errLevel;
		private final String message;

		AuxiliaryStateEnum(Integer errLevel, String message){
			this.errLevel = errLevel;
			this.message = message;
		}

		/**
		 * Me devuelve el nivel de gravedad del error sobre la impresora
		 */
		public Integer getLevel() {
			return errLevel;
		}
		/**
		 * Me devuelve el msj correspondiente al estado auxiliar leido
		 */
		public String getMessage() {
			if ( message.isEmpty())
				return "";
			else
				return AppLocal.getIntString( message );	
		}
	}	

	/* Estado auxiliar correspondiente a cada posicion de bit, segun el modelo */
	private List<AuxiliaryStateEnum> auxiliaryStates;

	private final char[] auxiliaryStateChars;

	/**
	 * The superclass constructor runs its own private loadStatusLists. The private method of the
	 * same name here is a separate one and is called after the auxiliary characters are set.
	 * setModel later reloads only the superclass lists, never auxiliaryStates.
	 */
	public FiscalPrinterStatusHasarExtendedProtocol(FiscalPacket fiscalPacket, FiscalModelsEnum model) {
		super(fiscalPacket, model);	
		this.auxiliaryStateChars = fiscalPacket.auxiliaryState().toCharArray();
		loadStatusLists(model);
	}

	/**
	 * Only HASAR_1000F gets a list. For any other model auxiliaryStates stays null and
	 * getAuxiliaryBadStates throws NullPointerException.
	 */
	private void loadStatusLists(FiscalModelsEnum model) {
		// Creo lista de estados auxiliares para la Hasar 1000F
		if ( DataUtils.isInList(model, FiscalModelsEnum.HASAR_1000F ) ){

			this.auxiliaryStates = new ArrayList<AuxiliaryStateEnum>(Arrays.asList(
					AuxiliaryStateEnum.DUMMY,                    //(0)
					AuxiliaryStateEnum.DUMMY, 			         //(1)		
					AuxiliaryStateEnum.DUMMY,                    //(2)
					AuxiliaryStateEnum.DUMMY,                    //(3)
					AuxiliaryStateEnum.DUMMY,                    //(4)
					AuxiliaryStateEnum.DUMMY,                    //(5)
					AuxiliaryStateEnum.DUMMY,                    //(6)
					AuxiliaryStateEnum.DUMMY,                    //(7)
					AuxiliaryStateEnum.DUMMY,                    //(8)
					AuxiliaryStateEnum.DUMMY,                    //(9) 
					AuxiliaryStateEnum.RECEIPT_WAS_CANCELED_LAST,//(10)
					AuxiliaryStateEnum.TRAINING_MODE,	         //(11)
					AuxiliaryStateEnum.BAR_CODE_STORAGE,         //(12)
					AuxiliaryStateEnum.CUSTOMER_DATA_STORED,     //(13)
					AuxiliaryStateEnum.MEMORY_ALMOST_FULL_AUDIT, //(14)
					AuxiliaryStateEnum.MEMORY_FULL_AUDIT         //(15) 
					));

		}
	}	
	
	/**
	 * Devuelve la lista de estados auxiliares segun la posicion de cada bit
	 */
	public List<AuxiliaryStateEnum> getAuxiliaryStateList() {
		return auxiliaryStates;
	}

	/**
	 * Devuelve una lista con los estados leidos activos cuyo nivel de severidad sea IS_FATAL, CAN_RETRY u ONLY_WARN
	 */
	public List<AuxiliaryStateEnum> getAuxiliaryBadStates() {
		ArrayList<AuxiliaryStateEnum> result = new ArrayList<>();
		// Enum order puts MEMORY_FULL_AUDIT ahead of MEMORY_ALMOST_FULL_AUDIT when both bits 15
		// and 14 are '1'.
		for (AuxiliaryStateEnum fs:AuxiliaryStateEnum.values()) { 
			if (auxiliaryStates.contains(fs)) {
				if (Character.valueOf(auxiliaryStateChars[auxiliaryStates.indexOf(fs)]).equals('1')) {
					if (fs.getLevel().intValue() == IS_FATAL | fs.getLevel().intValue() == CAN_RETRY | fs.getLevel().intValue() == ONLY_WARN) 
						result.add(fs);
				}
			}
		}
		return result;
	}
	
	/**
	 * Exact text match: "4" is SELLING_ITEMS and returns true, while "04", " 4" or an unknown
	 * value returns false. A null field throws NullPointerException.
	 */
	public boolean isDocumentOpen(String field){
		boolean back = false;

		for (InternalStatus is:InternalStatus.values()) {
			if ( field.equals( is.getKey().toString() ) ){
				// The Integer level is compared with a boxed 6, the DOCUMENT_OPEN constant.
				back = is.getLevel().equals( 6 );
				break;
			}
		}

		return back;	
	}

	/**
	 * Returns null when no key matches the field text.
	 */
	public InternalStatus getInternalStatus(String field){

		for (InternalStatus is:InternalStatus.values()) {
			if ( field.equals( is.getKey().toString() ) ){
				return is;
			}
		}

		return null;	
	}

}
