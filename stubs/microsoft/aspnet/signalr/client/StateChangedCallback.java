// Stand-in for microsoft.aspnet.signalr.client.StateChangedCallback of the old SignalR Java
// client, which no registry serves.
package microsoft.aspnet.signalr.client;

/**
 * Told of every change of a connection's state.
 */
public interface StateChangedCallback {
    void stateChanged(ConnectionState oldState, ConnectionState newState);
}
