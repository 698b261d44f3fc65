/*
 * Stand-in for the monitor's notification server (gRPC), which is not part of this program: the
 * hub that the terminals' GrpcChangeMonitor streams connect to. A client first sends its ChangeKey
 * and is answered true; every ChangeMessage a client sends afterwards is passed on to the clients
 * whose keys accept it. Start: java -cp <classes and dependencies> ar.com.quabedex.monitor.grpc.server.MonitorServerStandIn [port]
 */
package ar.com.quabedex.monitor.grpc.server;

import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeMessage;
import ar.com.quabedex.monitor.grpc.shared.proto.MessageDto;
import ar.com.quabedex.monitor.grpc.shared.proto.MonitorGrpc;
import ar.com.quabedex.monitor.shared.api.ListenerManager;
import ar.com.quabedex.monitor.shared.api.SerializationManager;
import ar.com.quabedex.monitor.shared.impl.AllowAllListenerValidator;
import ar.com.quabedex.monitor.shared.impl.JavaSerializationManager;
import ar.com.quabedex.monitor.shared.impl.ListenerManagerImpl;

import com.google.protobuf.ByteString;

import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MonitorServerStandIn extends MonitorGrpc.MonitorImplBase {

    private final ListenerManager listeners = new ListenerManagerImpl(new AllowAllListenerValidator());
    private final SerializationManager serialization = new JavaSerializationManager();

    public static Server start(int port) throws IOException {
        return ServerBuilder.forPort(port).addService(new MonitorServerStandIn()).build().start();
    }

    public static void main(String[] args) throws Exception {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9000);
        System.out.println("Monitor stand-in listening on port " + server.getPort());
        server.awaitTermination();
    }

    @Override
    public StreamObserver<MessageDto> connect(StreamObserver<MessageDto> client) {
        final List<Runnable> registrations = new ArrayList<>();
        return new StreamObserver<MessageDto>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public void onNext(MessageDto message) {
                Object received = serialization.toObject(message.getPayload().toByteArray());
                if (received instanceof ChangeKey) {
                    registrations.add(listeners.addChangeListener((ChangeKey<Serializable>) received,
                            (host, change) -> send(client, new ChangeMessage(host, change))));
                    send(client, Boolean.TRUE);
                } else if (received instanceof ChangeMessage) {
                    ChangeMessage<Serializable> changeMessage = (ChangeMessage<Serializable>) received;
                    listeners.notifyListeners(changeMessage.getHost(), changeMessage.getChange());
                }
            }

            @Override
            public void onError(Throwable t) {
                registrations.forEach(Runnable::run);
            }

            @Override
            public void onCompleted() {
                registrations.forEach(Runnable::run);
                synchronized (client) {
                    client.onCompleted();
                }
            }
        };
    }

    private void send(StreamObserver<MessageDto> client, Object object) {
        MessageDto dto = MessageDto.newBuilder().setPayload(ByteString.copyFrom(serialization.toBytes(object))).build();
        synchronized (client) {
            client.onNext(dto);
        }
    }
}
