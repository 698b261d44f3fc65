/*
 * Creates one gRPC change monitor per key. Every monitor it makes shares the injected channel,
 * serialization manager and message factory. Each monitor gets its own listener manager, whose
 * validator allows all listeners.
 */
package ar.com.quabedex.monitor.grpc.client;

import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeMessage;
import ar.com.quabedex.monitor.ChangeMonitor;
import ar.com.quabedex.monitor.ChangeMonitorFactory;
import ar.com.quabedex.monitor.shared.api.SerializationManager;
import ar.com.quabedex.monitor.shared.impl.AllowAllListenerValidator;
import ar.com.quabedex.monitor.shared.impl.ListenerManagerImpl;

import io.grpc.ManagedChannel;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class GrpcChangeMonitorFactory implements ChangeMonitorFactory {

	/**
	 * Shared by every monitor this factory creates.
	 */
	private final ManagedChannel channel;
	private final SerializationManager serializationManager;
	private final ChangeMessage.Factory changeMessageFactory;

	@Inject
	public GrpcChangeMonitorFactory(
		@Nonnull ManagedChannel channel,
		@Nonnull SerializationManager serializationManager,
		@Nonnull ChangeMessage.Factory changeMessageFactory) {

		this.channel = Objects.requireNonNull(channel);
		this.serializationManager = Objects.requireNonNull(serializationManager);
		this.changeMessageFactory = Objects.requireNonNull(changeMessageFactory);
	}

	/**
	 * A null key fails here, before any stream is opened.
	 */
	public <T extends Serializable> ChangeMonitor<T> create(@Nonnull ChangeKey<T> changeKey) {
		Objects.requireNonNull(changeKey);

		// Constructing the monitor opens its gRPC stream right away.
		return new GrpcChangeMonitor<>(
			new ListenerManagerImpl(new AllowAllListenerValidator()),
			changeKey,
			channel,
			serializationManager,
			changeMessageFactory);
	}
}
