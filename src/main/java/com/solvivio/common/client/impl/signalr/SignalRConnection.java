/*
 * Pushes order and driver-status updates to client callbacks over SignalR hubs instead of the
 * parent's long polling. It keeps one hub connection per callback in the pollers map. Each start
 * method first stops any poll for that callback. It then builds three pieces: a handler whose
 * methods receive hub messages, an error mapper and a start runnable. It registers the connection
 * and runs the runnable on a new thread. The same runnable reruns five seconds after each
 * disconnect while the connection is still registered, so removal from pollers is what ends the
 * retry loop.
 */
package com.solvivio.common.client.impl.signalr;

import com.solvivio.common.client.ClientConnectionCallback;
import com.solvivio.common.client.impl.longpoll.LongPollConnection;
import com.solvivio.common.model.OrderStatusId;
import com.solvivio.common.model.dto.OrderInfo;
import com.solvivio.common.model.dto.StatusInfo;
import com.solvivio.common.model.exceptions.BadNetworkException;
import com.solvivio.common.model.exceptions.EazeException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.StateChangedCallback;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

import org.apache.http.client.HttpClient;

public class SignalRConnection extends LongPollConnection {
    /**
     * Maps each callback to its live hub connection. Writes happen under this object's lock, but
     * the state-change listener reads the map from connection threads through containsValue, so
     * those reads go through the synchronized wrapper.
     */
    private final Map<ClientConnectionCallback<?>, EazeHubConnection<?>> pollers = Collections.synchronizedMap(new HashMap<ClientConnectionCallback<?>, EazeHubConnection<?>>());
    private final String endpoint;
    private final Logger logger;

    public SignalRConnection(String endpoint, HttpClient httpClient, String userAgent, Logger logger) {
        super(endpoint, httpClient, userAgent);
        // Keeps the part before the last "/api" as the hub base URL, e.g. "base/api/v2" becomes
        // "base". An endpoint without "/api" makes lastIndexOf return -1, and substring then
        // throws.
        this.endpoint = endpoint.substring(0, endpoint.lastIndexOf("/api"));
        this.logger = logger;
    }

    @Override
    public synchronized void startPendingsPoll(final String token, final ClientConnectionCallback<OrderInfo[]> callback) {
        // Tears down any earlier hub for this callback so it is not left with an older connection
        // still running.
        stopPoll(callback);
        // Snapshot of pending orders for this poll, kept across hub messages and updated on the
        // hub's callback threads. Each update hands the callback a fresh array copy, not the list
        // itself.
        final List<OrderInfo> initialOrders = new ArrayList<>();
        Object handler = new Object() {
            // In-route orders are updated in place, any other status drops the order;
            // newly accepted orders are appended.
            public void onOrderChanged(OrderInfo result) {
                // Example: with [id 5 ACCEPTED], a message for id 5 IN_ROUTE replaces it in place,
                // and a later id 5 DELIVERED removes it. A new id 7 ACCEPTED matches nothing and
                // is appended. A repeat ACCEPTED for id 5 takes the default branch, is removed,
                // then is re-appended at the end.
                for (int i = 0; i < initialOrders.size(); i++) {
                    // Skips null entries, which onOrdersChanged can copy in from the server array.
                    if (initialOrders.get(i) != null
                        && initialOrders.get(i).getId() == result.getId()) {
                        switch (result.getStatus()) {
                            case IN_ROUTE:
                                initialOrders.set(i, result);
                                break;
                            default:
                                initialOrders.remove(i);
                                break;
                        }
                    }
                }

                if (result.getStatus() == OrderStatusId.ACCEPTED)
                    initialOrders.add(result);
                callback.onUpdate(initialOrders.toArray(new OrderInfo[initialOrders.size()]));
            }

            public void onOrdersChanged(OrderInfo[] results) {
                // Replaces the whole snapshot with the server's full list, discarding earlier
                // incremental changes.
                initialOrders.clear();
                initialOrders.addAll(Arrays.asList(results));
                callback.onUpdate(initialOrders.toArray(new OrderInfo[initialOrders.size()]));
            }
        };
        // Maps hub errors for the callback. IOExceptions become BadNetworkException and anything
        // else becomes an EazeException carrying both the message and the localized message.
        ErrorCallback ec = new ErrorCallback() {
            @Override
            public void onError(Throwable error) {
                if (error instanceof IOException)
                    callback.onError(new BadNetworkException(error.getMessage()));
                else
                    callback.onError(new EazeException(error.getMessage(), null, error.getLocalizedMessage()));
            }
        };
        // Used both for the first start and, through EazeHubConnection, for each reconnect. There
        // is no initial fetch here, so the list fills only from hub messages.
        Runnable startRunnable = new Runnable() {
            @Override
            public void run() {
                startIfRegistered(callback);
            }
        };
        EazeHubConnection<OrderInfo[]> hc = new EazeHubConnection<>(endpoint, token, "OrdersHub",
                handler, ec, startRunnable);

        // Registered before the thread starts, because startIfRegistered does nothing for a
        // callback that is not in pollers.
        pollers.put(callback, hc);
        // This thread blocks on this object's lock in startIfRegistered until the current
        // synchronized method returns.
        Executors.defaultThreadFactory().newThread(startRunnable).start();
    }

