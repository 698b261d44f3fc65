/*
 * Checks a signed license with DSA against the public key from LicenseKeys, after confirming that
 * the machine's IDs cover every identifier the license requires.
 */
package ar.com.quabedex.license.authorization;

import ar.com.quabedex.license.ID;
import ar.com.quabedex.license.SignedLicense;
import ar.com.quabedex.license.keys.LicenseKeys;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;

public class LicenseVerifier {

    private Serializer serializer;

    public LicenseVerifier() {
        this.serializer = new Serializer();
    }

    /**
     * Returns true only if every required ID equals one of ids and the signature verifies;
     * signature and key errors return false.
     */
    public boolean verify(SignedLicense licenseAuthorization, ID... ids) {
        try {
            Signature signature = Signature.getInstance("DSA");
            signature.initVerify(LicenseKeys.getPublicKey());
            signature.update(serializer.serialize(licenseAuthorization.getLicenseInfo()));
            ID[] requiredIds = licenseAuthorization.getLicenseInfo().getIdentifiers();
            // No given IDs or a license listing no identifiers returns false.
            if (ids.length != 0 && requiredIds.length != 0) {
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

                if (signature.verify(licenseAuthorization.getSignature())) {
                    return true;
                } else {
                    // Retry against the older serialization format
                    signature.update(serializer.serializeLegacy(licenseAuthorization.getLicenseInfo()));
                    // verify resets the Signature object, so this check covers only the legacy
                    // bytes.
                    return signature.verify(licenseAuthorization.getSignature());
                }
            }

            return false;
        } catch (SignatureException ex) {
            return false;
        } catch (InvalidKeyException ex) {
            return false;
        } catch (NoSuchAlgorithmException ex) {
            return false;
        }
    }
}
