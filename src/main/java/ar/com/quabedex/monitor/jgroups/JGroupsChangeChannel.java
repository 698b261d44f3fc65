package ar.com.quabedex.monitor.jgroups;

import ar.com.quabedex.monitor.Change;
import ar.com.quabedex.monitor.ChangeMessage;
import ar.com.quabedex.monitor.Environment;
import ar.com.quabedex.monitor.Host;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.jgroups.ChannelException;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.ReceiverAdapter;
import org.jgroups.protocols.UDP;
import org.jgroups.stack.Protocol;

@Singleton
public class JGroupsChangeChannel {

    private final Map<Class<? extends Serializable>, JGroupsChangeMonitor<? extends Serializable>> changeMonitors;
    private final ChangeMessage.Factory changeMessageFactory;
    private final ExecutorService executorService;
    private final Host host;
    private final String ip;

    private JChannel channel;
    private boolean connected = false;

    @SuppressWarnings("LeakingThisInConstructor")
    @Inject
    public JGroupsChangeChannel(@Nonnull final Environment environment,
            @Nonnull final ChangeMessage.Factory changeMessageFactory,
            @Nonnull final ExecutorService executorService) {
        Preconditions.checkNotNull(environment);
        this.changeMessageFactory = Preconditions.checkNotNull(changeMessageFactory);
        this.executorService = Preconditions.checkNotNull(executorService);
        this.host = environment.getCurrentHost();
        this.changeMonitors = Maps.newHashMap();
        this.ip = getIp(environment);
        if (ip != null) {
            executorService.submit(this::initialize);
        }
    }

    private void initialize() {
        try {
            channel = new JChannel();
            // Bind the UDP transport to the resolved host address
            for (Protocol protocol : channel.getProtocolStack().getProtocols()) {
                if (protocol instanceof UDP) {
                    UDP udpProtocol = (UDP) protocol;
                    udpProtocol.setBindAddress(ip);
                    break;
                }
            }
            channel.setReceiver(new ReceiverAdapter() {
                @Override
                public void receive(Message msg) {
                    ChangeMessage<Serializable> changeMessage = (ChangeMessage) msg.getObject();
                    Change<Serializable> change = changeMessage.getChange();
                    JGroupsChangeMonitor<Serializable> monitor = (JGroupsChangeMonitor) changeMonitors.
                            get(change.getChangedObject().getClass());
                    if (monitor != null) {
                        monitor.notifyListeners(changeMessage.getHost(), changeMessage.getChange());
                    }
                }
            });
            channel.connect("SystemChannel");
            connected = true;
        } catch (UnknownHostException | ChannelException ex) {
            Logger.getLogger(JGroupsChangeChannel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void notifyChange(@Nullable Serializable changedObject) {
        notifyChange(Change.create(changedObject, host.getParent() != null ? host.getParent() : host));
    }

    public void notifyChange(@Nonnull Change<? extends Serializable> change) {
        Objects.requireNonNull(change);
        if (connected && change.getChangedObject() != null) {
            executorService.submit(() -> {
                try {
                    ChangeMessage<? extends Serializable> changeMessage = changeMessageFactory.create(change);
                    channel.send(new Message(null, null, changeMessage));
                } catch (ChannelException ex) {
                    throw new RuntimeException(ex);
                }
            });
        }
    }

    public <X extends Serializable> void addMonitor(Class<X> messageClass, JGroupsChangeMonitor<X> monitor) {
        changeMonitors.put(messageClass, monitor);
    }

    private String getIp(@Nonnull Environment environment) {
        try {
            String ipAux = environment.findHostIp(host.getName());
            return ipAux != null ? ipAux : InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException ex) {
            Logger.getLogger(JGroupsChangeChannel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    void close() {
        if (channel != null) {
            this.channel.close();
        }
    }

}
