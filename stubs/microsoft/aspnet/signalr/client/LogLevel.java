// Stand-in for microsoft.aspnet.signalr.client.LogLevel of the old SignalR Java client, which no
// registry serves.
package microsoft.aspnet.signalr.client;

public enum LogLevel {
    Critical,
    Information,
    Verbose
}
