package ar.com.quabedex.electronicpayment;

import ar.com.quabedex.payment.notification.client.api.service.NotificationEnvironmentManager;

/**
 * {@link NotificationEnvironmentManager} implementation
 */
public class NotificationEnvironment implements NotificationEnvironmentManager {

    /**
     * Host and gRPC port of the notification server; the system properties
     * starpos.payment.notification.host and starpos.payment.notification.port point them
     * elsewhere, and starpos.payment.notification.url gives the whole REST base URL.
     */
    @Override
    public String getNotificationHost() {
        return System.getProperty("starpos.payment.notification.host", "notifications.example");
    }

    @Override
    public int getNotificationPort() {
        return Integer.getInteger("starpos.payment.notification.port", 9000);
    }

    @Override
    public String notificationServiceBaseUrl() {
        return System.getProperty("starpos.payment.notification.url", NotificationEnvironmentManager.super.notificationServiceBaseUrl());
    }
    
}
