/*
 * Holds one DSA public key as standard Base64 of its X.509 SubjectPublicKeyInfo encoding, and
 * turns it into a PublicKey object on request.
 */
package ar.com.quabedex.license.keys;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Clave publica (DSA) con la que se verifican las licencias firmadas.
 * Its private half was thrown away when the pair was made: no licence verifies against it.
 */
public class LicenseKeys {

    /**
     * Must stay on one line without breaks, because getPublicKey uses the basic decoder, which
     * rejects line separators.
     */
    private static final String PUBLIC_KEY =
            "MIIDQjCCAjUGByqGSM44BAEwggIoAoIBAQCPeTXZuarpv6vtiHrPSVG28y7FnjuvNxjo6sSWHz79NgbnQ1GpxBgzObgJ58KuHFObp0dbhdARrbi0eYd1SYRpXKwOjxSzNggooi/6JxEKPWKpk0U0CaD+aWxGWPhL3SCBnDcJoBBXsZWtzQAjPbpUhLYpH51kjviDRIZ3l5zsBLQ0pqwudemYXeI9sCkvwRGMn/qdgYHnM423krcw17njSVkvaAmYchU5Feo9a4tGU8YzRY+AOzKkwuDycpAlbk4/ijsIOKHEUOThjBopo33fXqFD3ktm/wSQPtXPFiPhWNSHxgjpfyEc2B3KI8tuOAdl+CLjQr5ITAV2OTlgHNZnAh0AuvaWpoV499/e5/pnyXfHhe8ysjO65YDAvNVpXQKCAQAWplxYIEhQcE51AqOXVwQNNNo6NHjBVNTkpcAtJC7gT5bmHkvQkEq9rI837rHgnzGC0jyQQ8tkL4gAQWDt+coJsyB2p5wypifyRz6Rh5uixOdEvSCBVEy1W4AsNo0fqD7UielOD6BojjJCilx4xHjGjQUntxyaOrsLC+EsRGiWOefTznTbEBplqiuH9kxoJts+xy9LVZmDS7TtsC98kOmkltOlXVNb6/xF1PYZ9j897buHOSXC8iTgdzEpbaiH7B5HSPh++1/et1SEMWsiMt7lU92vAhErDR8C2jCXMiT+J67ai51LKSLZuovjntnhA6Y8UoELxoi34u1DFuHvF9veA4IBBQACggEAJ8dl+nW24j+5xquCeaFasQccvMUfI1HhhegXzBfhK3J4LAQl8nYXkXG8z8DqwDf1OOoKsC29gEbDN5xdecyhlmZIcQkR7hMqf1AS8rjHMOWQl9CgukFZHrT413WIIbkza0zg1o8RCezHU2zLDkFVowMEz0PZRKJ7Ml34XbolcOL4ItuBaDB7gL41+KpudMyupzmEdxIGis8wyg60zst4iB8DfvhRCy9BNSZgkwT0jWuuPcsn9fJztQHMDkdJ0eVd6uB6bVllbdOcn7k4OEdwjGvhjJ0iDBLiH7X2qXiwbnwGpQua124kCuxeNCrj/qNLLPbT9PKsgDjQyJ0GM8UZFQ==";

    /**
     * Private constructor: the class is only a static holder and is never instantiated.
     */
    private LicenseKeys() {
    }

    public static PublicKey getPublicKey() {
        try {
            // Decoding and parsing run again on every call, with no cached result. The algorithm
            // given to KeyFactory must match the encoded key, or generatePublic throws
            // InvalidKeySpecException, which surfaces as IllegalStateException.
            return KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
