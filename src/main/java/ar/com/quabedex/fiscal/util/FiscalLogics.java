/*
 * Maps a customer's tax category to the identity document types allowed for it. getValidDocTypes
 * casts its argument to TaxCustCategoryInfo and parses its government id as an integer. Each
 * FiscalConditionsEnum constant whose key equals that integer appends its document types, in
 * order, to a new list, which is then returned.
 */
package ar.com.quabedex.fiscal.util;

import ar.com.quabedex.fiscal.device.factory.FiscalConditions;
import ar.com.quabedex.fiscal.device.factory.FiscalDocumentTypes;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.inventory.TaxCustCategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class FiscalLogics
{
	private FiscalLogics()
	{
	}

	public static List<FiscalDocumentTypes.FiscalDocumentTypesEnum> getValidDocTypes(final Object fiscalCondition) throws BasicException
	{
		List<FiscalDocumentTypes.FiscalDocumentTypesEnum> list = new ArrayList<>();
		// Any argument that is not a TaxCustCategoryInfo fails here with ClassCastException.
		TaxCustCategoryInfo tc = (TaxCustCategoryInfo)fiscalCondition;
		for (FiscalConditions.FiscalConditionsEnum fc :FiscalConditions.FiscalConditionsEnum.values())
		{
			// The id is parsed again for every constant, and a non-numeric id throws
			// NumberFormatException. When no key matches, the list comes back empty. When several
			// constants share a key, each one adds its types, so entries can repeat.
			if(Integer.parseInt(tc.getTaxCustCategoryGovtId()) == fc.getKey())
			{
				switch (fc)
				{
					case RESPONSABLE_INSCRIPTO:
					case IVA_EXENTO:
					case RESPONSABLE_NO_INSCRIPTO:
					case IVA_NO_ALCANZADO:
					case MONOTRIBUTO:
					{
						list.add(FiscalDocumentTypes.FiscalDocumentTypesEnum.CUIT);
						break;
					}
					case MONOTRIBUTO_SOCIAL:
					case RESPONSABLE_NO_INSCRIPTOBU:
					case CONTRIBUYENTE_EVENTUAL_SOCIAL:
					case CONTRIBUYENTE_EVENTUAL:
					{
						list.add(FiscalDocumentTypes.FiscalDocumentTypesEnum.DNI);
						list.add(FiscalDocumentTypes.FiscalDocumentTypesEnum.CUIT);
						break;
					}
					// For example, a category whose id matches CONSUMIDOR_FINAL's key yields [DNI,
					// CUIL].
					case CONSUMIDOR_FINAL:
					{
						list.add(FiscalDocumentTypes.FiscalDocumentTypesEnum.DNI);
						list.add(FiscalDocumentTypes.FiscalDocumentTypesEnum.CUIL);
						break;
					}
					case CLIENTE_DEL_EXTERIOR:
					{
						list.add(FiscalDocumentTypes.FiscalDocumentTypesEnum.DNI);
						list.add(FiscalDocumentTypes.FiscalDocumentTypesEnum.PASAPORTE);
						break;
					}
					case CONTRIBUYENTE:
					{
						list.add(FiscalDocumentTypes.FiscalDocumentTypesEnum.RUC);
						break;
					}
					// Any condition not listed above gets DNI only.
					default:
					{
						list.add(FiscalDocumentTypes.FiscalDocumentTypesEnum.DNI);
					}
				}
			}
		}
		return list;
	}
}
