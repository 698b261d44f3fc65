/*
 * Guice bindings that link each payment gateway's environment interfaces to this program's
 * classes. Mercado Pago and Mercado Pago Point Smart share the access token and company
 * interfaces. Their binding annotations tell them apart. The Prisma, PlusPagos and PVS interfaces
 * all have the simple name EnvironmentManager, so they are written with fully qualified names. No
 * binding here sets a scope, so Guice creates a new instance per injection unless the
 * implementation class declares a scope itself.
 */
package ar.com.quabedex.electronicpayment;

import ar.com.quabedex.clisitef.api.business.CloverEnvironmentManager;
import ar.com.quabedex.clisitef.api.business.PinPadEnvironmentManager;
import ar.com.quabedex.electronicpayment.clisitef.CliSiTefCloverEnvironment;
import ar.com.quabedex.electronicpayment.clisitef.CliSiTefPinPadEnvironment;
import ar.com.quabedex.electronicpayment.mercadopago.MercadoPagoEnvironment;
import ar.com.quabedex.electronicpayment.mercadopago.MercadoPagoPointSmartEnvironment;
import ar.com.quabedex.electronicpayment.pluspagos.PlusPagosEnvironment;
import ar.com.quabedex.electronicpayment.pluspagos.ResourceQrImageProvider;
import ar.com.quabedex.electronicpayment.prisma.PrismaEnvironment;
import ar.com.quabedex.electronicpayment.pvs.PvsEnvironment;
import ar.com.quabedex.mercadopago.core.api.business.AccessTokenEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.PointSmartEnvironmentManager;
import ar.com.quabedex.mercadopago.core.impl.business.MercadoPago;
import ar.com.quabedex.mercadopago.core.impl.business.MercadoPagoPointSmart;
import ar.com.quabedex.payment.core.api.business.LogManager;
import ar.com.quabedex.payment.notification.client.api.service.NotificationEnvironmentManager;
import ar.com.quabedex.plugin.PluginModule;
import ar.com.quabedex.pluspagos.core.api.business.QrImageProvider;

import com.google.inject.AbstractModule;
import com.google.inject.Module;

/**
 * The program's side of the payment gateway plugins: each gateway reads its settings through these
 * environments (paymenttype, payment_terminals, resources, company rows) and logs its events locally.
 */
public class ElectronicPaymentPluginModule implements PluginModule {

    @Override
    public Module getModule() {
        return new AbstractModule() {
            @Override
            protected void configure() {
                // For each gateway, one class serves both the token and the company interface. The
                // annotation at the injection point decides which class is injected: for example,
                // @MercadoPagoPointSmart AccessTokenEnvironmentManager receives
                // MercadoPagoPointSmartEnvironment.
                bind(AccessTokenEnvironmentManager.class).annotatedWith(MercadoPago.class).to(MercadoPagoEnvironment.class);
                bind(CompanyEnvironmentManager.class).annotatedWith(MercadoPago.class).to(MercadoPagoEnvironment.class);
                bind(AccessTokenEnvironmentManager.class).annotatedWith(MercadoPagoPointSmart.class).to(MercadoPagoPointSmartEnvironment.class);
                bind(CompanyEnvironmentManager.class).annotatedWith(MercadoPagoPointSmart.class).to(MercadoPagoPointSmartEnvironment.class);
                // This interface is bound without an annotation, to the same class as the
                // annotated Point Smart bindings.
                bind(PointSmartEnvironmentManager.class).to(MercadoPagoPointSmartEnvironment.class);
                bind(NotificationEnvironmentManager.class).to(NotificationEnvironment.class);
                bind(LogManager.class).to(LogManagerImpl.class);
                bind(ar.com.quabedex.prisma.core.api.business.EnvironmentManager.class).to(PrismaEnvironment.class);
                bind(ar.com.quabedex.pluspagos.core.api.business.EnvironmentManager.class).to(PlusPagosEnvironment.class);
                bind(QrImageProvider.class).to(ResourceQrImageProvider.class);
                bind(ar.com.quabedex.pvs.core.api.business.EnvironmentManager.class).to(PvsEnvironment.class);
                // Clover and PinPad have separate manager interfaces, so each binding is found by
                // its type alone.
                bind(CloverEnvironmentManager.class).to(CliSiTefCloverEnvironment.class);
                bind(PinPadEnvironmentManager.class).to(CliSiTefPinPadEnvironment.class);
            }
        };
    }
}
