package ar.com.quabedex.afip.wsaa.business.impl;

import ar.com.quabedex.afip.wsaa.business.api.Service;
import ar.com.quabedex.afip.wsaa.business.api.WsaaManager;
import ar.com.quabedex.afip.wsaa.business.api.WsaaTemplate;
import ar.com.quabedex.afip.wsaa.service.api.Credentials;

import com.google.common.base.Function;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

/**
 * Templates that run service calls with a login ticket of their service. A ticket is kept and used
 * again until a minute before it expires, then a new one is asked for.
 */
@Singleton
public class WsaaTemplateFactory implements WsaaTemplate.Factory {

    private static final long MARGIN = 60000;

    private final WsaaManager wsaaManager;
    private final Map<Service, Credentials> tickets = new ConcurrentHashMap<>();

    @Inject
    public WsaaTemplateFactory(WsaaManager wsaaManager) {
        this.wsaaManager = wsaaManager;
    }

    @Override
    public WsaaTemplate create(@Nonnull Service service) {
        return new WsaaTemplate() {
            @Override
            public <T> T runAuhtenticated(@Nonnull Function<Credentials, T> callback) {
                return callback.apply(credentials(service));
            }
        };
    }

    private synchronized Credentials credentials(Service service) {
        Credentials credentials = tickets.get(service);
        if (credentials == null || credentials.getExpirationTime().getTime() - MARGIN < System.currentTimeMillis()) {
            credentials = wsaaManager.login(service);
            tickets.put(service, credentials);
        }
        return credentials;
    }

}
