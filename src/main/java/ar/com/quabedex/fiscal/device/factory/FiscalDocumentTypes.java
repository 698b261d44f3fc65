/*
 * Translates an identity document type into the code a given printer provider expects. The
 * constructor fills a table for its provider, held by that instance only. Both toString overloads
 * look a key up in it and return null for a key with no entry. HASAR and HASAR_EP share one table.
 */
package ar.com.quabedex.fiscal.device.factory;

import java.util.HashMap;
import java.util.Map;

public class FiscalDocumentTypes {
	private FiscalProviders provider;
	private Map<Integer, String> codesByKey;

	/**
	 * Keys run from 1 to 8 in declaration order, and the provider tables are keyed by them.
	 */
	public enum FiscalDocumentTypesEnum {
						/* 1*/CUIT( 1 ),
						/* 2*/CUIL( 2 ),
						/* 3*/DNI( 3 ),
						/* 4*/LIBRETA_ENROLAMIENTO( 4 ),
						/* 5*/LIBRETA_CIVICA( 5 ),
						/* 6*/PASAPORTE( 6 ),
						/* 7*/ CEDULA_IDENTIDAD( 7 ),
						/* 8*/RUC( 8 );

		private int key;

		FiscalDocumentTypesEnum( int key ) {
			this.key = key;
		}

		public int getKey() {
			return key;
		}
	}

	public FiscalDocumentTypes( final FiscalProviders provider ) {
		this.provider = provider;
		fillCodesForProvider();
	}

	/**
	 * A provider outside these cases throws from the constructor, so no instance exists without a
	 * table. RUC has no entry for any provider and maps to null.
	 */
	private void fillCodesForProvider() {
		codesByKey = new HashMap<>();
		switch (provider) {
		case EPSON_EP:
			codesByKey.put( FiscalDocumentTypesEnum.CEDULA_IDENTIDAD.getKey(), "C" );
			codesByKey.put( FiscalDocumentTypesEnum.CUIL.getKey(), "L" );
			codesByKey.put( FiscalDocumentTypesEnum.CUIT.getKey(), "T" );
			codesByKey.put( FiscalDocumentTypesEnum.DNI.getKey(), "D" );
			codesByKey.put( FiscalDocumentTypesEnum.LIBRETA_CIVICA.getKey(), "V" );
			codesByKey.put( FiscalDocumentTypesEnum.LIBRETA_ENROLAMIENTO.getKey(), "E" );
			codesByKey.put( FiscalDocumentTypesEnum.PASAPORTE.getKey(), "P" );
			break;
		case EPSON:
			codesByKey.put( FiscalDocumentTypesEnum.CEDULA_IDENTIDAD.getKey(), "CI" );
			codesByKey.put( FiscalDocumentTypesEnum.CUIL.getKey(), "CUIL" );
			codesByKey.put( FiscalDocumentTypesEnum.CUIT.getKey(), "CUIT" );
			codesByKey.put( FiscalDocumentTypesEnum.DNI.getKey(), "DNI" );
			codesByKey.put( FiscalDocumentTypesEnum.LIBRETA_CIVICA.getKey(), "LC" );
			codesByKey.put( FiscalDocumentTypesEnum.LIBRETA_ENROLAMIENTO.getKey(), "LE" );
			codesByKey.put( FiscalDocumentTypesEnum.PASAPORTE.getKey(), "PS" );
			break;
		case HASAR:
		case HASAR_EP:
			codesByKey.put( FiscalDocumentTypesEnum.CEDULA_IDENTIDAD.getKey(), "4" );
			codesByKey.put( FiscalDocumentTypesEnum.CUIL.getKey(), "L" );
			codesByKey.put( FiscalDocumentTypesEnum.CUIT.getKey(), "C" );
			codesByKey.put( FiscalDocumentTypesEnum.DNI.getKey(), "2" );
			codesByKey.put( FiscalDocumentTypesEnum.LIBRETA_CIVICA.getKey(), "1" );
			codesByKey.put( FiscalDocumentTypesEnum.LIBRETA_ENROLAMIENTO.getKey(), "0" );
			codesByKey.put( FiscalDocumentTypesEnum.PASAPORTE.getKey(), "3" );
			break;
		default:
			throw new RuntimeException( "no implemented yet!" );
		}
	}

	public String toString( final int fiscalDocumentType ) {
		Integer key = fiscalDocumentType;
		// The int is boxed for the lookup. Any value outside the table, such as 8 or 0, returns
		// null.
		return codesByKey.get( key );
	}

	public String toString( final FiscalDocumentTypesEnum fiscalDocumentType ) {
		return toString( fiscalDocumentType.getKey() );
	}
}
