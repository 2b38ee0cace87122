// Stand-in for microsoft.aspnet.signalr.client.ConnectionState of the old SignalR Java client,
// which no registry serves.
package microsoft.aspnet.signalr.client;

/**
 * State of a hub connection.
 */
public enum ConnectionState {
    Connecting,
    Connected,
    Reconnecting,
    Disconnected
}
