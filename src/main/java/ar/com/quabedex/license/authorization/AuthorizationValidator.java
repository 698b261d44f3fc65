package ar.com.quabedex.license.authorization;

import ar.com.quabedex.license.ID;
import ar.com.quabedex.license.LA;
import ar.com.quabedex.license.keys.PublicKeyProvider;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Clase utilizada por la aplicación para validar la licencia y los identificadores del equipo.
 */
public class AuthorizationValidator {
	private SerializationHelper serializationHelper = new SerializationHelper();
	
	/**
	 * Indica si la autorización está habilitada para la identidad del equipo actual
	 * @param ids Identidad del equipo
	 * @return V/F
	 */
	public boolean validate(LA licenseAuthorization, ID... ids) {
		try {
			Signature signature = Signature.getInstance("DSA");
			signature.initVerify(PublicKeyProvider.getKey());
			signature.update(serializationHelper.objectToBytes(licenseAuthorization.getLI()));
			
			ID[] requiredIds = licenseAuthorization.getLI().getIdentifiers();
			if (ids.length == 0 || requiredIds.length == 0) {
				return false;
			}

			for (ID requiredId : requiredIds) {
				boolean found = false;
				for (ID id : ids) {
					if (id.equals(requiredId)) {
						found = true;
						break;
					}
				}
				if (!found) {
					return false;
				}
			}
			
			
			if (signature.verify(licenseAuthorization.getS())) {
				return true;
			}
			
			signature.update(serializationHelper.objectToBytesLegacy(licenseAuthorization.getLI()));
			return signature.verify(licenseAuthorization.getS());
		} catch (SignatureException ex) {
			// Falla la firma
			return false;
		} catch (InvalidKeyException ex) {
			// No debería fallar... (InvalidKeyException)
			return false;
		} catch (NoSuchAlgorithmException ex) {
			// No se ha encontrado un algoritmo apropiado
			return false;
		}
	}
}
