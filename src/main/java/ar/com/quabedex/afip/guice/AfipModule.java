/*
 * Wires the tax authority integration into Guice. configure binds each service interface to its
 * implementation, with one WsaaManagerImpl per injector. The two provider methods read the same
 * two settings: one decides which service the stored company setup belongs to, the other which
 * CAEA flow is built. A setting counts only when it equals exactly "true".
 */
package ar.com.quabedex.afip.guice;

import ar.com.quabedex.afip.webservices.AbstractWebServicesCAEA;
import ar.com.quabedex.afip.webservices.wsfe.WebServicesCAEAwsfe;
import ar.com.quabedex.afip.webservices.wsmtxca.WebServicesCAEAwsmtxca;
import ar.com.quabedex.afip.wsaa.business.api.Service;
import ar.com.quabedex.afip.wsaa.business.api.WsaaManager;
import ar.com.quabedex.afip.wsaa.business.api.WsaaTemplate;
import ar.com.quabedex.afip.wsaa.business.impl.WsaaManagerImpl;
import ar.com.quabedex.afip.wsaa.business.impl.WsaaTemplateFactory;
import ar.com.quabedex.afip.wsaa.data.api.SetupDao;
import ar.com.quabedex.afip.wsaa.data.impl.DataLogicSystemSetupDao;
import ar.com.quabedex.afip.wsfe.business.api.WsfeManager;
import ar.com.quabedex.afip.wsfe.business.impl.WsfeManagerImpl;
import ar.com.quabedex.afip.wsmtxca.business.api.MtxcaManager;
import ar.com.quabedex.afip.wsmtxca.business.impl.MtxcaManagerImpl;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.DataLogicSystem;

import javax.annotation.Nullable;

/**
 * Electronic billing with the tax authority: WSAA login, the WSFE and WSMTXCA managers and the CAEA
 * flow of the service enabled in the settings (wsfe.enabled, else mtxca.enabled; none when neither
 * is true). Needs AppProperties and DataLogicSystem from the application's injector.
 */
public class AfipModule extends AbstractModule {

    @Override
    protected void configure() {
        // Singleton scope makes every consumer share one manager. The WsfeManager and MtxcaManager
        // bindings carry no scope here.
        bind(WsaaManager.class).to(WsaaManagerImpl.class).in(Singleton.class);
        bind(WsaaTemplate.Factory.class).to(WsaaTemplateFactory.class);
        bind(WsfeManager.class).to(WsfeManagerImpl.class);
        bind(MtxcaManager.class).to(MtxcaManagerImpl.class);
    }

    @Provides
    SetupDao setupDao(AppProperties properties, DataLogicSystem dataLogicSystem) {
        // WSMTXCA is chosen only when mtxca.enabled is "true" and wsfe.enabled is not. Every other
        // combination, including both settings unset, gives WSFE. So the setup still has a service
        // when the CAEA provider returns null.
        return new DataLogicSystemSetupDao(
                "true".equals(properties.getProperty("mtxca.enabled"))
                && !"true".equals(properties.getProperty("wsfe.enabled")) ? Service.WSMTXCA : Service.WSFE,
                dataLogicSystem);
    }

    /**
     * The flow is built once per injector, and injector.getInstance lets its own dependencies be
     * injected. When both settings are "true", wsfe wins. Callers must handle null when neither is
     * "true".
     */
    @Provides
    @Singleton
    @Nullable
    AbstractWebServicesCAEA webServicesCAEA(AppProperties properties, Injector injector) {
        if ("true".equals(properties.getProperty("wsfe.enabled"))) {
            return injector.getInstance(WebServicesCAEAwsfe.class);
        } else if ("true".equals(properties.getProperty("mtxca.enabled"))) {
            return injector.getInstance(WebServicesCAEAwsmtxca.class);
        }
        return null;
    }

}
