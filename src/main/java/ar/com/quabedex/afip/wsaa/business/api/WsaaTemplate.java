/*
 * Declares running a callback with Credentials for a Service, plus a Factory that creates one
 * template bound to each given Service.
 */
package ar.com.quabedex.afip.wsaa.business.api;

import ar.com.quabedex.afip.wsaa.service.api.Credentials;

import com.google.common.base.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface WsaaTemplate {

	/**
	 * The result is typed by the callback and is marked nullable.
	 */
	@Nullable
	<T> T runAuhtenticated(@Nonnull Function<Credentials, T> callback);
	
	public interface Factory {
		
		WsaaTemplate create(@Nonnull Service service);
		
	}

}
