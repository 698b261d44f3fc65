/*
 * Guice wiring that resolves each injected QrManager to the Swing-based SwingQrManager
 * implementation.
 */
package ar.com.quabedex.payment.swing;

import ar.com.quabedex.payment.core.api.business.QrManager;

import com.google.inject.AbstractModule;

public class SwingModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(QrManager.class).to(SwingQrManager.class);
    }
}
