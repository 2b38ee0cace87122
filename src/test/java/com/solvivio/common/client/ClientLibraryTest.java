/*
 * Runs the client library against the server that the StandIn rule starts for each test. The tests
 * cover sign-up and login, how server errors map to exception types, orders from place lookup to
 * rating, driver mode and inventory, profiles, and the three polls. A fresh client is built in
 * connect() after the rule has started the server. Each test signs its accounts up and in through
 * the same client, and tells users apart only by the token each call passes.
 */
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
import com.solvivio.common.model.dto.GeocodedLocationInfo;
import com.solvivio.common.model.dto.InventoryInfo;
import com.solvivio.common.model.dto.InventoryProductInfo;
import com.solvivio.common.model.dto.OrderInfo;
import com.solvivio.common.model.dto.ProductItemInfo;
import com.solvivio.common.model.dto.ProductRequestInfo;
import com.solvivio.common.model.dto.SignedInUser;
import com.solvivio.common.model.dto.StatusInfo;
import com.solvivio.common.model.dto.UserProfileInfo;
import com.solvivio.common.model.exceptions.BadLoginException;
import com.solvivio.common.model.exceptions.BadNetworkException;
import com.solvivio.common.model.exceptions.EazeException;
import com.solvivio.testing.AppTestRunner;
import com.solvivio.testing.Recorder;
import com.solvivio.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library's calls beyond the screens'. Robolectric: retrofit can't start beside android-all without it. */
@RunWith(AppTestRunner.class)
public class ClientLibraryTest {
    /**
     * The rule starts a new server before each test and stops it after, so every test begins with
     * no accounts or orders; JUnit runs it around the test, ahead of connect().
     */
    @Rule
    public StandIn standIn = new StandIn();
    /**
     * Built anew for each test in connect(); customer and driver calls share it and differ only in
     * the token passed.
     */
    private ClientConnection client;

    @Before
    public void connect() {
        client = standIn.client();
    }

    /**
     * Signup is followed at once by login with the same fixed password "secret12". Every account
     * here is named Ann Lee, and the driver flag is passed to signup as is.
     */
    private SignedInUser signIn(String email, boolean driver) throws EazeException {
        client.signup(email, "secret12", "Ann", "Lee", null, driver);
        return client.login(email, "secret12");
    }

    /**
     * Fills the single-product setters; ordersFromPlacesToRating also builds a request through the
     * getProducts() list instead.
     */
    private static ProductRequestInfo request(int productId, int quantity) {
        ProductRequestInfo r = new ProductRequestInfo();
        r.setProductId(productId);
        r.setQuantity(quantity);
        return r;
    }

    @Test
    public void sessionSignsUpInChangesPasswordAndOut() throws Exception {
        // The first password change is checked by the last line: login must then work with
        // "secret34".
        SignedInUser user = signIn("ann@example.com", false);
        String token = user.getxAuthToken();
        client.newPassword(token, "secret12", "secret34", "secret34");
        client.logout(token);
        // After logout the old token is refused, and the server's authorization message arrives as
        // a plain EazeException.
        EazeException out = assertThrows(EazeException.class, () -> client.getUserStatus(token, user.getId()));
        assertEquals("Authorization has been denied for this request.", out.getMessage());
        assertNotNull(client.login("ann@example.com", "secret34").getxAuthToken());
    }

    @Test
    public void errorsComeBackAsTheirOwnTypes() throws Exception {
        signIn("ann@example.com", false);
        // A wrong password maps to BadLoginException and carries the server's detail text.
        BadLoginException bad = assertThrows(BadLoginException.class, () -> client.login("ann@example.com", "wrong"));
        assertEquals("The email or password is incorrect.", bad.getMessageDetail());
        // without a detail from the server, the message stands in for it
        bad = assertThrows(BadLoginException.class, () -> client.login("ann@example.com", ""));
        // An empty password brings back a per-field error list, here one entry for the password.
        assertEquals(Arrays.asList("The password is required."), Arrays.asList(bad.getPassword()));
        assertEquals("Bad login credentials", bad.getMessageDetail());

        // A second signup with a taken email is an EazeException but not a BadLoginException; its
        // message is the server's text.
        EazeException taken = assertThrows(EazeException.class, () -> client.signup("ann@example.com", "x", "A", "B", null, false));
        assertFalse(taken instanceof BadLoginException);
        assertEquals("This email is already taken.", taken.getMessage());

        // unreachableUrl gives a loopback port nobody listens on, so the connection is refused and
        // surfaces as BadNetworkException.
        ClientConnection nowhere = ClientConnections.getLongPoll(StandIn.unreachableUrl(), HttpClientFactory.getNewSSLClient(), "test");
        assertThrows(BadNetworkException.class, () -> nowhere.login("ann@example.com", "secret12"));
    }

