/*
 * Guice module whose configure() only declares bindings; Guice runs it once while building the
 * injector. Each of the six typed ChangeMonitor bindings has its own JGroupsChangeMonitorProvider
 * for its message class. The rest binds infrastructure: environment, listener validation and
 * management, the gRPC channel, Java serialization and the monitor factory. The thread pool is the
 * exception to lazy creation: it is built here, when configure runs, rather than on first use.
 */
package ar.com.quabedex.ioc;

import ar.com.quabedex.electronicpayment.mercadopago.ManagedChannelProvider;
import ar.com.quabedex.monitor.ChangeMonitor;
import ar.com.quabedex.monitor.ChangeMonitorFactory;
import ar.com.quabedex.monitor.Environment;
import ar.com.quabedex.monitor.StarPosEnvironment;
import ar.com.quabedex.monitor.TicketClosedMessage;
import ar.com.quabedex.monitor.grpc.client.GrpcChangeMonitorFactory;
import ar.com.quabedex.monitor.jgroups.JGroupsChangeMonitorProvider;
import ar.com.quabedex.monitor.shared.api.ListenerManager;
import ar.com.quabedex.monitor.shared.api.ListenerValidator;
import ar.com.quabedex.monitor.shared.api.SerializationManager;
import ar.com.quabedex.monitor.shared.impl.AllowAllListenerValidator;
import ar.com.quabedex.monitor.shared.impl.JavaSerializationManager;
import ar.com.quabedex.monitor.shared.impl.ListenerManagerImpl;
import ar.com.quabedex.security.function.CancelFunctionAuthorization;
import ar.com.quabedex.security.function.FunctionAuthorizationRequest;
import ar.com.quabedex.security.function.FunctionAuthorizationResponse;

import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;
import com.telvozo.pos.ticket.PrintRequest;
import com.telvozo.pos.ticket.TicketInfo;

import io.grpc.ManagedChannel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wires the change monitors: between the terminals of the shop over JGroups (tickets, print
 * requests, remote authorisations), and with the notification server over gRPC (the factory the
 * payment gateways use).
 */
public class MonitorModule extends AbstractModule {

	@Override
	protected void configure() {
		// Every injection point asking for Environment gets a StarPosEnvironment, created by Guice
		// under whatever scope that class declares.
		bind(Environment.class).to(StarPosEnvironment.class);
		bind(ListenerValidator.class).to(AllowAllListenerValidator.class);
		bind(ListenerManager.class).to(ListenerManagerImpl.class);
		// One pool instance, created when configure runs, is handed to every ExecutorService
		// injection; a cached pool starts threads as tasks arrive and reuses idle ones.
		bind(ExecutorService.class).toInstance(Executors.newCachedThreadPool());

		// TypeLiteral keeps the type argument, so each ChangeMonitor<T> is a distinct key despite
		// erasure. These are unscoped provider bindings, so Guice calls the provider's get() at
		// each injection.
		bind(new TypeLiteral<ChangeMonitor<TicketInfo>>() {}).toProvider(new JGroupsChangeMonitorProvider<>(TicketInfo.class));
		bind(new TypeLiteral<ChangeMonitor<TicketClosedMessage>>() {}).toProvider(new JGroupsChangeMonitorProvider<>(TicketClosedMessage.class));
		bind(new TypeLiteral<ChangeMonitor<PrintRequest>>() {}).toProvider(new JGroupsChangeMonitorProvider<>(PrintRequest.class));
		bind(new TypeLiteral<ChangeMonitor<FunctionAuthorizationRequest>>() {}).toProvider(new JGroupsChangeMonitorProvider<>(FunctionAuthorizationRequest.class));
		bind(new TypeLiteral<ChangeMonitor<FunctionAuthorizationResponse>>() {}).toProvider(new JGroupsChangeMonitorProvider<>(FunctionAuthorizationResponse.class));
		bind(new TypeLiteral<ChangeMonitor<CancelFunctionAuthorization>>() {}).toProvider(new JGroupsChangeMonitorProvider<>(CancelFunctionAuthorization.class));

		// Bound to the provider class rather than an instance, so Guice creates and injects the
		// provider itself.
		bind(ManagedChannel.class).toProvider(ManagedChannelProvider.class);
		// Monitor messages go through plain Java object serialization.
		bind(SerializationManager.class).to(JavaSerializationManager.class);
		bind(ChangeMonitorFactory.class).to(GrpcChangeMonitorFactory.class);
	}
}
