/*
 * Turns license objects into text and back: serialize, encrypt, then Base64 on the way out, and
 * the reverse on the way in. Each decode method fixes its target class, so it needs a string made
 * by the matching encode method.
 */
package ar.com.quabedex.license.authorization;

import ar.com.quabedex.license.SignedLicense;
import ar.com.quabedex.license.LicenseInfo;

public class LicenseCodec {

    private Serializer serializer;

    public LicenseCodec() {
        this.serializer = new Serializer();
    }

    public String encodeInfo(LicenseInfo licenseInfo) {
        return serializer.toBase64(serializer.encrypt(serializer.serialize(licenseInfo)));
    }

    public LicenseInfo decodeInfo(String base64) {
        return serializer.deserialize(serializer.decrypt(serializer.fromBase64(base64)), LicenseInfo.class);
    }

    public String encodeAuthorization(SignedLicense licenseAuthorization) {
        return serializer.toBase64(serializer.encrypt(serializer.serialize(licenseAuthorization)));
    }

    public SignedLicense decodeAuthorization(String base64) {
        return serializer.deserialize(serializer.decrypt(serializer.fromBase64(base64)), SignedLicense.class);
    }
}
