// Stand-in for the Azure Notification Hubs SDK client (no registry serves the SDK): keeps the registration, sends nothing.
package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A hub client as the app builds it: path, connection string and context. A new client is built
 * on every call, so the registration is kept per hub path, shared by all clients of that hub.
 */
public class NotificationHub {

    private static final Map<String, String> sRegistrations = new HashMap<>();

    private final String mNotificationHubPath;
    private final String mConnectionString;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        mNotificationHubPath = notificationHubPath;
        mConnectionString = connectionString;
    }

    /**
     * Registers this device's push handle with the given tags and returns the registration id.
     */
    public String register(String pnsHandle, String... tags) {
        String registrationId = UUID.randomUUID().toString();
        synchronized (sRegistrations) {
            sRegistrations.put(mNotificationHubPath, registrationId);
        }
        return registrationId;
    }

    public void unregister() {
        synchronized (sRegistrations) {
            sRegistrations.remove(mNotificationHubPath);
        }
    }

    /**
     * The current registration id of this hub, or null when the device is not registered.
     */
    public String getRegistrationId() {
        synchronized (sRegistrations) {
            return sRegistrations.get(mNotificationHubPath);
        }
    }
}
