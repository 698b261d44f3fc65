/*
 * Shares one JGroups channel, "SystemChannel", across the process: it broadcasts local changes to
 * the group and routes each received change to the local monitors registered for the changed
 * object's class. Construction resolves a bind address and then connects on the executor, so sends
 * are skipped until that connect succeeds. Monitors are kept per class in a concurrent map of
 * copy-on-write lists, which lets receive iterate while monitors are added or removed. Incoming
 * bytes are deserialized through a class filter before dispatch.
 */
package ar.com.quabedex.monitor.jgroups;

import ar.com.quabedex.monitor.Change;
import ar.com.quabedex.monitor.ChangeMessage;
import ar.com.quabedex.monitor.Environment;
import ar.com.quabedex.monitor.Host;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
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

    /**
     * The classes that the monitor's messages carry: the change message and its tickets, print
     * requests and authorisations, with the lines, payments, customers and values inside them.
     */
    private static final ObjectInputFilter MESSAGE_CLASSES = ObjectInputFilter.Config.createFilter(
            "ar.com.quabedex.monitor.*;ar.com.quabedex.security.function.*;com.telvozo.pos.ticket.**;"
            + "com.telvozo.pos.customers.*;com.telvozo.pos.payment.*;com.telvozo.pos.pricelist.*;com.telvozo.pos.sales.TaxesLogic;"
            + "ar.com.quabedex.payment.*;ar.com.quabedex.perception.*;ar.com.quabedex.pos.inventory.*;"
            + "java.lang.*;java.util.*;java.math.*;java.sql.Timestamp;java.sql.Date;java.sql.Time;!*");

    /**
     * Keyed by the changed object's class; the lists hold the monitors notified when a change of
     * that class arrives.
     */
    private final Map<Class<? extends Serializable>, List<JGroupsChangeMonitor<? extends Serializable>>> changeMonitors;
    private final ChangeMessage.Factory changeMessageFactory;
    private final ExecutorService executorService;
    private final Host host;
    private final String ip;

    /**
     * Assigned on the executor thread, and only set to true once connect has returned without
     * error.
     */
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
        this.changeMonitors = Maps.newConcurrentMap();
        this.ip = getIp(environment);
        // Without an address no channel is created, connected stays false, notifyChange sends
        // nothing and close does nothing.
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
                    // The buffer is the type byte JGroups writes, then the serialized message, read
                    // here with only the classes of the monitor's messages allowed.
                    ChangeMessage<Serializable> changeMessage;
                    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(msg.getRawBuffer(),
                            msg.getOffset() + 1, msg.getLength() - 1))) {
                        in.setObjectInputFilter(MESSAGE_CLASSES);
                        changeMessage = (ChangeMessage) in.readObject();
                    } catch (IOException | ClassNotFoundException ex) {
                        // A message that cannot be read or is rejected by the filter makes receive
                        // throw, and no monitor is notified of it.
                        throw new IllegalArgumentException(ex);
                    }
                    Change<Serializable> change = changeMessage.getChange();
                    // The lookup uses the exact runtime class, so a subclass of a registered class
                    // finds no monitors and the empty list is used.
                    for (JGroupsChangeMonitor<? extends Serializable> each : changeMonitors.
                            getOrDefault(change.getChangedObject().getClass(), List.of())) {
                        JGroupsChangeMonitor<Serializable> monitor = (JGroupsChangeMonitor) each;
                        monitor.notifyListeners(changeMessage.getHost(), changeMessage.getChange());
                    }
                }
            });
            channel.connect("SystemChannel");
            connected = true;
        } catch (UnknownHostException | ChannelException ex) {
            // A failure is only logged; connected stays false, so later notifyChange calls send
            // nothing.
            Logger.getLogger(JGroupsChangeChannel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void notifyChange(@Nullable Serializable changedObject) {
        // The change is attributed to the host's parent when it has one, otherwise to the host
        // itself.
        notifyChange(Change.create(changedObject, host.getParent() != null ? host.getParent() : host));
    }

    public void notifyChange(@Nonnull Change<? extends Serializable> change) {
        Objects.requireNonNull(change);
        // A change with a null object, or any change made before the channel connects, is dropped
        // without error.
        if (connected && change.getChangedObject() != null) {
            executorService.submit(() -> {
                try {
                    ChangeMessage<? extends Serializable> changeMessage = changeMessageFactory.create(change);
                    // A null destination sends the message to every member of the group.
                    channel.send(new Message(null, null, changeMessage));
                } catch (ChannelException ex) {
                    // The failure ends this submitted task with an unchecked exception; the caller
                    // of notifyChange has already returned.
                    throw new RuntimeException(ex);
                }
            });
        }
    }

    public <X extends Serializable> void addMonitor(Class<X> messageClass, JGroupsChangeMonitor<X> monitor) {
        // computeIfAbsent creates at most one list per class, even when monitors register from
        // several threads.
        changeMonitors.computeIfAbsent(messageClass, k -> new CopyOnWriteArrayList<>()).add(monitor);
    }

    <X extends Serializable> void removeMonitor(Class<X> messageClass, JGroupsChangeMonitor<X> monitor) {
        changeMonitors.get(messageClass).remove(monitor);
    }

    private String getIp(@Nonnull Environment environment) {
        try {
            String ipAux = environment.findHostIp(host.getName());
            // When the environment knows no address for this host, the local host's address is
            // used.
            return ipAux != null ? ipAux : InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException ex) {
            Logger.getLogger(JGroupsChangeChannel.class.getName()).log(Level.SEVERE, null, ex);
            // A null result stops the constructor from scheduling initialize.
            return null;
        }
    }

    void close() {
        // The channel is null when initialize has not run yet or no address was found.
        if (channel != null) {
            this.channel.close();
        }
    }

}