    @Test
    public void ordersFromPlacesToRating() throws Exception {
        // The driver signs up first; both accounts are then used through the one shared client.
        String driver = signIn("dan@example.com", true).getxAuthToken();
        String customer = signIn("ann@example.com", false).getxAuthToken();
        // The first place found near the given coordinates is checked; a delta of 0 means the
        // latitude and longitude must match exactly.
        GeocodedLocationInfo ferry = client.getPlaces(customer, "ferry", 37.79, -122.39)[0];
        assertEquals("Ferry Building", ferry.getName());
        assertEquals(37.7955, ferry.getLatitude(), 0);
        assertEquals(-122.3937, ferry.getLongitude(), 0);
        assertEquals("Ferry Building", client.getPlace(customer, ferry.getPlaceId()).getName());
        // Quantity 9999 of product 1 is expected to be reported as restricted.
        assertTrue(client.getDelivery(customer, request(1, 9999)).isRestricted());

        ProductRequestInfo two = new ProductRequestInfo();
        two.setProducts(new ArrayList<>());
        // Fills product 1 with quantity 1 and product 2 with quantity 2, so the checks below
        // compare each id and quantity against the same loop index p.
        for (int p = 1; p <= 2; p++) {
            two.getProducts().add(new ProductItemInfo());
            two.getProducts().get(p - 1).setProductId(p);
            two.getProducts().get(p - 1).setQuantity(p);
        }
        int id = client.createOrder(customer, two).getId();
        OrderInfo placed = client.checkOrder(customer, id);
        assertEquals(OrderStatusId.REQUESTED, placed.getStatus());
        assertEquals(2, placed.getProducts().size());
        for (int p = 1; p <= 2; p++) {
            assertEquals(p, placed.getProducts().get(p - 1).getProductId());
            assertEquals(p, placed.getProducts().get(p - 1).getQuantity());
        }
        // Driver mode must be on before the driver confirms; the first confirm moves the order
        // from REQUESTED to ACCEPTED.
        client.setDriverMode(driver, DriverMode.ON);
        assertEquals(OrderStatusId.ACCEPTED, client.confirmOrder(driver, id).getStatus());
        // rating needs the order delivered
        client.confirmOrder(driver, id);
        // The test counts on each confirm advancing the order one step, so three confirms in all
        // bring it to the state rateOrder needs.
        client.confirmOrder(driver, id);
        // getCustomerRating gives an Integer, hence Integer.valueOf for the object comparison.
        assertEquals(Integer.valueOf(5), client.rateOrder(customer, id, 5).getCustomerRating());

        int second = client.createOrder(customer, request(2, 1)).getId();
        client.confirmOrder(driver, second);
        // The driver cancels an accepted order with the reroute flag set, so the order goes to
        // REROUTE and keeps the reason text.
        OrderInfo rerouted = client.cancelOrder(driver, second, "flat tire", true);
        assertEquals(OrderStatusId.REROUTE, rerouted.getStatus());
        assertEquals("flat tire", rerouted.getStatusReason());
    }

    @Test
    public void driverModeLocationAndInventory() throws Exception {
        SignedInUser user = signIn("dan@example.com", true);
        String token = user.getxAuthToken();
        int id = user.getId();
        // setDriverMode returns the updated status, which carries the mode just set.
        assertEquals(DriverMode.ON, client.setDriverMode(token, DriverMode.ON).getDriverMode());
        assertTrue(client.sendLocation(token, 37.77, -122.42).isDriverMode());
        // Sending a location must stamp the user's status with a location time.
        assertNotNull(client.getUserStatus(token, id).getLocationUpdatedAt());
        // A null mode resets the driver to Defaults.DRIVER_MODE.
        assertEquals(Defaults.DRIVER_MODE, client.setDriverMode(token, null).getDriverMode());

        // A new driver's inventory starts empty; the same object is then filled and sent back.
        InventoryInfo inventory = client.getInventory(token, id);
        assertTrue(inventory.isEmpty());
        List<InventoryProductInfo> items = new ArrayList<>();
        // Product ids come from the list size after each add, giving product 1 at quantity 0 and
        // product 2 at quantity 3.
        for (int quantity : new int[] {0, 3}) {
            items.add(new InventoryProductInfo());
            items.get(items.size() - 1).setProductId(items.size());
            items.get(items.size() - 1).setQuantity(quantity);
        }
        inventory.setInventory(items);
        client.setInventory(token, inventory);
        assertFalse(client.getInventory(token, id).isEmpty());
        // Removing index 1 drops product 2, the only item with stock.
        items.remove(1);
        client.setInventory(token, inventory);
        // only products of quantity 0 left: empty
        assertTrue(client.getInventory(token, id).isEmpty());
    }

