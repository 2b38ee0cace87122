package com.solvivio.common.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.solvivio.common.Defaults;
import com.solvivio.common.client.http.HttpClientFactory;
import com.solvivio.common.client.impl.ClientConnections;
import com.solvivio.common.model.DriverMode;
import com.solvivio.common.model.OrderStatusId;
import com.solvivio.common.model.VerificationStatus;
import com.solvivio.common.model.dto.InventoryInfo;
import com.solvivio.common.model.dto.InventoryProductInfo;
import com.solvivio.common.model.dto.OrderInfo;
import com.solvivio.common.model.dto.ProductRequestInfo;
import com.solvivio.common.model.dto.SignedInUser;
import com.solvivio.common.model.dto.StatusInfo;
import com.solvivio.common.model.dto.UserProfileInfo;
import com.solvivio.common.model.exceptions.BadLoginException;
import com.solvivio.common.model.exceptions.BadNetworkException;
import com.solvivio.common.model.exceptions.EazeException;
import com.solvivio.testing.AppTestRunner;
import com.solvivio.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The library's calls beyond the screens'. Robolectric: retrofit can't start beside android-all without it. */
@RunWith(AppTestRunner.class)
public class ClientLibraryTest {
    @Rule
    public StandIn standIn = new StandIn();
    private ClientConnection client;

    @Before
    public void connect() {
        client = standIn.client();
    }

    private SignedInUser signIn(String email, boolean driver) throws EazeException {
        client.signup(email, "secret12", "Ann", "Lee", null, driver);
        return client.login(email, "secret12");
    }

    private static ProductRequestInfo request(int productId, int quantity) {
        ProductRequestInfo r = new ProductRequestInfo();
        r.setProductId(productId);
        r.setQuantity(quantity);
        return r;
    }

    static class Recorder<T> implements ClientConnectionCallback<T> {
        final List<T> updates = new CopyOnWriteArrayList<>();
        final List<Long> times = new CopyOnWriteArrayList<>();
        final List<EazeException> errors = new CopyOnWriteArrayList<>();

        public void onUpdate(T result) {
            times.add(System.currentTimeMillis());
            updates.add(result);
        }

        public void onError(EazeException e) {
            errors.add(e);
        }

        T last() {
            return updates.isEmpty() ? null : updates.get(updates.size() - 1);
        }
    }

    @Test
    public void sessionSignsUpInChangesPasswordAndOut() throws Exception {
        SignedInUser user = signIn("ann@example.com", false);
        String token = user.getxAuthToken();
        client.newPassword(token, "secret12", "secret34", "secret34");
        client.logout(token);
        EazeException out = assertThrows(EazeException.class, () -> client.getUserStatus(token, user.getId()));
        assertEquals("Authorization has been denied for this request.", out.getMessage());
        assertNotNull(client.login("ann@example.com", "secret34").getxAuthToken());
    }

    @Test
    public void errorsComeBackAsTheirOwnTypes() throws Exception {
        String token = signIn("ann@example.com", false).getxAuthToken();
        BadLoginException bad = assertThrows(BadLoginException.class, () -> client.login("ann@example.com", "wrong"));
        assertEquals("The email or password is incorrect.", bad.getMessageDetail());
        bad = assertThrows(BadLoginException.class, () -> client.login("ann@example.com", ""));
        assertEquals(Arrays.asList("The password is required."), Arrays.asList(bad.getPassword()));

        EazeException taken = assertThrows(EazeException.class, () -> client.signup("ann@example.com", "x", "A", "B", null, false));
        assertFalse(taken instanceof BadLoginException);
        assertEquals("This email is already taken.", taken.getMessage());
        assertEquals("Type the same new password twice.",
                assertThrows(EazeException.class, () -> client.newPassword(token, "secret12", "a", "b")).getMessageDetail());

        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ClientConnection nowhere = ClientConnections.getLongPoll("http://127.0.0.1:" + closed.getLocalPort() + "/api",
                HttpClientFactory.getNewSSLClient(), "test");
        assertThrows(BadNetworkException.class, () -> nowhere.login("ann@example.com", "secret12"));
    }

    @Test
    public void ordersFromPlacesToRating() throws Exception {
        String driver = signIn("dan@example.com", true).getxAuthToken();
        String customer = signIn("ann@example.com", false).getxAuthToken();
        int all = client.getPlaces(customer, "san francisco", 0, 0).length;
        assertTrue(all > 1);
        assertEquals(all, client.getPlaces(customer, "san francisco", 37.79, -122.39).length);
        assertEquals(1, client.getPlaces(customer, "ferry", 37.79, -122.39).length);
        assertNotNull(client.getPlace(customer, "p3"));
        assertThrows(EazeException.class, () -> client.getPlace(customer, "nowhere"));
        assertFalse(client.getDelivery(customer, request(1, 2)).isRestricted());
        assertTrue(client.getDelivery(customer, request(1, 9999)).isRestricted());

        int id = client.createOrder(customer, request(1, 2)).getId();
        assertEquals(OrderStatusId.REQUESTED, client.checkOrder(customer, id).getStatus());
        client.setDriverMode(driver, DriverMode.ON);
        assertEquals(OrderStatusId.ACCEPTED, client.confirmOrder(driver, id).getStatus());
        assertEquals(OrderStatusId.IN_ROUTE, client.confirmOrder(driver, id).getStatus());
        assertEquals(OrderStatusId.DELIVERED, client.confirmOrder(driver, id).getStatus());
        assertEquals(Integer.valueOf(5), client.rateOrder(customer, id, 5).getCustomerRating());

        int second = client.createOrder(customer, request(2, 1)).getId();
        client.confirmOrder(driver, second);
        // the driver's cancel with reroute gives the order back to the waiting ones
        assertEquals(OrderStatusId.REROUTE, client.cancelOrder(driver, second, "flat tire", true).getStatus());
        OrderInfo canceled = client.cancelOrder(customer, second, "too late", false);
        assertEquals(OrderStatusId.CANCELED_BY_PATIENT, canceled.getStatus());
        assertEquals("too late", canceled.getStatusReason());
    }

