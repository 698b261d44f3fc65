package ar.com.quabedex.license.authorization;

import ar.com.quabedex.license.LA;
import ar.com.quabedex.license.LI;

public class LicenseCodec {

    private Serializer serializer;

    public LicenseCodec() {
        this.serializer = new Serializer();
    }

    /**
     * Serialize, encrypt, then Base64. The decode methods must undo these steps in reverse order.
     */
    public String encodeInfo(LI licenseInfo) {
        return serializer.toBase64(serializer.encrypt(serializer.serialize(licenseInfo)));
    }

    public LI decodeInfo(String base64) {
        // Base64, decrypt, then deserialize, which mirrors encodeInfo.
        return serializer.deserialize(serializer.decrypt(serializer.fromBase64(base64)), LI.class);
    }

    public String encodeAuthorization(LA licenseAuthorization) {
        return serializer.toBase64(serializer.encrypt(serializer.serialize(licenseAuthorization)));
    }

    public LA decodeAuthorization(String base64) {
        return serializer.deserialize(serializer.decrypt(serializer.fromBase64(base64)), LA.class);
    }
}
