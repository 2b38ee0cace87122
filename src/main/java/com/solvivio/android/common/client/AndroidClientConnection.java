/*
 * Android-side ClientConnection that logs each call at VERBOSE level through the app Logger and
 * forwards it unchanged to an inner SignalRConnection. preInit stores the host, the SSL mode and
 * the user agent in static fields and drops the cached instance. getInstance then lazily builds a
 * connection from those fields: it loads the Android SignalR platform component and picks either a
 * certificate-ignoring HTTP client or a normal SSL client. SignalR library log messages are routed
 * into the same Logger. Results and EazeException failures from the inner connection pass straight
 * back to the caller.
 */
package com.solvivio.android.common.client;

import com.solvivio.android.common.log.Logger;
import com.solvivio.common.client.ClientConnection;
import com.solvivio.common.client.ClientConnectionCallback;
import com.solvivio.common.client.http.HttpClientFactory;
import com.solvivio.common.client.impl.signalr.SignalRConnection;
import com.solvivio.common.model.DriverMode;
import com.solvivio.common.model.dto.ApplyPromoInfo;
import com.solvivio.common.model.dto.BasicInfo;
import com.solvivio.common.model.dto.BlobContentInfoBase;
import com.solvivio.common.model.dto.CategoryInfo;
import com.solvivio.common.model.dto.DeliveryInfo;
import com.solvivio.common.model.dto.DriverModeInfo;
import com.solvivio.common.model.dto.GeocodedLocationInfo;
import com.solvivio.common.model.dto.IdentityInfo;
import com.solvivio.common.model.dto.InventoryInfo;
import com.solvivio.common.model.dto.OrderInfo;
import com.solvivio.common.model.dto.PatientInfo;
import com.solvivio.common.model.dto.ProductListInfo;
import com.solvivio.common.model.dto.ProductListRequestInfo;
import com.solvivio.common.model.dto.ProductRequestInfo;
import com.solvivio.common.model.dto.SettingsInfo;
import com.solvivio.common.model.dto.SignedInUser;
import com.solvivio.common.model.dto.StatusInfo;
import com.solvivio.common.model.dto.UserExtraInfo;
import com.solvivio.common.model.dto.UserProfileInfo;
import com.solvivio.common.model.exceptions.EazeException;

import java.io.File;

import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;

public final class AndroidClientConnection implements ClientConnection {

    /**
     * Volatile so the double-checked read in getInstance sees a fully built instance that another
     * thread published.
     */
    private static volatile AndroidClientConnection sInstance;
    /**
     * These defaults are used when getInstance runs before any preInit call; sUserAgent stays null
     * in that case.
     */
    private static boolean sIgnoreSsl = false;
    private static String sHost = "https://api.service.example/api";
    private static String sUserAgent;

    /**
     * Synchronized on the class, the same lock getInstance takes while building, so the settings
     * can't change while a constructor is reading them. Clearing sInstance makes the next
     * getInstance build a new connection with these values; references that callers already hold
     * still point to the old one.
     */
    public static synchronized void preInit(final String host, final boolean ignoreSsl, final String userAgent) {

        sHost = host;
        sIgnoreSsl = ignoreSsl;
        sUserAgent = userAgent;

        sInstance = null;
    }

    /**
     * Double-checked locking: the unlocked check keeps the common path lock-free, and the second
     * check inside the lock stops two threads that both saw null from each creating a connection.
     */
    public static ClientConnection getInstance() {

        if (sInstance == null) {
            synchronized (AndroidClientConnection.class) {
                if (sInstance == null) {
                    sInstance = new AndroidClientConnection();
                }
            }
        }
        // After preInit has cleared the field, this can return a different object than an earlier
        // call did.
        return sInstance;
    }

    /**
     * Adapter that passes SignalR library messages to the app Logger; it is static, so every
     * instance shares it.
     */
    private static final microsoft.aspnet.signalr.client.Logger logger = new microsoft.aspnet.signalr.client.Logger() {
        @Override
        public void log(String message, LogLevel l) {

            Logger.LoggerLevel level;
            // Critical maps to WARNING and Information maps to INFO; any other SignalR level falls
            // through to VERBOSE.
            switch (l) {
                case Critical:
                    level = Logger.LoggerLevel.WARNING;
                    break;
                case Information:
                    level = Logger.LoggerLevel.INFO;
                    break;
                default:
                    level = Logger.LoggerLevel.VERBOSE;
            }
            Logger.log(message, level);
        }
    };

