/*
 * Translates a tax condition key into the letter code that a given printer provider expects, and
 * back. The constructor fills one table for its provider. toString looks a key up in that table,
 * and the static getKey searches it by code. The table is static, so each new instance replaces it
 * for every instance and for getKey alike, and all lookups follow the provider constructed last.
 */
package ar.com.quabedex.fiscal.device.factory;

import ar.com.quabedex.data.DataUtils;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public class FiscalConditions {
	private FiscalProviders provider;
	/**
	 * Keyed by FiscalConditionsEnum key. A key with no entry makes toString return null.
	 */
	private static Map<Integer, String> codesByKey;

	/**
	 * Condiciones frente al IVA, cada una con su clave numerica.
	 */
	public enum FiscalConditionsEnum {
		RESPONSABLE_INSCRIPTO(1, "RESPONSABLE INSCRIPTO"),
		RESPONSABLE_NO_INSCRIPTO(2, "RESPONSABLE NO INSCRIPTO"),
		/**
		 * Shares key 2 with RESPONSABLE_NO_INSCRIPTO, so both conditions get whichever code was
		 * put last: "" under EPSON and "B" under HASAR.
		 */
		RESPONSABLE_NO_INSCRIPTOBU(2, "RESPONSABLE NO INSCRIPTO B.USO"),
		NO_RESPONSABLE(3, "NO RESPONSABLE"),
		IVA_EXENTO(4, "EXENTO"),
		CONSUMIDOR_FINAL(5, "CONSUMIDOR FINAL"),
		MONOTRIBUTO(6, "MONOTRIBUTO (RG 5003/2021)"),
		NO_CATEGORIZADO(7, "NO CATEGORIZADO"),
		CLIENTE_DEL_EXTERIOR(9, "CLIENTE DEL EXTERIOR"),
		CONTRIBUYENTE_EVENTUAL(12, "PEQ.CONTRIBUYENTE EVENTUAL"),
		MONOTRIBUTO_SOCIAL(13, "MONOTRIBUTO SOCIAL"),
		CONTRIBUYENTE_EVENTUAL_SOCIAL(14, "PEQ.CONTRIBUYENTE SOCIAL"),
		IVA_NO_ALCANZADO(15, "IVA NO ALCANZADO"),
		/**
		 * No provider table holds 9999, so toString always returns null for it.
		 */
		CONTRIBUYENTE(9999, "CONTRIBUYENTE");

		private final int key;
		private final String name;

		FiscalConditionsEnum(final int key, final String name) {
			this.key = key;
			this.name = name;
		}

		public int getKey() {
			return key;
		}

		public String getName() {
			return name;
		}
	}

	public FiscalConditions(final FiscalProviders provider) {
		this.provider = provider;
		fillCodesForProvider();
	}

	/**
	 * Each call starts a new map, so a table from an earlier provider never mixes with this one. A
	 * provider not listed here leaves the map empty, and every lookup then returns null.
	 */
	private void fillCodesForProvider() {
		codesByKey = new HashMap<>();
		switch (provider) {
		case EPSON_EP:
			codesByKey.put(FiscalConditionsEnum.RESPONSABLE_INSCRIPTO.getKey(), "I");
			codesByKey.put(FiscalConditionsEnum.NO_RESPONSABLE.getKey(), "N");
			codesByKey.put(FiscalConditionsEnum.MONOTRIBUTO.getKey(), "M");
			codesByKey.put(FiscalConditionsEnum.IVA_EXENTO.getKey(), "E");
			codesByKey.put(FiscalConditionsEnum.NO_CATEGORIZADO.getKey(), "U");
			codesByKey.put(FiscalConditionsEnum.CONSUMIDOR_FINAL.getKey(), "F");
			codesByKey.put(FiscalConditionsEnum.MONOTRIBUTO_SOCIAL.getKey(), "T");

			// Conditions this provider has no letter for still get an entry, mapped to an empty
			// string rather than left out.
			codesByKey.put(FiscalConditionsEnum.RESPONSABLE_NO_INSCRIPTO.getKey(), "");
			codesByKey.put(FiscalConditionsEnum.RESPONSABLE_NO_INSCRIPTOBU.getKey(), "");
			codesByKey.put(FiscalConditionsEnum.CONTRIBUYENTE_EVENTUAL.getKey(), "");
			codesByKey.put(FiscalConditionsEnum.CONTRIBUYENTE_EVENTUAL_SOCIAL.getKey(), "");

			// Foreign clients and non-taxed conditions get the same code as CONSUMIDOR_FINAL.
			codesByKey.put(FiscalConditionsEnum.CLIENTE_DEL_EXTERIOR.getKey(), "F");
			codesByKey.put(FiscalConditionsEnum.IVA_NO_ALCANZADO.getKey(), "F");
			break;
		case EPSON:
			codesByKey.put(FiscalConditionsEnum.CONSUMIDOR_FINAL.getKey(), "F");
			codesByKey.put(FiscalConditionsEnum.CONTRIBUYENTE_EVENTUAL.getKey(), "C");
			codesByKey.put(FiscalConditionsEnum.CONTRIBUYENTE_EVENTUAL_SOCIAL.getKey(), "V");
			codesByKey.put(FiscalConditionsEnum.IVA_EXENTO.getKey(), "E");
			codesByKey.put(FiscalConditionsEnum.MONOTRIBUTO.getKey(), "M");
			codesByKey.put(FiscalConditionsEnum.MONOTRIBUTO_SOCIAL.getKey(), "T");
			codesByKey.put(FiscalConditionsEnum.NO_CATEGORIZADO.getKey(), "S");
			codesByKey.put(FiscalConditionsEnum.NO_RESPONSABLE.getKey(), "N");
			codesByKey.put(FiscalConditionsEnum.RESPONSABLE_INSCRIPTO.getKey(), "I");
			codesByKey.put(FiscalConditionsEnum.RESPONSABLE_NO_INSCRIPTO.getKey(), "R");
			codesByKey.put(FiscalConditionsEnum.RESPONSABLE_NO_INSCRIPTOBU.getKey(), "");

			codesByKey.put(FiscalConditionsEnum.CLIENTE_DEL_EXTERIOR.getKey(), "F");
			codesByKey.put(FiscalConditionsEnum.IVA_NO_ALCANZADO.getKey(), "F");
			break;
		case HASAR:
			codesByKey.put(FiscalConditionsEnum.CONSUMIDOR_FINAL.getKey(), "C");
			codesByKey.put(FiscalConditionsEnum.CONTRIBUYENTE_EVENTUAL.getKey(), "V");
			codesByKey.put(FiscalConditionsEnum.CONTRIBUYENTE_EVENTUAL_SOCIAL.getKey(), "W");
			codesByKey.put(FiscalConditionsEnum.IVA_EXENTO.getKey(), "E");
			codesByKey.put(FiscalConditionsEnum.MONOTRIBUTO.getKey(), "M");
			codesByKey.put(FiscalConditionsEnum.MONOTRIBUTO_SOCIAL.getKey(), "S");
			codesByKey.put(FiscalConditionsEnum.NO_CATEGORIZADO.getKey(), "T");
			codesByKey.put(FiscalConditionsEnum.NO_RESPONSABLE.getKey(), "A");
			codesByKey.put(FiscalConditionsEnum.RESPONSABLE_INSCRIPTO.getKey(), "I");
			codesByKey.put(FiscalConditionsEnum.RESPONSABLE_NO_INSCRIPTO.getKey(), "N");
			codesByKey.put(FiscalConditionsEnum.RESPONSABLE_NO_INSCRIPTOBU.getKey(), "B");

			codesByKey.put(FiscalConditionsEnum.CLIENTE_DEL_EXTERIOR.getKey(), "C");
			codesByKey.put(FiscalConditionsEnum.IVA_NO_ALCANZADO.getKey(), "C");
			break;
		// HASAR_EP has no entry for key 2, so both RESPONSABLE_NO_INSCRIPTO kinds return null
		// here.
		case HASAR_EP:
			codesByKey.put(FiscalConditionsEnum.RESPONSABLE_INSCRIPTO.getKey(), "I");
			codesByKey.put(FiscalConditionsEnum.IVA_EXENTO.getKey(), "E");
			codesByKey.put(FiscalConditionsEnum.NO_RESPONSABLE.getKey(), "A");
			codesByKey.put(FiscalConditionsEnum.CONSUMIDOR_FINAL.getKey(), "C");
			codesByKey.put(FiscalConditionsEnum.NO_CATEGORIZADO.getKey(), "T");
			codesByKey.put(FiscalConditionsEnum.MONOTRIBUTO.getKey(), "M");
			codesByKey.put(FiscalConditionsEnum.MONOTRIBUTO_SOCIAL.getKey(), "S");
			codesByKey.put(FiscalConditionsEnum.CONTRIBUYENTE_EVENTUAL.getKey(), "V");
			codesByKey.put(FiscalConditionsEnum.CONTRIBUYENTE_EVENTUAL_SOCIAL.getKey(), "W");

			codesByKey.put(FiscalConditionsEnum.CLIENTE_DEL_EXTERIOR.getKey(), "C");
			codesByKey.put(FiscalConditionsEnum.IVA_NO_ALCANZADO.getKey(), "C");
			break;
		default:
			break;
		}
	}

	public String toString(final int fiscalCondition) {
		Integer key = fiscalCondition;
		// Returns null when the current provider's table has no entry for the key.
		return codesByKey.get(key);
	}

	public String toString(final FiscalConditionsEnum fiscalCondition) {
		return toString(fiscalCondition.getKey());
	}

	/**
	 * Returns the key of the FiscalConditionsEnum whose provider code is the
	 * given value, or null if none is found.
	 */
	public static Integer getKey(@Nonnull final String valueToSearch) {
		Integer result = null;
		try {
			// Several keys can share one code, such as "F" for keys 5, 9 and 15 under EPSON, so
			// the key found may stand for any of them. A NumberFormatException from the search is
			// swallowed, and the method returns null.
			result = DataUtils.getKeyFromValue(codesByKey, valueToSearch);
		} catch (NumberFormatException e) {
		}
		return result;
	}
}
