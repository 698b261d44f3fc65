package ar.com.quabedex.license;

import java.io.Serializable;

/**
 * Almacena una LicenseInfo con la firma digital del proveedor.
 *
 */
public class SignedLicense implements Serializable {
    private static final long serialVersionUID = -337388119659833280L;

    private LicenseInfo licenseInfo;
    private byte[] signature;

    public SignedLicense(LicenseInfo licenseInfo, byte[] signature) {
        this.licenseInfo = NullChecks.requireNonNull(licenseInfo);
        this.signature = NullChecks.requireNonNull(signature);
    }

    /**
     * Informacion contenida en la licencia.
     * 
     * @return
     */
    public LicenseInfo getLicenseInfo() {
        return licenseInfo;
    }

    /**
     * Firma digital de la licencia.
     * 
     * @return
     */
    public byte[] getSignature() {
        return signature;
    }
}
