package ar.com.quabedex.electronicpayment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ar.com.quabedex.monitor.ChangeMonitorFactory;
import ar.com.quabedex.monitor.shared.impl.DummyChangeMonitorFactory;
import ar.com.quabedex.payment.PaymentTypesEnum;
import ar.com.quabedex.payment.core.api.business.PaymentMethod;
import ar.com.quabedex.plugin.ModuleLoader;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.TypeLiteral;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The gateway plugins found by the module loader, with the program's environments bound (the
 * monitor channel, wired elsewhere, left out), give one payment method per gateway subtype.
 */
class PaymentPluginsWiringTest {

    @Test
    void everyGatewaySubtypeHasItsPaymentMethod() {
        List<Module> gateways = ImmutableList.copyOf(Iterables.filter(ModuleLoader.loadModules(),
                m -> m.getClass().getName().matches("ar\\.com\\.quabedex\\.(mercadopago|prisma|pluspagos|pvs|clisitef)\\..*")));
        Injector injector = Guice.createInjector(Iterables.concat(gateways,
                List.of(new ElectronicPaymentPluginModule().getModule(),
                        binder -> binder.bind(ChangeMonitorFactory.class).to(DummyChangeMonitorFactory.class))));

        Set<String> keys = injector.getInstance(Key.get(new TypeLiteral<Set<PaymentMethod>>() { })).stream()
                .map(PaymentMethod::getKey).collect(Collectors.toCollection(TreeSet::new));
        Set<String> subtypes = new TreeSet<>();
        for (PaymentTypesEnum type : List.of(PaymentTypesEnum.MERCADO_PAGO, PaymentTypesEnum.MERCADO_PAGO_POINT_SMART,
                PaymentTypesEnum.PLUS_PAGOS, PaymentTypesEnum.PVS_CARD, PaymentTypesEnum.PVS_QR, PaymentTypesEnum.PRISMA_CARD,
                PaymentTypesEnum.PRISMA_QR, PaymentTypesEnum.CLISITEF_CLOVER, PaymentTypesEnum.CLISITEF_PINPAD)) {
            subtypes.add(type.getValue());
        }
        assertEquals(subtypes, keys);
    }
}
