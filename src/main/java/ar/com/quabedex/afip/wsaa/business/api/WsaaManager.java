/*
 * Declares the steps to set up keys, build a certificate request, install a PEM certificate, and
 * log in to a Service for Credentials.
 */
package ar.com.quabedex.afip.wsaa.business.api;

import ar.com.quabedex.afip.wsaa.service.api.Credentials;

import javax.annotation.Nonnull;

public interface WsaaManager {
	
	void initializeKeys();
	
	String buildCertificateRequest();
	
	void updateCertificate(@Nonnull String pem);
	
	Credentials login(@Nonnull Service service);
	
}
