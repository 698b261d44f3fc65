package ar.com.quabedex.afip.wsaa.service.api;

import java.util.Date;

/**
 * Login ticket credentials answered by WSAA (loginCms): token and sign to send with every call of
 * the service, valid until the expiration time.
 */
public class Credentials {

    private final String token;
    private final String sign;
    private final Date expirationTime;

    public Credentials(String token, String sign, Date expirationTime) {
        this.token = token;
        this.sign = sign;
        this.expirationTime = expirationTime;
    }

    public String getToken() {
        return token;
    }

    public String getSign() {
        return sign;
    }

    public Date getExpirationTime() {
        return expirationTime;
    }

}
