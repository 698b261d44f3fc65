package standin.notification;

import ar.com.quabedex.monitor.grpc.shared.proto.MessageDto;
import ar.com.quabedex.monitor.grpc.shared.proto.MonitorGrpc;

import com.google.protobuf.ByteString;

import io.grpc.Grpc;
import io.grpc.InsecureServerCredentials;
import io.grpc.Server;
import io.grpc.stub.StreamObserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the gRPC change channel of the payment notification server (service monitor.Monitor,
 * rpc Connect), without TLS, for a till whose notification host is localhost.
 *
 * <p>The first message of each stream is the till's listener key: it is registered and acknowledged
 * (a serialized {@code Boolean.TRUE}, what the till waits for). Every later message of a stream is a
 * change the till sends; it goes to the other open streams, whose tills keep the ones their key
 * accepts. This stand-in receives no MercadoPago webhooks, so it sends no payment notification of
 * its own: the cashier confirms the payment (Accept in the payment popup).</p>
 *
 * <p>Run with the build's class path: {@code java standin.notification.NotificationMonitorStandIn 9000}
 * (prints {@code PORT n}); the till then needs {@code -Dstarpos.payment.notification.host=localhost}
 * and {@code -Dstarpos.payment.notification.port=9000}.</p>
 */
public class NotificationMonitorStandIn extends MonitorGrpc.MonitorImplBase {

    private final Set<StreamObserver<MessageDto>> streams = ConcurrentHashMap.newKeySet();

    @Override
    public StreamObserver<MessageDto> connect(StreamObserver<MessageDto> till) {
        return new StreamObserver<MessageDto>() {
            private boolean registered;

            @Override
            public void onNext(MessageDto message) {
                if (!registered) {
                    registered = true;
                    streams.add(till);
                    send(till, acknowledgement());
                } else {
                    for (StreamObserver<MessageDto> other : streams) {
                        if (other != till) {
                            send(other, message);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                streams.remove(till);
            }

            @Override
            public void onCompleted() {
                streams.remove(till);
                till.onCompleted();
            }
        };
    }

    private static void send(StreamObserver<MessageDto> stream, MessageDto message) {
        synchronized (stream) {
            stream.onNext(message);
        }
    }

    private static MessageDto acknowledgement() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(Boolean.TRUE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return MessageDto.newBuilder().setPayload(ByteString.copyFrom(bytes.toByteArray())).build();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Server server = Grpc.newServerBuilderForPort(port, InsecureServerCredentials.create())
                .addService(new NotificationMonitorStandIn())
                .build()
                .start();
        System.out.println("PORT " + server.getPort());
        server.awaitTermination();
    }
}
