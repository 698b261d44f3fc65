package standin.notification;

import ar.com.quabedex.mercadopago.service.dto.TokenDto;
import ar.com.quabedex.monitor.Change;
import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeMessage;
import ar.com.quabedex.monitor.Host;
import ar.com.quabedex.monitor.grpc.shared.proto.MessageDto;
import ar.com.quabedex.monitor.grpc.shared.proto.MonitorGrpc;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.sun.net.httpserver.HttpServer;

import io.grpc.Grpc;
import io.grpc.InsecureServerCredentials;
import io.grpc.Server;
import io.grpc.stub.StreamObserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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
 * its own: the cashier confirms the payment (Accept in the payment popup). The tokens the REST part
 * (stubs/gateways/mercadopago.py) gets at mp/ca come in at {@code POST /token} of {@link #servePushes}
 * and go out on topic {@code token} of the company, as the till's OAuth2HelperImpl listens for them.</p>
 *
 * <p>Run with the build's class path: {@code java standin.notification.NotificationMonitorStandIn 9000 9001}
 * (prints {@code PORT n} and {@code PUSH url}, the {@code --push} of mercadopago.py); the till then needs
 * {@code -Dstarpos.payment.notification.host=localhost} and {@code -Dstarpos.payment.notification.port=9000}.</p>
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
                    send(till, message(Boolean.TRUE));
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

    /** Takes {"company": "mercadopago_123", "access_token", "refresh_token", "expires_in"} at POST /token; gives its port. */
    public int servePushes(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/token", exchange -> {
            JsonObject t = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            MessageDto token = message(new ChangeMessage<>(Host.fromString("notification"), Change.create(new TokenDto(t.get("access_token").getAsString(),
                    t.get("expires_in").getAsLong(), t.get("refresh_token").getAsString()),
                    ChangeKey.create(TokenDto.class, t.get("company").getAsString(), null, null, "token", null))));
            streams.forEach(till -> send(till, token));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        http.start();
        return http.getAddress().getPort();
    }

    private static MessageDto message(Object payload) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(payload);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return MessageDto.newBuilder().setPayload(ByteString.copyFrom(bytes.toByteArray())).build();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        NotificationMonitorStandIn standIn = new NotificationMonitorStandIn();
        Server server = Grpc.newServerBuilderForPort(port, InsecureServerCredentials.create())
                .addService(standIn)
                .build()
                .start();
        System.out.println("PORT " + server.getPort());
        System.out.println("PUSH http://127.0.0.1:" + standIn.servePushes(args.length > 1 ? Integer.parseInt(args[1]) : 0) + "/");
        server.awaitTermination();
    }
}
