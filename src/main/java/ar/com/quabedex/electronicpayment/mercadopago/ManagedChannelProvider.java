/*
 * Builds a gRPC channel to the notification server at the address reported by the notification
 * environment. Each get call reads the address again and returns a newly built channel, and the
 * provider keeps no reference to it. Plaintext is switched on only when the environment reports a
 * local server; otherwise the builder's default transport security applies.
 */
package ar.com.quabedex.electronicpayment.mercadopago;

import ar.com.quabedex.payment.notification.client.api.service.NotificationEnvironmentManager;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import java.net.InetSocketAddress;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class ManagedChannelProvider implements Provider<ManagedChannel> {
    private final NotificationEnvironmentManager notificationEnvironment;

    @Inject
    public ManagedChannelProvider(@Nonnull NotificationEnvironmentManager notificationEnvironmentManager) {
        // Fails immediately at construction if the environment is null, not on the first get.
        this.notificationEnvironment = Objects.requireNonNull(notificationEnvironmentManager);
    }

    @Override
    public ManagedChannel get() {
        InetSocketAddress notificationAddress = this.notificationEnvironment.getNotificationAddress();
        ManagedChannelBuilder<?> builder = ManagedChannelBuilder.forAddress(notificationAddress.getHostName(), notificationAddress.getPort());
        // As for its REST part, a notification server on localhost is reached without TLS.
        if (this.notificationEnvironment.isLocal()) {
            builder.usePlaintext();
        }
        return builder.build();
    }
}
