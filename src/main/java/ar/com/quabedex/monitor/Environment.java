/*
 * Supplies company, branch and host settings and resolves the current Host; company and branch
 * default to empty strings.
 */
package ar.com.quabedex.monitor;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Deque;

import javax.annotation.Nonnull;

public interface Environment {

    default String getCompany() {
        return "";
    }

    default String getBranch() {
        return "";
    }

    String getHost();

    default Host getCurrentHost() {
        // Push adds at the front, so the POS control id, when present and different, is iterated
        // first and the configured host is built last around it: host A with control B gives new
        // Host(A, new Host(B, null)), while a null or equal control gives new Host(A, null).
        final Deque<String> hosts = Lists.newLinkedList();
        final String host = getHost();
        hosts.push(host);
        final String posControl = findPosControlId(host);
        if (posControl != null && !posControl.equals(host)) {
            hosts.push(posControl);
        }

        Host currentHost = null;
        for (final String currentHostName : hosts) {
            currentHost = new Host(currentHostName, currentHost);
        }
        Preconditions.checkState(currentHost != null, "Host configuration error. Host = " + host + ", POS Control=" + posControl);
        return currentHost;
    }

    String findPosControlId(@Nonnull final String hostName);

    String findHostIp(@Nonnull final String hostName);
}
