/*
 * Tests the client's three polls (status, one order and pending orders) against the StandIn
 * server. Each test starts a poll with a Recorder and waits for its first update and its hub
 * connection. It then triggers a change through the same client and checks the pushed result.
 * setUp signs one user in and takes the shared AndroidClientConnection instance. The last test
 * drops the hubs and checks four things: the running poll reports a BadNetworkException and
 * resumes, a stopped poll stays silent, and no scheduler thread is left behind.
 */
package com.solvivio.android.common.client;

import static com.solvivio.testing.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvivio.common.client.ClientConnection;
import com.solvivio.common.model.OrderStatusId;
import com.solvivio.common.model.dto.OrderInfo;
import com.solvivio.common.model.dto.ProductRequestInfo;
import com.solvivio.common.model.dto.SignedInUser;
import com.solvivio.common.model.dto.StatusInfo;
import com.solvivio.common.model.exceptions.BadNetworkException;
import com.solvivio.testing.Recorder;
import com.solvivio.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.solvivio.testing.AppTestRunner;

/** The polls of the app's client, pushed through the stand-in's SignalR hubs. */
@RunWith(AppTestRunner.class)
public class SignalRPollTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * A shared singleton, so each test ends with stopPoll for the recorders it started.
     */
    private ClientConnection app;
    private SignedInUser user;

    @Before
    public void setUp() throws Exception {
        user = standIn.signIn("poll@example.com", "Secret123!");
        app = AndroidClientConnection.getInstance();
    }

    /** Waits until the stand-in holds n streams of the user on the hub, so its pushes reach them. */
    private void hubs(String hub, int n) throws InterruptedException {
        // The count must equal n exactly: the last test waits for 2 streams, and after
        // reconnecting for 1.
        waitUntil(() -> standIn.server.hubConnections(user.getId(), hub) == n);
    }

    private OrderInfo order() throws Exception {
        ProductRequestInfo request = new ProductRequestInfo();
        request.setProductId(1);
        request.setQuantity(1);
        // Creates an order of one unit of product 1, which the order and pendings tests then
        // cancel.
        return app.createOrder(user.getxAuthToken(), request);
    }

    @Test
    public void statusPollDeliversFirstStateThenPushedChange() throws Exception {
        Recorder<StatusInfo> status = new Recorder<>();
        app.startStatusPoll(user.getxAuthToken(), user.getId(), status);
        // isPolling is checked together with the first update, so the hub wait and the change come
        // only after the poll runs.
        waitUntil(() -> status.updates.size() == 1 && app.isPolling(status));
        assertFalse(status.last().isAgreementAccepted());
        // Waiting for the stream first keeps acceptAgreements from changing the state before a
        // stream exists to carry the push.
        hubs("StatusHub", 1);

        app.acceptAgreements(user.getxAuthToken());
        // Exactly two updates: the first fetch, then one push for the accepted agreements.
        waitUntil(() -> status.updates.size() == 2);
        assertTrue(status.last().isAgreementAccepted());
        assertEquals(user.getId(), status.last().getUserId());
        app.stopPoll(status);
    }

    @Test
    public void orderPollDeliversOrderThenItsChangesUntilStopped() throws Exception {
        OrderInfo created = order();
        Recorder<OrderInfo> order = new Recorder<>();
        app.startOrderPoll(user.getxAuthToken(), created.getId(), order);
        waitUntil(() -> order.updates.size() == 1 && app.isPolling(order));
        assertEquals(OrderStatusId.REQUESTED, order.last().getStatus());
        hubs("OrdersHub", 1);

        app.cancelOrder(user.getxAuthToken(), created.getId(), "changed my mind", false);
        waitUntil(() -> order.updates.size() == 2);
        assertEquals(created.getId(), order.last().getId());
        // The pushed order carries the same id, now in CANCELED_BY_PATIENT after the cancel by
        // this user.
        assertEquals(OrderStatusId.CANCELED_BY_PATIENT, order.last().getStatus());

        app.stopPoll(order);
        assertFalse(app.isPolling(order));
        // errors stays empty, so stopping a poll is not reported to its recorder as a failure.
        assertTrue(order.errors.isEmpty());
    }

    @Test
    public void pendingsPollDeliversListFromHubThenPushedLists() throws Exception {
        OrderInfo created = order();
        Recorder<OrderInfo[]> pendings = new Recorder<>();
        app.startPendingsPoll(user.getxAuthToken(), pendings);
        // this poll fetches nothing itself: the hub gives the first list on connect
        waitUntil(() -> pendings.updates.size() == 1);
        assertEquals(1, pendings.last().length);
        assertEquals(created.getId(), pendings.last()[0].getId());

        app.cancelOrder(user.getxAuthToken(), created.getId(), "changed my mind", false);
        // Any number of updates from two on is allowed; the wait ends on the first list that no
        // longer holds the cancelled order (length 0).
        waitUntil(() -> pendings.updates.size() >= 2 && pendings.last().length == 0);
        app.stopPoll(pendings);
    }

    /** Live threads of scheduled pools, which wait for work as long as their pool is not shut down. */
    private static long schedulerThreads() {
        // Counts threads whose stack has any frame from ScheduledThreadPoolExecutor, that is,
        // threads of such pools whether waiting or working.
        return Thread.getAllStackTraces().values().stream().filter(stack -> java.util.Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith("java.util.concurrent.ScheduledThreadPoolExecutor"))).count();
    }

    @Test
    public void lostConnectionIsReportedAndReconnectsButAStoppedPollStaysStopped() throws Exception {
        Recorder<StatusInfo> status = new Recorder<>();
        Recorder<StatusInfo> stopped = new Recorder<>();
        app.startStatusPoll(user.getxAuthToken(), user.getId(), status);
        // Two recorders for the same user give two StatusHub streams, which is why hubs waits for
        // 2.
        app.startStatusPoll(user.getxAuthToken(), user.getId(), stopped);
        hubs("StatusHub", 2);
        assertTrue(app.isPolling(status) && app.isPolling(stopped));
        // Stopped before the drop, so any later update or error on this recorder would show that
        // the stop didn't hold across the reconnect.
        app.stopPoll(stopped);
        int stoppedUpdates = stopped.updates.size();
        // Baseline taken before the drop; after reconnecting, the count must come back to exactly
        // this value.
        long schedulers = schedulerThreads();

        // Closes the hub streams on the server side, the failure that the running poll must
        // report.
        standIn.server.dropHubs();
        waitUntil(() -> !status.errors.isEmpty());
        assertTrue(status.errors.get(0) instanceof BadNetworkException);
        // after 5 s the poll fetches the state again and reconnects
        waitUntil(() -> status.updates.size() == 2 && app.isPolling(status));
        // Only one stream comes back, the running poll's, because the stopped poll doesn't
        // reconnect.
        hubs("StatusHub", 1);
        // the thread that waited the 5 s is gone
        waitUntil(() -> schedulerThreads() == schedulers);

        app.acceptAgreements(user.getxAuthToken());
        // Third update: the first fetch, the refetch after reconnecting, then the pushed
        // acceptance.
        waitUntil(() -> status.updates.size() == 3);
        assertTrue(status.last().isAgreementAccepted());
        // Still the count taken at stopPoll, so neither the reconnect nor the push reached the
        // stopped recorder.
        assertEquals(stoppedUpdates, stopped.updates.size());
        assertTrue(stopped.errors.isEmpty());
        assertFalse(app.isPolling(stopped));
        app.stopPoll(status);
    }
}
