package ar.com.quabedex.license.authorization;

import ar.com.quabedex.license.LA;
import ar.com.quabedex.license.LI;

public class AuthorizationSerializer {
	private SerializationHelper serializationHelper = new SerializationHelper();
	
	/**
	 * Obtiene una cadena Base64 en base a una información de licencia
	 * @param licenseInfo Información de la licencia
	 * @return Cadena
	 */
	public String base64FromLicenseInfo(LI licenseInfo) {
		return serializationHelper.bytesToBase64(serializationHelper.salt(serializationHelper.objectToBytes(licenseInfo)));
	}
	
	/**
	 * Retorna una licencia de información en base a una cadena generada por
	 * {@link #base64FromLicenseInfo(LI)}.
	 * @param base64 Cadena que posee la instancia persistida
	 * @return Instancia o nulo si no pudo crearse
	 */
	public LI licenseInfoFromBase64(String base64) {
		return serializationHelper.bytesToObject(serializationHelper.unsalt(serializationHelper.base64ToBytes(base64)), LI.class);
	}
	
	/**
	 * Obtiene una cadena Base64 en base a los datos de una autorización
	 * @param licenseAuthorization Autorización de una licencia
	 * @return Cadena
	 */
	public String base64FromLicenseAuthorization(LA licenseAuthorization) {
		return serializationHelper.bytesToBase64(serializationHelper.salt(serializationHelper.objectToBytes(licenseAuthorization)));
	}
	
	/**
	 * Retorna una licencia de autorización en base a una cadena generada por
	 * {@link #base64FromLicenseAuthorization(LA)}, en una instancia de autorización.
	 * @param base64 Cadena de datos
	 * @return Instancia de autorización o nula si no pudo crearse
	 */
	public LA licenseAuthorizationFromBase64(String base64) {
		return serializationHelper.bytesToObject(serializationHelper.unsalt(serializationHelper.base64ToBytes(base64)), LA.class);
	}
}
