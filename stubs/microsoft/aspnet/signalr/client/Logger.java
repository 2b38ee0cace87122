// Stand-in for microsoft.aspnet.signalr.client.Logger of the old SignalR Java client, which no
// registry serves.
package microsoft.aspnet.signalr.client;

/**
 * Receives the log lines of a connection.
 */
public interface Logger {
    void log(String message, LogLevel level);
}