    @Test
    public void profileReadsAndUpdate() throws Exception {
        SignedInUser user = signIn("ann@example.com", false);
        String token = user.getxAuthToken();
        int id = user.getId();
        assertEquals("Ann", client.getBasicProfile(token, id).getFirstName());
        assertNotNull(client.getProfileExtras(token, id).getInviteCode());
        // The server is expected to offer exactly five strain categories.
        assertEquals(5, client.getStrainCategories(token).length);
        // A new account's patient details start as INCOMPLETE.
        assertEquals(VerificationStatus.INCOMPLETE, client.getUserStatus(token, id).getDetails().get("patient").getVerificationStatus());

        // The whole profile is read, edited in place, and sent back in one call.
        UserProfileInfo profile = client.getUserProfile(token, id);
        profile.getBasic().setFirstName("Anna");
        profile.getPatient().setMarijuanaId("MJ-1234");
        client.setUserProfile(token, profile);
        assertEquals("Anna", client.getBasicProfile(token, id).getFirstName());
        // Setting a marijuana id moves the patient verification from INCOMPLETE to PENDING.
        assertEquals(VerificationStatus.PENDING, client.getUserStatus(token, id).getDetails().get("patient").getVerificationStatus());
    }

    @Test
    public void pollsFollowTheStandInAboutOnceASecondUntilStopped() throws Exception {
        String driver = signIn("dan@example.com", true).getxAuthToken();
        SignedInUser customer = signIn("ann@example.com", false);
        String token = customer.getxAuthToken();
        Recorder<StatusInfo> status = new Recorder<>();
        Recorder<OrderInfo[]> pendings = new Recorder<>();
        // Both polls start before any order exists, so the first pendings update is an empty
        // array.
        client.startStatusPoll(token, customer.getId(), status);
        client.startPendingsPoll(token, pendings);
        // waitUntil also idles the main looper, so poll results handed to it are delivered while
        // the test waits.
        StandIn.waitUntil(() -> pendings.last() != null && status.last() != null);
        assertEquals(0, pendings.last().length);

        int id = client.createOrder(token, request(1, 1)).getId();
        StandIn.waitUntil(() -> pendings.last().length == 1);
        Recorder<OrderInfo> order = new Recorder<>();
        // The order poll can start only here, once the order's id is known.
        client.startOrderPoll(token, id, order);
        client.setDriverMode(driver, DriverMode.ON);
        client.confirmOrder(driver, id);
        StandIn.waitUntil(() -> order.last() != null && order.last().getStatus() == OrderStatusId.ACCEPTED);
        // The customer's status then names the accepted order as its delivery order.
        StandIn.waitUntil(() -> Integer.valueOf(id).equals(status.last().getDeliveryOrderId()));
        // The waits above saw the status change, so at least two updates exist; the gap between
        // the first two checks the poll interval of about one second.
        assertTrue(status.times.get(1) - status.times.get(0) >= 1000);

        // Each poll is identified by the callback it was started with, both for stopping it and
        // for isPolling.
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
        // An invalid token makes every round fail with the authorization error; waiting for two
        // errors shows the poll keeps going after the first.
        client.startStatusPoll("not-a-token", 1, status);
        StandIn.waitUntil(() -> status.errors.size() >= 2);
        assertEquals("Authorization has been denied for this request.", status.errors.get(0).getMessage());
        // A failing round reports only onError and never delivers a result.
        assertTrue(status.updates.isEmpty());
        client.stopPoll(status);
        assertFalse(client.isPolling(status));
    }
}
