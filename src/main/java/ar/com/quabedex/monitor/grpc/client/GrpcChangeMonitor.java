/*
 * Sends and receives change notifications for one key over a gRPC stream opened through
 * MonitorGrpc on the given channel. Each outbound message is a MessageDto whose payload holds
 * bytes from serializationManager. notifyChange sends a change wrapped by changeMessageFactory.
 * The first addChangeListener sends the key and requires a TRUE reply before registering the
 * listener. Inbound payloads are decoded in the stream observer's onNext: ChangeMessage objects
 * reach listeners, Boolean replies go to listenerWaiter, and any other type throws.
 */
package ar.com.quabedex.monitor.grpc.client;

import ar.com.quabedex.monitor.Change;
import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeListener;
import ar.com.quabedex.monitor.ChangeMessage;
import ar.com.quabedex.monitor.grpc.shared.proto.MessageDto;
import ar.com.quabedex.monitor.grpc.shared.proto.MonitorGrpc;
import ar.com.quabedex.monitor.shared.api.ListenerManager;
import ar.com.quabedex.monitor.shared.api.SerializationManager;
import ar.com.quabedex.monitor.shared.impl.BaseChangeMonitor;
import ar.com.quabedex.monitor.shared.impl.Waiter;

import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import io.grpc.ManagedChannel;
import io.grpc.stub.StreamObserver;

import java.io.Serializable;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

public class GrpcChangeMonitor<T extends Serializable> extends BaseChangeMonitor<T> {

	private final SerializationManager serializationManager;
	private final ChangeMessage.Factory changeMessageFactory;
	private final StreamObserver<MessageDto> streamObserver;
	/**
	 * Set by the first addChangeListener call, so the key is sent at most once per monitor.
	 */
	private final AtomicBoolean isInitialized;
	/**
	 * Carries the Boolean reply from the inbound stream's onNext to the addChangeListener call
	 * that sent the key.
	 */
	private final Waiter<Boolean> listenerWaiter;

	GrpcChangeMonitor(
		@Nonnull ListenerManager listenerManager,
		@Nonnull ChangeKey<T> key,
		@Nonnull ManagedChannel channel,
		@Nonnull SerializationManager serializationManager,
		@Nonnull ChangeMessage.Factory changeMessageFactory) {

		super(listenerManager, key);
		// The channel is used only to build the stub below and is not stored.
		Objects.requireNonNull(channel);
		this.serializationManager = Objects.requireNonNull(serializationManager);
		this.changeMessageFactory = Objects.requireNonNull(changeMessageFactory);
		this.isInitialized = new AtomicBoolean();
		this.listenerWaiter = new Waiter<>();

		streamObserver = MonitorGrpc
			.newStub(channel)
			.connect(new StreamObserver<MessageDto>() {
				@Override
				public void onNext(MessageDto messageDto) {
					// The decoded object's runtime type selects the branch below.
					Object change = serializationManager.toObject(messageDto.getPayload().toByteArray());

					if (change instanceof ChangeMessage) {
						@SuppressWarnings("unchecked")
						ChangeMessage<T> changeMessage = (ChangeMessage<T>) change;
						T changedObject = changeMessage.getChange().getChangedObject();

						// Incoming changes pass through the key's filter, so listeners only see
						// objects the key accepts.
						if (key.acceptsChangeObject(changedObject)) {
							notifyListeners(changeMessage.getHost(), changeMessage.getChange());
						}

					} else if (change instanceof Boolean) {
						// Reply to the key registration sent by addChangeListener.
						listenerWaiter.set((Boolean) change);

					} else {
						throw new IllegalArgumentException("Invalid DTO class: " + messageDto.getClass());
					}
				}

				@Override
				public void onError(Throwable throwable) {
					// Errors from the inbound side are passed on to the outbound observer.
					GrpcChangeMonitor.this.streamObserver.onError(throwable);
				}
				@Override
				public void onCompleted() {
					// Nothing to do
				}
			});
	}

	public void notifyChange(@Nonnull Change<T> change) {
		Objects.requireNonNull(change);

		// The change is wrapped by changeMessageFactory before serialization, so the receiving
		// onNext gets a ChangeMessage.
		streamObserver.onNext(MessageDto.newBuilder()
			.setPayload(ByteString.copyFrom(
				serializationManager.toBytes(changeMessageFactory.create(change))))
			.build());
	}

	@Override
	public Runnable addChangeListener(@Nonnull ChangeListener<T> listener) {
		Preconditions.checkNotNull(listener);

		// getAndSet lets only one caller send the key, even if several call at once.
		if (!isInitialized.getAndSet(true)) {

			streamObserver.onNext(MessageDto.newBuilder()
				.setPayload(ByteString.copyFrom(
					serializationManager.toBytes(getKey())))
				.build());

			// Reads the reply that onNext stores when the server answers the key message.
			Boolean isListenerAdded = listenerWaiter.get();

			// A null or FALSE reply both fail registration.
			if (!Boolean.TRUE.equals(isListenerAdded)) {
				throw new IllegalStateException("Listener was not added");
			}
		}

		return super.addChangeListener(listener);
	}

	@Override
	public void close() {
		super.close();
		// The base monitor is closed before the outbound stream is completed.
		streamObserver.onCompleted();
	}
}
