// Stand-in for microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent of the old
// SignalR Java client, which no registry serves.
package microsoft.aspnet.signalr.client.http.android;

/**
 * Marks Android as the platform; connections here use HttpURLConnection, so it carries nothing.
 */
public class AndroidPlatformComponent {
}
