package ar.com.quabedex.electronicpayment;

import ar.com.quabedex.payment.notification.client.api.service.NotificationEnvironmentManager;

/**
 * {@link NotificationEnvironmentManager} implementation
 */
public class NotificationEnvironment implements NotificationEnvironmentManager {

    /**
     * Host and port are fixed constants; nothing here reads configuration.
     */
    @Override
    public String getNotificationHost() {
        return "notifications.example";
    }

    @Override
    public int getNotificationPort() {
        return 9000;
    }
    
}