    /**
     * The SignalRConnection that does the real work; it is set once, in the constructor.
     */
    private ClientConnection mInnerConnection;

    private AndroidClientConnection() {
        // Reads the static fields at build time, so values from a later preInit take effect only
        // after getInstance creates a fresh instance.
        this(sHost, sIgnoreSsl, sUserAgent);
    }

    protected AndroidClientConnection(final String host, final boolean ignoreSsl, final String userAgent) {

        // Loaded before the SignalRConnection is created, so the SignalR client library runs on
        // its Android platform component.
        Platform.loadPlatformComponent(new AndroidPlatformComponent());
        mInnerConnection = new SignalRConnection(
                host,
                ignoreSsl ?
                        HttpClientFactory.getNewIgnoreSSLCertificateClient()
                        : HttpClientFactory.getNewSSLClient(),
                userAgent,
                logger);
    }

    @Override
    public SignedInUser login(final String login, final String password) throws EazeException {
        // Only the login name is logged; the password is passed on but never written to the log.
        Logger.log("AndroidClientConnection.login: " + login, Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.login(login, password);
    }

    @Override
    public void logout(final String token) throws EazeException {
        Logger.log("AndroidClientConnection.logout", Logger.LoggerLevel.VERBOSE);
        // Only the call itself is logged, not the token.
        mInnerConnection.logout(token);
    }

    @Override
    public void newPassword(final String token, final String oldPassword, final String newPassword, final String verifyPassword) throws EazeException {
        Logger.log("AndroidClientConnection.newPassword", Logger.LoggerLevel.VERBOSE);
        // This layer does not compare newPassword with verifyPassword; all three passwords go to
        // the inner connection as given, and none is logged.
        mInnerConnection.newPassword(token, oldPassword, newPassword, verifyPassword);
    }

    @Override
    public BlobContentInfoBase uploadFile(final String token, final String mimeType, final File file, final ClientConnectionCallback<Long> callback) throws EazeException {
        // file.getName() is called while the message is built, so a null file throws
        // NullPointerException here before the inner connection sees it. The callback is typed for
        // Long values.
        Logger.log("AndroidClientConnection.uploadFile: " + mimeType + " / " + file.getName(), Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.uploadFile(token, mimeType, file, callback);
    }

    @Override
    public void startStatusPoll(final String token, final int userId, final ClientConnectionCallback<StatusInfo> callback) {
        // Unlike most methods here, the poll starters declare no checked EazeException.
        Logger.log("AndroidClientConnection.startStatusPoll " + userId, Logger.LoggerLevel.VERBOSE);
        mInnerConnection.startStatusPoll(token, userId, callback);
    }

    @Override
    public void startOrderPoll(final String token, final int orderId, final ClientConnectionCallback<OrderInfo> callback) {
        Logger.log("AndroidClientConnection.startOrderPoll " + orderId, Logger.LoggerLevel.VERBOSE);
        mInnerConnection.startOrderPoll(token, orderId, callback);
    }

    @Override
    public void startPendingsPoll(final String token, ClientConnectionCallback<OrderInfo[]> callback) {
        Logger.log("AndroidClientConnection.startPendingsPoll", Logger.LoggerLevel.VERBOSE);
        mInnerConnection.startPendingsPoll(token, callback);
    }

    @Override
    public void stopPoll(final ClientConnectionCallback<?> callback) {
        Logger.log("AndroidClientConnection.stopPoll", Logger.LoggerLevel.VERBOSE);
        mInnerConnection.stopPoll(callback);
    }

    @Override
    public boolean isPolling(final ClientConnectionCallback<?> callback) {
        Logger.log("AndroidClientConnection.isPolling", Logger.LoggerLevel.VERBOSE);
        // Logs on every call, so a caller that checks isPolling often adds a VERBOSE line each
        // time.
        return mInnerConnection.isPolling(callback);
    }

    @Override
    public void sendErrorDetails(final String token, final String message) throws EazeException {
        // The message is logged before it is sent, so it is in the local log even if sending
        // throws.
        Logger.log("AndroidClientConnection.sendErrorDetails: " + message, Logger.LoggerLevel.VERBOSE);
        mInnerConnection.sendErrorDetails(token, message);
    }

    @Override
    public SettingsInfo getSettings(final String token) throws EazeException {
        Logger.log("AndroidClientConnection.getSettings", Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.getSettings(token);
    }

    @Override
    public DriverModeInfo sendLocation(final String token, final double latitude, final double longitude) throws EazeException {
        // The coordinates are concatenated as doubles: latitude 37.5 and longitude -122.25 log as
        // "37.5/-122.25".
        Logger.log("AndroidClientConnection.sendLocation: " + latitude + "/" + longitude, Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.sendLocation(token, latitude, longitude);
    }

    @Override
    public DriverModeInfo setDriverMode(final String token, final DriverMode dm) throws EazeException {
        Logger.log("AndroidClientConnection.setDriverMode: " + dm, Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.setDriverMode(token, dm);
    }

    @Override
    public OrderInfo confirmOrder(final String token, final int orderId) throws EazeException {
        Logger.log("AndroidClientConnection.confirmOrder: " + orderId, Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.confirmOrder(token, orderId);
    }

    @Override
    public OrderInfo cancelOrder(final String token, final int orderId, final String reason, final boolean isReroute) throws EazeException {
        // With isReroute false the middle segment is empty, so order 12 with reason "late" logs
        // "AndroidClientConnection.cancelOrder: 12 /  / late".
        Logger.log("AndroidClientConnection.cancelOrder: " + orderId + " / " + (isReroute ? "rerouted" : "") + " / " + reason, Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.cancelOrder(token, orderId, reason, isReroute);
    }

    @Override
    public OrderInfo rateOrder(final String token, final int orderId, final int value) throws EazeException {
        Logger.log("AndroidClientConnection.cancelOrder: " + orderId + " / " + value, Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.rateOrder(token, orderId, value);
    }

    @Override
    public InventoryInfo getInventory(final String token, final int userId) throws EazeException {
        Logger.log("AndroidClientConnection.getInventory: " + userId, Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.getInventory(token, userId);
    }

    @Override
    public void setInventory(final String token, final InventoryInfo inventory) throws EazeException {
        // The inventory is logged through its toString.
        Logger.log("AndroidClientConnection.setInventory: " + inventory, Logger.LoggerLevel.VERBOSE);
        mInnerConnection.setInventory(token, inventory);
    }

    @Override
    public UserProfileInfo getUserProfile(final String token, final int userId) throws EazeException {
        Logger.log("AndroidClientConnection.getUserProfile: " + userId, Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.getUserProfile(token, userId);
    }

    @Override
    public StatusInfo getUserStatus(final String token, final int userId) throws EazeException {
        Logger.log("AndroidClientConnection.getUserStatus: " + userId, Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.getUserStatus(token, userId);
    }

    @Override
    public UserExtraInfo getProfileExtras(final String token, final int userId) throws EazeException {
        Logger.log("AndroidClientConnection.getProfileExtras: " + userId, Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.getProfileExtras(token, userId);
    }

    @Override
    public BasicInfo getBasicProfile(final String token, final int userId) throws EazeException {
        Logger.log("AndroidClientConnection.getUserStatus: " + userId, Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.getBasicProfile(token, userId);
    }

    @Override
    public void setUserProfile(final String token, final UserProfileInfo userProfile) throws EazeException {
        Logger.log("AndroidClientConnection.setUserProfile: " + userProfile, Logger.LoggerLevel.VERBOSE);
        mInnerConnection.setUserProfile(token, userProfile);
    }

    @Override
    public void signup(final String email,
                       final String password,
                       final String firstName,
                       final String lastName,
                       final String promoCode,
                       final boolean isDriver) throws EazeException {
        Logger.log("AndroidClientConnection.signup: " + email, Logger.LoggerLevel.VERBOSE);
        mInnerConnection.signup(email, password, firstName, lastName, promoCode, isDriver);
    }

    @Override
    public void confirmMobilePhone(final String token, final String code) throws EazeException {
        Logger.log("AndroidClientConnection.confirmMobilePhone", Logger.LoggerLevel.VERBOSE);
        // The confirmation code is not logged.
        mInnerConnection.confirmMobilePhone(token, code);
    }

    @Override
    public void checkMobilePhone(final String token, final int userId, final String mobilePhone) throws EazeException {
        Logger.log("AndroidClientConnection.checkMobilePhone: " + mobilePhone, Logger.LoggerLevel.VERBOSE);
        mInnerConnection.checkMobilePhone(token, userId, mobilePhone);
    }

    @Override
    public void setIdentityUserInfo(final String token, final IdentityInfo info) throws EazeException {
        // info.getUserId() is read for the log line, so a null info fails with
        // NullPointerException before forwarding; setBasicUser and setPatient do the same with
        // their arguments.
        Logger.log("AndroidClientConnection.setIdentityUserInfo: " + info.getUserId(), Logger.LoggerLevel.VERBOSE);
        mInnerConnection.setIdentityUserInfo(token, info);
    }

    @Override
    public void setBasicUser(final String token, final BasicInfo user) throws EazeException {
        Logger.log("AndroidClientConnection.setBasicUser: " + user.getUserId(), Logger.LoggerLevel.VERBOSE);
        mInnerConnection.setBasicUser(token, user);
    }

    @Override
    public void setPatient(final String token, final PatientInfo patient) throws EazeException {
        Logger.log("AndroidClientConnection.setPatient: " + patient.getUserId(), Logger.LoggerLevel.VERBOSE);
        mInnerConnection.setPatient(token, patient);
    }

    @Override
    public void acceptAgreements(final String token) throws EazeException {
        Logger.log("AndroidClientConnection.acceptAgreement", Logger.LoggerLevel.VERBOSE);
        mInnerConnection.acceptAgreements(token);
    }

    @Override
    public ProductListInfo getProducts(final String token, final ProductListRequestInfo request) throws EazeException {
        // request.getQuery() is read for logging, so request must not be null.
        Logger.log("AndroidClientConnection.getProducts: " + request.getQuery(), Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.getProducts(token, request);
    }

    @Override
    public CategoryInfo[] getStrainCategories(final String token) throws EazeException {
        Logger.log("AndroidClientConnection.getStrainCategories", Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.getStrainCategories(token);
    }

    @Override
    public DeliveryInfo getDelivery(final String token, final ProductRequestInfo request) throws EazeException {
        Logger.log("AndroidClientConnection.setDelivery: " + request, Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.getDelivery(token, request);
    }

    @Override
    public OrderInfo createOrder(final String token, final ProductRequestInfo request) throws EazeException {
        // The request is logged through its toString before it is forwarded.
        Logger.log("AndroidClientConnection.createOrder: " + request, Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.createOrder(token, request);
    }

    @Override
    public OrderInfo checkOrder(final String token, final int orderId) throws EazeException {
        Logger.log("AndroidClientConnection.checkOrder: " + orderId, Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.checkOrder(token, orderId);
    }

    @Override
    public ApplyPromoInfo applyPromo(final String token, final String promoCode) throws EazeException {
        // The promo code is written to the log in full.
        Logger.log("AndroidClientConnection.applyPromo: " + promoCode, Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.applyPromo(token, promoCode);
    }

    @Override
    public GeocodedLocationInfo getPlace(String token, String id) throws EazeException {
        Logger.log("AndroidClientConnection.getPlace: " + id, Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.getPlace(token, id);
    }

    @Override
    public GeocodedLocationInfo[] getPlaces(String token, String query, double latitude, double longitude) throws EazeException {
        // Query "pizza" at 37.5, -122.25 logs as "AndroidClientConnection.getPlaces: pizza( 37.5 /
        // -122.25 )".
        Logger.log("AndroidClientConnection.getPlaces: " + query + "( " + latitude + " / " + longitude + " )", Logger.LoggerLevel.VERBOSE);
        return mInnerConnection.getPlaces(token, query, latitude, longitude);
    }
}
