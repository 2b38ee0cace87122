// Stand-in for microsoft.aspnet.signalr.client.hubs.HubConnection of the old SignalR Java client,
// which no registry serves. It speaks the stand-in server's protocol: GET
// <base>/connect?hub=<hub>&<query string>, answered with one JSON object per line,
// {"H":"<hub>","M":"<method>","A":[<args>]}.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.StateChangedCallback;

public class HubConnection {
    private static final int CONNECT_TIMEOUT_MS = 30000;

    private final String mUrl;
    private final String mQueryString;
    private final Logger mLogger;
    private final Map<String, HubProxy> mProxies = new ConcurrentHashMap<>();
    private Gson mGson = new Gson();
    private ErrorCallback mErrorCallback;
    private StateChangedCallback mStateChangedCallback;
    private ConnectionState mState = ConnectionState.Disconnected;
    private Receiver mReceiver;

    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        mUrl = useDefaultUrl ? url + "/signalr" : url;
        mQueryString = queryString;
        mLogger = logger;
    }

    public void setGson(Gson gson) {
        mGson = gson;
    }

    public void error(ErrorCallback errorCallback) {
        mErrorCallback = errorCallback;
    }

    public void stateChanged(StateChangedCallback stateChangedCallback) {
        mStateChangedCallback = stateChangedCallback;
    }

    public Logger getLogger() {
        return mLogger;
    }

    public synchronized ConnectionState getState() {
        return mState;
    }

    /**
     * A later proxy for the same hub replaces the earlier one.
     */
    public HubProxy createHubProxy(String hubName) {
        HubProxy proxy = new HubProxy(hubName, mLogger);
        mProxies.put(hubName.toLowerCase(), proxy);
        return proxy;
    }

    /**
     * Connects on a background thread; does nothing unless Disconnected.
     */
    public void start() {
        Receiver receiver;
        synchronized (this) {
            if (mState != ConnectionState.Disconnected) {
                return;
            }
            receiver = new Receiver();
            mReceiver = receiver;
            setState(ConnectionState.Connecting);
        }
        // start returns nothing here, while the SignalR client's start returns a future that
        // completes once connected. Callers learn the outcome only through stateChanged and error.
        new Thread(receiver, "HubConnection " + mUrl).start();
    }

    public void disconnect() {
        Receiver receiver;
        synchronized (this) {
            receiver = mReceiver;
            mReceiver = null;
        }
        if (receiver != null) {
            receiver.close();
        }
        setState(ConnectionState.Disconnected);
    }

    private void setState(ConnectionState newState) {
        ConnectionState oldState;
        synchronized (this) {
            oldState = mState;
            mState = newState;
        }
        if (oldState != newState && mStateChangedCallback != null) {
            mStateChangedCallback.stateChanged(oldState, newState);
        }
    }

    private String getConnectUrl() throws IOException {
        StringBuilder hubs = new StringBuilder();
        for (HubProxy proxy : mProxies.values()) {
            if (hubs.length() > 0) {
                hubs.append(',');
            }
            hubs.append(proxy.getHubName());
        }
        StringBuilder sb = new StringBuilder(mUrl).append("/connect?hub=")
                .append(URLEncoder.encode(hubs.toString(), "UTF-8"));
        if (mQueryString != null && mQueryString.length() > 0) {
            sb.append('&').append(mQueryString);
        }
        return sb.toString();
    }

    private void onMessage(String line) {
        try {
            JsonObject message = JsonParser.parseString(line).getAsJsonObject();
            String hubName = message.get("H").getAsString();
            HubProxy proxy = mProxies.get(hubName.toLowerCase());
            if (proxy == null) {
                mLogger.log("message for unknown hub " + hubName, LogLevel.Information);
            } else {
                proxy.invoke(message.get("M").getAsString(), message.getAsJsonArray("A"), mGson);
            }
        } catch (Exception e) {
            // a bad message or a failing handler does not end the connection
            mLogger.log("cannot handle message " + line + ": " + e, LogLevel.Critical);
        }
    }

    /**
     * One connection attempt: opens the stream and dispatches its lines until it ends or is
     * closed.
     */
    private final class Receiver implements Runnable {
        private volatile boolean mClosed = false;
        private volatile HttpURLConnection mConnection;

        @Override
        public void run() {
            try {
                String url = getConnectUrl();
                mLogger.log("connecting to " + url, LogLevel.Verbose);
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                mConnection = connection;
                if (mClosed) {
                    return;
                }
                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(0);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + " from " + url);
                }
                synchronized (HubConnection.this) {
                    if (mReceiver == this) {
                        setState(ConnectionState.Connected);
                    }
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null && !mClosed) {
                        if (line.trim().length() > 0) {
                            onMessage(line);
                        }
                    }
                } finally {
                    reader.close();
                }
                throw new EOFException("the server closed the connection");
            } catch (Exception e) {
                boolean current;
                synchronized (HubConnection.this) {
                    current = !mClosed && mReceiver == this;
                    if (current) {
                        mReceiver = null;
                    }
                }
                if (current) {
                    mLogger.log("connection failed: " + e, LogLevel.Critical);
                    if (mErrorCallback != null) {
                        mErrorCallback.onError(e);
                    }
                    setState(ConnectionState.Disconnected);
                }
            }
        }

        void close() {
            mClosed = true;
            HttpURLConnection connection = mConnection;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
