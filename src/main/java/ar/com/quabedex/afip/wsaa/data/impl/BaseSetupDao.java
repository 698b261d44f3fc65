/*
 * Holds the billing service that SetupDao subclasses share, checked once in the constructor.
 */
package ar.com.quabedex.afip.wsaa.data.impl;

import ar.com.quabedex.afip.wsaa.business.api.Service;
import ar.com.quabedex.afip.wsaa.data.api.SetupDao;

import com.google.common.base.Preconditions;

public abstract class BaseSetupDao implements SetupDao {

	protected final Service billingService;
	
	public BaseSetupDao(Service billingService) {
		Preconditions.checkNotNull(billingService);
		// A null service fails the check above with NullPointerException, and any Service other
		// than WSFE or WSMTXCA throws IllegalArgumentException.
		Preconditions.checkArgument(billingService == Service.WSFE || billingService == Service.WSMTXCA, "Invalid billing service: %s", billingService);
		this.billingService = billingService;
	}

}
