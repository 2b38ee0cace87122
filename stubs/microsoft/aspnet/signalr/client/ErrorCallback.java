// Stand-in for microsoft.aspnet.signalr.client.ErrorCallback of the old SignalR Java client,
// which no registry serves.
package microsoft.aspnet.signalr.client;

/**
 * Told of a failure that ended a connection.
 */
public interface ErrorCallback {
    void onError(Throwable error);
}
