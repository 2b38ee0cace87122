// Stand-in for microsoft.aspnet.signalr.client.Platform of the old SignalR Java client, which no
// registry serves.
package microsoft.aspnet.signalr.client;

import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;

/**
 * Holds the platform component the connections run on.
 */
public final class Platform {
    private static AndroidPlatformComponent sComponent;

    private Platform() {
    }

    public static void loadPlatformComponent(AndroidPlatformComponent component) {
        sComponent = component;
    }
}