    @Override
    public synchronized void startStatusPoll(final String token, final int userId, final ClientConnectionCallback<StatusInfo> callback) {
        stopPoll(callback);
        Object handler = new Object() {
            public void onStatusChanged(StatusInfo result) {
                // Forwards each status pushed by the hub unchanged.
                callback.onUpdate(result);
            }
        };
        ErrorCallback ec = new ErrorCallback() {
            @Override
            public void onError(Throwable error) {
                if (error instanceof IOException)
                    callback.onError(new BadNetworkException(error.getMessage()));
                else
                    callback.onError(new EazeException(error.getMessage(), null, error.getLocalizedMessage()));
            }
        };
        Runnable startRunnable = new Runnable() {
            @Override
            public void run() {
                // On each start and reconnect, fetches the current status through the parent's
                // request method before starting the hub, so changes made while disconnected still
                // reach the callback. A failed fetch is reported, but the hub is started anyway.
                try {
                    callback.onUpdate(statusInfoInternal(token, userId));
                } catch (EazeException e) {
                    callback.onError(e);
                }
                startIfRegistered(callback);
            }
        };
        EazeHubConnection<StatusInfo> hc = new EazeHubConnection<>(endpoint, token, "StatusHub",
                handler, ec, startRunnable);

        pollers.put(callback, hc);
        Executors.defaultThreadFactory().newThread(startRunnable).start();
    }

    @Override
    public synchronized void startOrderPoll(final String token, final int orderId, final ClientConnectionCallback<OrderInfo> callback) {
        stopPoll(callback);
        Object handler = new Object() {
            public void onOrderChanged(OrderInfo result) {
                callback.onUpdate(result);
            }
        };
        // Same error mapping as in startPendingsPoll.
        ErrorCallback ec = new ErrorCallback() {
            @Override
            public void onError(Throwable error) {
                if (error instanceof IOException)
                    callback.onError(new BadNetworkException(error.getMessage()));
                else
                    callback.onError(new EazeException(error.getMessage(), null, error.getLocalizedMessage()));
            }
        };
        Runnable startRunnable = new Runnable() {
            @Override
            public void run() {
                // Same pattern as the status poll: fetch the order once, then start the hub even
                // if the fetch failed.
                try {
                    callback.onUpdate(orderInternal(token, orderId));
                } catch (EazeException e) {
                    callback.onError(e);
                }
                startIfRegistered(callback);
            }
        };
        // Order polls use OrdersHub like the pending-orders poll, but each callback gets its own
        // connection.
        EazeHubConnection<OrderInfo> hc = new EazeHubConnection<>(endpoint, token, "OrdersHub",
                handler, ec, startRunnable);
        pollers.put(callback, hc);
        Executors.defaultThreadFactory().newThread(startRunnable).start();
    }

    @Override
    public synchronized void stopPoll(ClientConnectionCallback<?> callback) {
        // Removal must come before disconnecting: the Disconnected state change checks pollers, so
        // a removed connection schedules no reconnect.
        EazeHubConnection<?> c = pollers.remove(callback);
        if (c != null)
            c.stop();
        // Passes the stop on to the parent class as well.
        super.stopPoll(callback);
    }

    @Override
    public synchronized boolean isPolling(ClientConnectionCallback<?> callback) {
        EazeHubConnection<?> poller = pollers.get(callback);
        // Returns false during the five-second reconnect wait, because the connection is
        // Disconnected then even though it is still registered.
        return poller != null && poller.connection.getState() != ConnectionState.Disconnected;
    }

    /**
     * Starts the callback's hub connection if it is still registered. The lock keeps stopPoll
     * from removing it between the check and the start.
     */
    private synchronized void startIfRegistered(ClientConnectionCallback<?> callback) {
        if (pollers.containsKey(callback))
            pollers.get(callback).start();
    }

    /**
     * Wraps one HubConnection together with the hub name and handler needed to resubscribe on
     * every start. Its listener relies on the outer pollers map and logger.
     */
    private final class EazeHubConnection<PollResult> {
        final HubConnection connection;
        final Object handler;
        final String hubName;

        EazeHubConnection(String endpoint, String token, String hubName, Object handler,
                          ErrorCallback errorCallback, final Runnable reconnectionRunnable) {
            this.handler = handler;
            this.hubName = hubName;
            // Sends the token as the X-Auth-Token query-string value, and decodes hub payloads
            // with the Gson instance from the parent class.
            connection = new HubConnection(endpoint, "X-Auth-Token=" + token, true, logger);
            connection.setGson(gson);
            connection.error(errorCallback);

            connection.stateChanged(new StateChangedCallback() {
                @Override
                public void stateChanged(ConnectionState oldState, ConnectionState newState) {
                    connection.getLogger().log(oldState + " -> " + newState, LogLevel.Verbose);
                    // Reconnect after a delay while this connection is still registered
                    if (newState == ConnectionState.Disconnected
                        && pollers.containsValue(EazeHubConnection.this)) {

                        // Retries after 5 seconds by rerunning the start runnable. The pool is
                        // shut down at once, so its thread ends after that one run.
                        ScheduledExecutorService reconnect = Executors.newScheduledThreadPool(1);
                        reconnect.schedule(reconnectionRunnable, 5, TimeUnit.SECONDS);
                        reconnect.shutdown();
                    }
                }
            });
        }

        void start() {
            // Starts only a Disconnected connection; a start that arrives while it is connecting
            // or connected is just logged.
            if (connection.getState() != ConnectionState.Disconnected)
                logger.log("hub connection already started", LogLevel.Information);
            else {
                // Each start creates a fresh hub proxy and subscribes the handler again.
                HubProxy p = connection.createHubProxy(hubName);
                p.subscribe(handler);
                connection.start();
            }
        }

        void stop() {
            // Disconnecting fires the state listener; whether it reconnects depends on the
            // connection still being in pollers.
            connection.disconnect();
        }
    }
}
