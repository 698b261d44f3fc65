/*
 * Implementers supply only host and port; the default methods build a socket address, a local-host
 * check and the base URL that NotificationService endpoint paths hang from.
 */
package ar.com.quabedex.payment.notification.client.api.service;

import java.net.InetSocketAddress;

public interface NotificationEnvironmentManager {
    String getNotificationHost();
    
    int getNotificationPort();


    default InetSocketAddress getNotificationAddress(){
        return new InetSocketAddress(getNotificationHost(),getNotificationPort());
    }

    default boolean isLocal(){
        return "localhost".equals(getNotificationHost());
    }

    /**
     * Host localhost selects http, and any other host, even LOCALHOST in capitals, selects https.
     * The port is not part of this URL, and the trailing slash keeps relative endpoint paths under
     * notification/.
     */
    default String notificationServiceBaseUrl(){
        return new StringBuilder().append(isLocal()?"http":"https")
                .append("://")
                .append(getNotificationHost())
                .append("/")
                .append(NotificationService.NOTIFICATION_PATH)
                .append("/")
                .toString();
    }

}
