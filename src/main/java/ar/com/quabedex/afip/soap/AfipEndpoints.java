package ar.com.quabedex.afip.soap;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.telvozo.pos.forms.AppProperties;

/**
 * Addresses of the tax authority services, from the settings. webservices.environment.afip is
 * homologation or production and picks the published address of each service; the settings
 * webservices.afip.wsaa.url, webservices.afip.wsfe.url and webservices.afip.wsmtxca.url replace them
 * (for instance to reach the stand-in in stubs/afip on this machine). webservices.timeout is in
 * milliseconds.
 */
public class AfipEndpoints {

    private static final int DEFAULT_TIMEOUT = 30000;

    private final AppProperties properties;

    @Inject
    public AfipEndpoints(AppProperties properties) {
        this.properties = properties;
    }

    public String getWsaaUrl() {
        return url("wsaa", "https://wsaahomo.afip.gov.ar/ws/services/LoginCms",
                "https://wsaa.afip.gov.ar/ws/services/LoginCms");
    }

    public String getWsfeUrl() {
        return url("wsfe", "https://wswhomo.afip.gov.ar/wsfev1/service.asmx",
                "https://servicios1.afip.gov.ar/wsfev1/service.asmx");
    }

    public String getWsmtxcaUrl() {
        return url("wsmtxca", "https://fwshomo.afip.gov.ar/wsmtxca/services/MTXCAService",
                "https://serviciosjava.afip.gob.ar/wsmtxca/services/MTXCAService");
    }

    public int getTimeout() {
        String timeout = properties.getProperty("webservices.timeout");
        try {
            return Strings.isNullOrEmpty(timeout) ? DEFAULT_TIMEOUT : Integer.parseInt(timeout.trim());
        } catch (NumberFormatException ex) {
            return DEFAULT_TIMEOUT;
        }
    }

    private String url(String service, String homologation, String production) {
        String url = properties.getProperty("webservices.afip." + service + ".url");
        if (!Strings.isNullOrEmpty(url)) {
            return url;
        }
        return "production".equals(properties.getProperty("webservices.environment.afip")) ? production : homologation;
    }

}
