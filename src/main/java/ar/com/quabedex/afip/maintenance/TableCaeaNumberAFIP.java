/*
 * Fills the CAEA number table with the last numbers the web service has authorised for a point of
 * sale, falling back to the locally informed numbers. The local list is read first; an empty list
 * fails with a message, and a non-empty one is sent to processGetLastAuthorized. If the call fails
 * with a MtxcaResponseException, the local list is shown. Other runtime exceptions are rethrown.
 */
package ar.com.quabedex.afip.maintenance;

import ar.com.quabedex.afip.webservices.data.CaeaNumber;
import ar.com.quabedex.afip.wsmtxca.business.impl.MtxcaResponseException;
import ar.com.quabedex.afip.wsmtxca.service.api.WsmtxcaError;
import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableCaeaNumberAFIP extends TableCaeaNumber {

	public TableCaeaNumberAFIP(String posCaea) {
		super(posCaea);
	}

	@Override
	public void loadData() throws BasicException {

		// Stays empty when there is no CAEA web service, so the table is cleared rather than
		// failing.
		List<CaeaNumber> listCaeaNumber = new ArrayList<>();

		if(XPos.getWebServicesCAEA() != null) {
			listCaeaNumber = dlsales.getCaeaNumberInformed(posCaea);
			if (listCaeaNumber.isEmpty()) {
				// With no informed numbers for this point of sale, the web service is not called
				// and the load fails with this message.
				throw new RuntimeException(AppLocal.getIntString("message.noactiveelectronicreceipttypes"));
			}
	
			try {
					listCaeaNumber = XPos.getWebServicesCAEA().processGetLastAuthorized(listCaeaNumber);
				
			} catch (RuntimeException e) {
				// Only MtxcaResponseException is absorbed. listCaeaNumber still holds the local
				// list at that point, because the assignment in the try did not complete.
				if (!(e instanceof MtxcaResponseException)) {
					throw e;
				}

				
				// wsmtxca errors are not reported; the locally informed numbers are shown instead
				for(Iterator<WsmtxcaError> iterator = ((MtxcaResponseException) e).getErrors().iterator(); iterator.hasNext(); ) 
				{
					WsmtxcaError we = iterator.next();
					if (we.getCode() == 1502) {
						
						// TODO: handle error
						// The invoice number is greater than 2 units the following...
					}
				}
			}
		}
		
		updateRows(listCaeaNumber);
	}

}