    @Test
    public void driverModeLocationInventoryAndErrorReport() throws Exception {
        SignedInUser user = signIn("dan@example.com", true);
        String token = user.getxAuthToken();
        int id = user.getId();
        assertEquals(DriverMode.ON, client.setDriverMode(token, DriverMode.ON).getDriverMode());
        assertTrue(client.sendLocation(token, 37.77, -122.42).isDriverMode());
        assertNotNull(client.getUserStatus(token, id).getLocationUpdatedAt());
        assertEquals(Defaults.DRIVER_MODE, client.setDriverMode(token, null).getDriverMode());

        InventoryInfo inventory = client.getInventory(token, id);
        assertTrue(inventory.isEmpty());
        List<InventoryProductInfo> items = new ArrayList<>();
        for (int quantity : new int[] {0, 3}) {
            items.add(new InventoryProductInfo());
            items.get(items.size() - 1).setProductId(items.size());
            items.get(items.size() - 1).setQuantity(quantity);
        }
        inventory.setInventory(items);
        client.setInventory(token, inventory);
        assertFalse(client.getInventory(token, id).isEmpty());
        items.remove(1);
        client.setInventory(token, inventory);
        // only products of quantity 0 left: empty
        assertTrue(client.getInventory(token, id).isEmpty());
        client.sendErrorDelails(token, "NullPointerException at OrderActivity");
    }

    @Test
    public void profileReadsAndUpdate() throws Exception {
        SignedInUser user = signIn("ann@example.com", false);
        String token = user.getxAuthToken();
        int id = user.getId();
        assertEquals("Ann", client.getBasicProfile(token, id).getFirstName());
        assertEquals("INVITE" + id, client.getProfileExtras(token, id).getInviteCode());
        assertEquals(5, client.getStrainCategories(token).length);
        assertEquals(VerificationStatus.INCOMPLETE, client.getUserStatus(token, id).getDetails().get("patient").getVerificationStatus());

        UserProfileInfo profile = client.getUserProfile(token, id);
        profile.getBasic().setFirstName("Anna");
        profile.getPatient().setMarijuanaId("MJ-1234");
        client.setUserProfile(token, profile);
        assertEquals("Anna", client.getBasicProfile(token, id).getFirstName());
        assertEquals(VerificationStatus.PENDING, client.getUserStatus(token, id).getDetails().get("patient").getVerificationStatus());
    }

    @Test
    public void pollsFollowTheStandInAboutOnceASecondUntilStopped() throws Exception {
        String driver = signIn("dan@example.com", true).getxAuthToken();
        SignedInUser customer = signIn("ann@example.com", false);
        String token = customer.getxAuthToken();
        Recorder<StatusInfo> status = new Recorder<>();
        Recorder<OrderInfo[]> pendings = new Recorder<>();
        client.startStatusPoll(token, customer.getId(), status);
        client.startPendingsPoll(token, pendings);
        StandIn.waitUntil(() -> pendings.last() != null && status.last() != null);
        assertEquals(0, pendings.last().length);

        int id = client.createOrder(token, request(1, 1)).getId();
        StandIn.waitUntil(() -> pendings.last().length == 1);
        Recorder<OrderInfo> order = new Recorder<>();
        client.startOrderPoll(token, id, order);
        client.setDriverMode(driver, DriverMode.ON);
        client.confirmOrder(driver, id);
        StandIn.waitUntil(() -> order.last() != null && order.last().getStatus() == OrderStatusId.ACCEPTED);
        StandIn.waitUntil(() -> Integer.valueOf(id).equals(status.last().getDeliveryOrderId()));
        assertTrue(status.times.get(1) - status.times.get(0) >= 1000);

        for (Recorder<?> poll : Arrays.asList(status, pendings, order)) {
            assertTrue(client.isPolling(poll));
            client.stopPoll(poll);
            assertFalse(client.isPolling(poll));
        }
        // a call already in flight may still deliver; a poll going on would deliver twice more
        int seen = status.updates.size();
        long later = System.currentTimeMillis() + 2500;
        StandIn.waitUntil(() -> System.currentTimeMillis() > later);
        assertTrue(status.updates.size() <= seen + 1);
    }

    @Test
    public void pollErrorsAreReportedAndPollingGoesOn() throws Exception {
        Recorder<StatusInfo> status = new Recorder<>();
        client.startStatusPoll("not-a-token", 1, status);
        StandIn.waitUntil(() -> status.errors.size() >= 2);
        assertEquals("Authorization has been denied for this request.", status.errors.get(0).getMessage());
        assertTrue(status.updates.isEmpty());
        client.stopPoll(status);
        assertFalse(client.isPolling(status));
    }
}
