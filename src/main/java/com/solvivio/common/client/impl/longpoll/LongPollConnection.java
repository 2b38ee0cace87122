/*
 * Implements the client connection over HTTP with Retrofit. The constructor builds one REST proxy
 * from the private annotated interface, using an Apache HTTP client, a Gson converter, a
 * User-Agent interceptor and an error handler, and most public methods forward their arguments to
 * a single proxy call. The error handler turns failed requests into the checked exceptions the
 * methods declare, parsing the server's JSON error body when it can. Each polling method starts
 * one background thread per callback, kept in a map guarded by the object's lock; the thread
 * repeats one request about once a second and hands each result or error to that callback. File
 * uploads stream the file in chunks and report the running byte count to a callback.
 */
package com.solvivio.common.client.impl.longpoll;

import com.solvivio.common.CommonHelper;
import com.solvivio.common.Defaults;
import com.solvivio.common.client.ClientConnection;
import com.solvivio.common.client.ClientConnectionCallback;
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
import com.solvivio.common.model.exceptions.BadLoginException;
import com.solvivio.common.model.exceptions.BadNetworkException;
import com.solvivio.common.model.exceptions.EazeException;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.ApacheClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

public class LongPollConnection implements ClientConnection {

    /**
     * Keyed by the callback object, so one callback has at most one poller at a time. The map is
     * read and written only inside synchronized methods. Each start method calls stopPoll first,
     * then puts the new poller, so an entry always belongs to the newest thread started for that
     * callback.
     */
    private Map<ClientConnectionCallback<?>, EazeServicePoller<?>> pollers = new HashMap<ClientConnectionCallback<?>, EazeServicePoller<?>>();

    /**
     * Assigned once in the constructor; every server call in this class goes through this proxy.
     */
    private EazeService eazeService;

    /**
     * Field initializers run before the constructor body, so this is ready when the constructor
     * hands it to the converter. The same instance also parses error bodies in the error handler,
     * so errors and normal responses use the same Gson settings.
     */
    protected final Gson gson = CommonHelper.newGson();

    private final String userAgent;

    /**
     * apiEndpoint is the base URL that each relative path in the service interface is appended to.
     */
    public LongPollConnection(final String apiEndpoint, final HttpClient client, final String userAgent) {
        this.userAgent = userAgent;
        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(apiEndpoint)
                .setClient(new ApacheClient(client))
                .setErrorHandler(new EazeServiceErrorHandler())
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(requestInterceptor)
                .build();
        // Methods of the returned proxy run synchronously on the calling thread and block until
        // the response is converted or the error handler has produced an exception.
        eazeService = restAdapter.create(EazeService.class);
    }

    /**
     * Although it is declared below the constructor, this field is initialized before the
     * constructor body runs, so it is non-null when the builder reads it. It reads userAgent on
     * each request, by which time the constructor has set it.
     */
    private final RequestInterceptor requestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(final RequestFacade request) {
            // With a null or empty agent no header is added, and the HTTP client's own default
            // applies.
            if(userAgent != null && userAgent.length() > 0) {
                request.addHeader("User-Agent", userAgent);
            }
        }
    };

    @Override
    public SignedInUser login(final String login, final String password)
            throws EazeException {
        // On failure, the error handler recognizes the sign-in URL and throws a BadLoginException
        // rather than a plain EazeException.
        return eazeService.login(login, password);
    }

    @Override
    public void logout(final String token) throws EazeException {
        // The sign-out request carries an empty body string, and the returned Response is
        // discarded.
        eazeService.logout(token, "");
    }

    @Override
    public void newPassword(final String token, final String oldPassword, final String newPassword, final String verifyPassword) throws EazeException {
        eazeService.newPassword(token, oldPassword, newPassword, verifyPassword);
    }

    @Override
    public synchronized void startStatusPoll(final String token, final int userId, final ClientConnectionCallback<StatusInfo> callback) {
        // Stops any poller already tied to this callback, so its old thread is interrupted and
        // replaced instead of running alongside the new one.
        stopPoll(callback);
        // The callable ignores its token and params arguments and uses the captured token and
        // userId instead.
        final Callable<StatusInfo> c = new Callable<StatusInfo>() {
            @Override
            public StatusInfo call(String accessToken, Object[] callParams) throws EazeException {
                return statusInfoInternal(token, userId);
            }
        };
        // An empty params array; the poller only hands it back to the callable unchanged.
        final EazeServicePoller<StatusInfo> poller = new EazeServicePoller<StatusInfo>(token, c, callback, new Object[0]);
        pollers.put(callback, poller);
        // The thread starts after the map entry exists, all under the lock, so isPolling reports
        // true as soon as this method returns.
        poller.start();
    }

    @Override
    public synchronized void startPendingsPoll(final String token, final ClientConnectionCallback<OrderInfo[]> callback) {
        stopPoll(callback);
        final Callable<OrderInfo[]> c = new Callable<OrderInfo[]>() {
            @Override
            public OrderInfo[] call(String accessToken, Object[] callParams) throws EazeException {
                // Passes forceGet as false on every poll of pending orders.
                return pollInternal(token, false);
            }
        };
        final EazeServicePoller<OrderInfo[]> poller = new EazeServicePoller<OrderInfo[]>(token, c, callback, new Object[0]);
        pollers.put(callback, poller);
        poller.start();
    }

    @Override
    public synchronized void startOrderPoll(final String token, final int orderId, final ClientConnectionCallback<OrderInfo> callback) {
        stopPoll(callback);
        final Callable<OrderInfo> c = new Callable<OrderInfo>() {
            @Override
            public OrderInfo call(String accessToken, Object[] callParams) throws EazeException {
                return orderInternal(token, orderId);
            }
        };
        final EazeServicePoller<OrderInfo> poller = new EazeServicePoller<OrderInfo>(token, c, callback, new Object[0]);
        pollers.put(callback, poller);
        poller.start();
    }

    @Override
    public synchronized void stopPoll(final ClientConnectionCallback<?> callback) {
        // Interrupting does not abort a request already in flight. If the thread is inside a call,
        // that call finishes and its result or error may still reach the callback once after this
        // method returns.
        final EazeServicePoller<?> removed = pollers.remove(callback);
        if(removed != null) {
            removed.interrupt();
        }
    }

    @Override
    public synchronized boolean isPolling(final ClientConnectionCallback<?> callback) {
        final EazeServicePoller<?> poller = pollers.get(callback);
        // True only while an entry exists and its thread's interrupt flag is set to false. Once
        // stopPoll removes the entry, this returns false.
        return poller != null && !poller.isInterrupted();
    }

    @Override
    public SettingsInfo getSettings(final String token) throws EazeException {
        return eazeService.getSettings(token);
    }

    @Override
    public DriverModeInfo sendLocation(String token, double latitude, double longitude) throws EazeException {
        // Coordinates are sent as decimal strings from Double.toString, for example 37.5 becomes
        // "37.5".
        return eazeService.track(token, Double.toString(latitude), Double.toString(longitude));
    }

    @Override
    public void sendErrorDetails(final String token, final String message) throws EazeException {
        eazeService.sendErrorDetails(token, message);
    }

    @Override
    public DriverModeInfo setDriverMode(String token, DriverMode dm) throws EazeException {
        // A null mode falls back to Defaults.DRIVER_MODE, so the server always receives a mode id.
        final DriverMode mode = dm == null ? Defaults.DRIVER_MODE : dm;
        return eazeService.setDriverMode(token, mode.getId());
    }

    @Override
    public OrderInfo createOrder(String token, ProductRequestInfo orderRequest) throws EazeException {
        return eazeService.newOrder(token, orderRequest);
    }

    @Override
    public OrderInfo checkOrder(String token, int orderId) throws EazeException {
        return eazeService.order(token, orderId);
    }

    @Override
    public OrderInfo confirmOrder(String token, int orderId) throws EazeException {
        final Map<String, String> params = new HashMap<String, String>();
        // Confirm is sent with reroute fixed to "false".
        params.put("reroute", Boolean.toString(false));
        return eazeService.orderAction(token, orderId, "confirm", params);
    }

    @Override
    public OrderInfo cancelOrder(final String token, final int orderId, final String reason, final boolean isReroute) throws EazeException {
        final Map<String, String> params = new HashMap<String, String>();
        // Cancel sends the form fields isreroute and reason to /orders/{id}/cancel.
        params.put("isreroute", Boolean.toString(isReroute));
        params.put("reason", reason);
        return eazeService.orderAction(token, orderId, "cancel", params);
    }

    @Override
    public OrderInfo rateOrder(final String token, final int orderId, final int value) throws EazeException {
        final Map<String, String> params = new HashMap<String, String>();
        // The rating is sent as a decimal string, for example 5 becomes "5".
        params.put("rate", Integer.toString(value));
        return eazeService.orderAction(token, orderId, "rate", params);
    }

    @Override
    public InventoryInfo getInventory(final String token, final int userId) throws EazeException {
        return eazeService.getInventory(token, userId);
    }

    @Override
    public void setInventory(String token, InventoryInfo inventory) throws EazeException {
        // The path id comes from the inventory object's own user id, so that id must be set before
        // calling.
        eazeService.setInventory(token, inventory.getUserId(), inventory);
    }

    @Override
    public UserProfileInfo getUserProfile(final String token, final int userId) throws EazeException {
        return eazeService.getUserInfo(token, userId);
    }

    @Override
    public BasicInfo getBasicProfile(String token, int userId) throws EazeException {
        return eazeService.getBasicUserInfo(token, userId);
    }

    @Override
    public UserExtraInfo getProfileExtras(String token, int userId) throws EazeException {
        return eazeService.getExtraUserInfo(token, userId);
    }

    @Override
    public StatusInfo getUserStatus(final String token, final int userId) throws EazeException {
        return eazeService.getStatusUserInfo(token, userId);
    }

    @Override
    public void setUserProfile(String token, UserProfileInfo userProfile) throws EazeException {
        // Two requests in order. If the basic update throws, the exception propagates and the
        // patient update is not sent.
        setBasicUser(token, userProfile.getBasic());
        setPatient(token, userProfile.getPatient());
    }

    @Override
    public void setBasicUser(String token, BasicInfo user) throws EazeException {
        eazeService.setBasicUserInfo(token, user.getUserId(), user);
    }

    @Override
    public void setPatient(String token, PatientInfo patient) throws EazeException {
        eazeService.setPatientUserInfo(token, patient.getUserId(), patient);
    }

    @Override
    public BlobContentInfoBase uploadFile(String token, String mimeType, File file, ClientConnectionCallback<Long> callback) throws EazeException {
        // A null file returns null without any request.
        if(file == null) return null;
        // Wrapping the file makes the upload report progress to the callback as the body is
        // written.
        final TypedFile in = new TypedFileWithProgress(mimeType, file, callback);
        // Sent as the multipart part "file". The server replies with an array, and the first
        // element is returned.
        BlobContentInfoBase[] infos = eazeService.uploadFile(token, in);
        return infos[0];
    }

    @Override
    public void signup(String login, String password, String firstName, String lastName, String promoCode, boolean isDriver) throws EazeException {
        // The v2 field is always sent as true, whatever the caller passes.
        eazeService.signup(login, password, firstName, lastName, promoCode, true, isDriver);
    }

    @Override
    public void confirmMobilePhone(String token, String code) throws EazeException {
        eazeService.confirmMobilePhone(token, code);
    }

    @Override
    public void checkMobilePhone(String token, int userId, String mobilePhone) throws EazeException {
        // isVerify is always sent as true.
        eazeService.checkMobilePhone(token, userId, mobilePhone, true);
    }

    @Override
    public void setIdentityUserInfo(String token, IdentityInfo info) throws EazeException {
        eazeService.setIdentityUserInfo(token, info.getUserId(), info);
    }

    @Override
    public void acceptAgreements(String token) throws EazeException {
        // Accepting agreements posts one form field q with an empty value.
        eazeService.acceptAgreements(token, "");
    }

    @Override
    public ProductListInfo getProducts(String token, ProductListRequestInfo requestInfo) throws EazeException {
        return eazeService.getProducts(token, requestInfo);
    }

    @Override
    public CategoryInfo[] getStrainCategories(String token) throws EazeException {
        return eazeService.getStrainCategories(token);
    }

    @Override
    public DeliveryInfo getDelivery(String token, ProductRequestInfo requestInfo) throws EazeException {
        // The delivery quote is requested by POSTing the same request type that createOrder sends.
        return eazeService.setDelivery(token, requestInfo);
    }

    @Override
    public ApplyPromoInfo applyPromo(String token, String promoCode) throws EazeException {
        return eazeService.applyPromo(token, promoCode);
    }

    @Override
    public GeocodedLocationInfo[] getPlaces(String token, String query, double latitude, double longitude) throws EazeException {
        // The point (0, 0) is treated as "no location". For example, 0.0 and 0.0 send only the
        // query, while 0.0 and 12.5 also send both location parameters.
        if(latitude == 0 && longitude == 0) {
            return eazeService.getPlaces(token, query);
        } else {
            return eazeService.getPlaces(token, query, latitude, longitude);
        }
    }

    @Override
    public GeocodedLocationInfo getPlace(String token, String id) throws EazeException {
        return eazeService.getPlace(token, id);
    }

    /**
     * This and the next two protected methods are the requests the pollers repeat. A subclass can
     * override them to change what is polled without touching the threads.
     */
    protected OrderInfo[] pollInternal(final String token, final boolean forceGet) throws EazeException {
        return eazeService.poll(token, forceGet);
    }

    protected OrderInfo orderInternal(final String token, final int orderId) throws EazeException {
        return eazeService.order(token, orderId);
    }

    protected StatusInfo statusInfoInternal(final String token, final int userId) throws EazeException {
        return eazeService.getStatusUserInfo(token, userId);
    }

    /**
     * A TypedFile whose body writer streams the file in fixed-size chunks and reports the running
     * total after each chunk.
     */
    private class TypedFileWithProgress extends TypedFile {

        private static final int BUFFER_SIZE = 4096;
        private final ClientConnectionCallback<Long> callback;

        public TypedFileWithProgress(final String mimeType, final File file, final ClientConnectionCallback<Long> callback) {
            super(mimeType, file);
            this.callback = callback;
        }

        /**
         * The file is reopened on each call and closed in the finally block, even when writing to
         * out throws.
         */
        @Override
        public void writeTo(OutputStream out) throws IOException {
            final byte[] buffer = new byte[BUFFER_SIZE];
            final FileInputStream in = new FileInputStream(super.file());
            long totalBytesRead = 0L;
            try {
                int bytesRead;
                // For a 10000-byte file the reads return 4096, 4096 and 1808 bytes, so the
                // callback receives 4096, 8192 and then 10000.
                while ((bytesRead = in.read(buffer)) != -1) {
                    totalBytesRead += bytesRead;
                    out.write(buffer, 0, bytesRead);
                    // The callback is optional; with null the file is uploaded without progress
                    // reports.
                    if(callback != null) {
                        callback.onUpdate(totalBytesRead);
                    }
                }
            } finally {
                in.close();
            }
        }
    }

    /**
     * Turns every Retrofit failure into an EazeException or one of its subclasses; the proxy then
     * throws the returned value from the interface method.
     */
    private class EazeServiceErrorHandler implements ErrorHandler {

        @Override
        public Throwable handleError(RetrofitError cause) {
            EazeException e = null;
            // Transport failures, with no usable HTTP response, become BadNetworkException
            // carrying Retrofit's message, and the body is never read.
            if(cause.getKind() == RetrofitError.Kind.NETWORK) {
                e = new BadNetworkException(cause.getMessage());
            } else {
                final Response r = cause.getResponse();
                if(r != null) {
                    final TypedInput body = r.getBody();
                    if(body != null) {
                        InputStream stream = null;
                        try {
                            stream = body.in();
                            final String stringError = CommonHelper.convertStreamToString(stream);
                            // Only URLs ending in the sign-in path parse as BadLoginException, so
                            // its extra fields from the JSON body are kept.
                            if(cause.getUrl().endsWith(EazeService.API_AUTH_SIGNIN)) {
                                e = gson.fromJson(stringError, BadLoginException.class);
                            } else {
                                e = gson.fromJson(stringError, EazeException.class);
                            }
                        } catch(JsonIOException jioEx) {
                            // A body that cannot be read or parsed is only printed, and e stays
                            // null so the fallbacks below still build an exception.
                            jioEx.printStackTrace();
                        } catch(JsonSyntaxException jsEx) {
                            jsEx.printStackTrace();
                        } catch (IOException ioex) {
                            ioex.printStackTrace();
                        } finally {
                            if(stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException ioex) {
                                    ioex.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // If parsing failed, or the body had no message, Retrofit's message is used; for
                // example, a 500 response with an HTML body ends as an EazeException carrying
                // Retrofit's message text.
                if(e == null || e.getMessage() == null) {
                    e = withMessage(e, cause.getMessage());
                }
                // Runs after the step above, so e is non-null here. A missing detail is filled
                // from the message.
                if(e.getMessageDetail() == null) {
                    e = withMessage(e, e.getMessage());
                }
            }
            return e;
        }

        /**
         * A copy of e with text as its message and detail. It keeps e's type and its other parsed
         * fields, so a sign-in failure stays a BadLoginException.
         */
        private EazeException withMessage(final EazeException e, final String text) {
            // A null e fails instanceof and falls through to the generic case, which then has no
            // validation errors to carry over.
            if(e instanceof BadLoginException) {
                final BadLoginException b = (BadLoginException) e;
                return new BadLoginException(text, b.getEmail(), b.getPassword(), b.getValidationErrors(), text);
            }
            return new EazeException(text, e == null ? null : e.getValidationErrors(), text);
        }
    }

    /**
     * A private one-method interface, separate from java.util.concurrent.Callable, which lets the
     * call receive a token and parameters and throw EazeException.
     */
    private interface Callable<Result> {
        public Result call(final String token, final Object[] callParams) throws EazeException;
    }

    /**
     * A background thread that repeats one request and hands each result or error to one callback
     * until it is interrupted.
     */
    private final class EazeServicePoller<Result> extends Thread {

        /**
         * Starting at zero makes the first check pass, so the first request is sent as soon as the
         * thread starts.
         */
        private long lastPollTime = 0L;

        private final String token;
        private final Callable<Result> callable;
        private final ClientConnectionCallback<Result> callback;
        private final Object[] params;

        private EazeServicePoller(final String token, final Callable<Result> callable, final ClientConnectionCallback<Result> callback, final Object...params) {
            this.token = token;
            this.callable = callable;
            this.callback = callback;
            this.params = params;
        }

        @Override
        public void run() {
            // Poll at most once per second, sleeping briefly in between until interrupted
            while(!isInterrupted()) {
                // The gap is measured from the end of the previous request. If a request takes 300
                // ms, the next one starts a little over 1000 ms after it returns, about 1.3 s
                // after it started, give or take the 100 ms sleep step.
                if((System.currentTimeMillis() - lastPollTime) > 1000L) {
                    try {
                        final Result result = callable.call(token, params);
                        // Null results are skipped and do not reach the callback.
                        if(result != null) {
                            callback.onUpdate(result);
                        }
                    } catch(EazeException e) {
                        // Errors go to onError and polling continues; the next attempt waits out
                        // another second.
                        callback.onError(e);
                    }
                    // Set after the call returns, whether it succeeded or failed.
                    lastPollTime = System.currentTimeMillis();
                } else {
                    try {
                        Thread.sleep(100);
                    } catch(InterruptedException e) {
                        // An interrupt during sleep throws and clears the thread's interrupt flag,
                        // so without this break the loop condition would stay true and polling
                        // would go on.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Retrofit derives each HTTP request from these annotations. Methods returning Response have
     * callers that ignore the body.
     */
    private interface EazeService {
        /**
         * Besides the annotations, the error handler matches this path against failed URLs.
         */
        public static final String API_AUTH_SIGNIN = "/auth/signin";
        public static final String API_AUTH_SIGNUP = "/auth/signup";
        public static final String API_AUTH_SIGNOUT = "/auth/signout";
        public static final String API_AUTH_NEWPASSWORD = "/auth/newPassword";
        public static final String API_AUTH_CONFIRMPHONE = "/auth/ConfirmPhone";
        public static final String API_SETTINGS = "/settings";
        public static final String API_USERS_STATUS = "/users/{id}/status";
        public static final String API_USERS_PROFILE = "/users/{id}/profile";
        public static final String API_USERS_BASIC = "/users/{id}/basic";
        public static final String API_USERS_PATIENT = "/users/{id}/patient";
        public static final String API_USERS_IDENTITY = "/users/{id}/identity";
        public static final String API_USERS_EXTRA = "/users/{id}/extra";
        public static final String API_USERS_INVENTORY = "/users/{id}/inventory";
        public static final String API_USERS_MOBILEPHONE = "/users/{id}/mobilePhone";
        public static final String API_ORDERS_POLL = "/orders/pending";
        public static final String API_ORDERS = "/orders/{id}";
        public static final String API_ORDERS_NEW = "/orders";
        public static final String API_ORDERS_ACTION = "/orders/{id}/{action}";
        public static final String API_PRODUCTS = "/products";
        public static final String API_TRACK = "/track";
        public static final String API_SET_DRIVER_MODE = "/driverMode";
        public static final String API_ERRORS = "/errors";
        public static final String API_FILES = "/files";
        public static final String API_PLACES = "/places";
        public static final String API_STRAINS = "/strains";
        public static final String API_AGREEMENTS = "/agreements";
        public static final String API_DELIVERY = "/delivery";
        public static final String API_APPLYPROMO = "/applyPromo";
        /**
         * Every method that takes a token sends it in this header.
         */
        public static final String X_AUTH_TOKEN = "X-Auth-Token";
        public static final String ID = "id";

        @POST(API_AUTH_SIGNOUT) public Response logout(@Header(X_AUTH_TOKEN) final String token, @Body final String q) throws EazeException;
        /**
         * Sign-in sends form fields only, with no token header.
         */
        @FormUrlEncoded @POST(API_AUTH_SIGNIN) public SignedInUser login(@Field("email") final String email, @Field("password") final String password) throws EazeException;
        @FormUrlEncoded @POST(API_AUTH_SIGNUP) public Response signup(@Field("email") final String email, @Field("password") final String password, @Field("firstName") final String firstName, @Field("lastName") final String lastName, @Field("promoCode") final String promoCode, @Field("v2") final boolean setV2mode, @Field("isDriver") final boolean isDriver) throws EazeException;
        @GET(API_AUTH_CONFIRMPHONE) public Response confirmMobilePhone(@Header(X_AUTH_TOKEN) final String token, @Query("code") final String code) throws EazeException;
        @FormUrlEncoded @POST(API_AUTH_NEWPASSWORD) public Response newPassword(@Header(X_AUTH_TOKEN) final String token, @Field("oldPassword") final String oldPassword, @Field("newPassword") final String newPassword, @Field("verifyPassword") final String verifyPassword) throws EazeException;
        @GET(API_SETTINGS) public SettingsInfo getSettings(@Header(X_AUTH_TOKEN) final String token) throws EazeException;
        @GET(API_USERS_STATUS) public StatusInfo getStatusUserInfo(@Header(X_AUTH_TOKEN) final String token, @Path(ID) final int userId) throws EazeException;
        @GET(API_USERS_PROFILE) public UserProfileInfo getUserInfo(@Header(X_AUTH_TOKEN) final String token, @Path(ID) final int userId) throws EazeException;
        @GET(API_USERS_BASIC) public BasicInfo getBasicUserInfo(@Header(X_AUTH_TOKEN) final String token, @Path(ID) final int userId) throws EazeException;
        @GET(API_USERS_EXTRA) public UserExtraInfo getExtraUserInfo(@Header(X_AUTH_TOKEN) final String token, @Path(ID) final int userId) throws EazeException;
        @GET(API_USERS_INVENTORY) public InventoryInfo getInventory(@Header(X_AUTH_TOKEN) final String token, @Path(ID) final int userId) throws EazeException;
        @POST(API_USERS_BASIC) public Response setBasicUserInfo(@Header(X_AUTH_TOKEN) final String token, @Path(ID) final int userId, @Body BasicInfo info) throws EazeException;
        @POST(API_USERS_PATIENT) public Response setPatientUserInfo(@Header(X_AUTH_TOKEN) final String token, @Path(ID) final int userId, @Body PatientInfo info) throws EazeException;
        @POST(API_USERS_INVENTORY) public Response setInventory(@Header(X_AUTH_TOKEN) final String token, @Path(ID) final int userId, @Body InventoryInfo info) throws EazeException;
        @FormUrlEncoded @POST(API_USERS_MOBILEPHONE) public Response checkMobilePhone(@Header(X_AUTH_TOKEN) final String token, @Path(ID) final int userId, @Field("mobilePhone") final String mobilePhone, @Field("isVerify") final boolean isVerify) throws EazeException;
        @POST(API_USERS_IDENTITY) public Response setIdentityUserInfo(@Header(X_AUTH_TOKEN) final String token, @Path(ID) final int userId, @Body IdentityInfo info) throws EazeException;
        /**
         * forceGet is sent as the query value "true" or "false".
         */
        @GET(API_ORDERS_POLL) public OrderInfo[] poll(@Header(X_AUTH_TOKEN) final String token, @Query("forceGet") final boolean forceGet) throws EazeException;
        @GET(API_ORDERS) public OrderInfo order(@Header(X_AUTH_TOKEN) final String token, @Path(ID) final int orderId) throws EazeException;
        @POST(API_ORDERS_NEW) public OrderInfo newOrder(@Header(X_AUTH_TOKEN) final String token, @Body final ProductRequestInfo orderRequest) throws EazeException;
        /**
         * The action fills {action} in the path, and each map entry becomes one form field of the
         * POST body.
         */
        @FormUrlEncoded @POST(API_ORDERS_ACTION) public OrderInfo orderAction(@Header(X_AUTH_TOKEN) final String token, @Path(ID) final int orderId, @Path("action") final String action, @FieldMap Map<String, String> params) throws EazeException;
        @POST(API_PRODUCTS) public ProductListInfo getProducts(@Header(X_AUTH_TOKEN) final String token, @Body ProductListRequestInfo requestInfo) throws EazeException;
        @FormUrlEncoded @POST(API_TRACK) public DriverModeInfo track(@Header(X_AUTH_TOKEN) final String token, @Field("latitude") final String latitude, @Field("longitude") final String longitude) throws EazeException;
        @FormUrlEncoded @POST(API_SET_DRIVER_MODE) public DriverModeInfo setDriverMode(@Header(X_AUTH_TOKEN) final String token, @Field("driverMode") final int driverModeId) throws EazeException;
        @FormUrlEncoded @POST(API_ERRORS) public Response sendErrorDetails(@Header(X_AUTH_TOKEN) final String token, @Field("message") String message) throws EazeException;
        @Multipart @POST(API_FILES) public BlobContentInfoBase[] uploadFile(@Header(X_AUTH_TOKEN) final String token, @Part("file") TypedFile file) throws EazeException;
        @GET(API_PLACES) public GeocodedLocationInfo[] getPlaces(@Header(X_AUTH_TOKEN) final String token, @Query("query") final String query) throws EazeException;
        /**
         * Same path as the query-only overload; the coordinates are added as location[latitude]
         * and location[longitude] query parameters.
         */
        @GET(API_PLACES) public GeocodedLocationInfo[] getPlaces(@Header(X_AUTH_TOKEN) final String token, @Query("query") final String query, @Query("location[latitude]") final double lat, @Query("location[longitude]") double longi) throws EazeException;
        /**
         * Same path again, selecting one place by its id query parameter and returning a single
         * object instead of an array.
         */
        @GET(API_PLACES) public GeocodedLocationInfo getPlace(@Header(X_AUTH_TOKEN) final String token, @Query("id") final String  id) throws EazeException;
        @GET(API_STRAINS) public CategoryInfo[] getStrainCategories(@Header(X_AUTH_TOKEN) final String token) throws EazeException;
        @FormUrlEncoded @POST(API_AGREEMENTS) public Response acceptAgreements(@Header(X_AUTH_TOKEN) final String token, @Field("q") final String q) throws EazeException;
        @POST(API_DELIVERY) public DeliveryInfo setDelivery(@Header(X_AUTH_TOKEN) final String token, @Body ProductRequestInfo requestInfo) throws EazeException;
        @FormUrlEncoded @POST(API_APPLYPROMO) public ApplyPromoInfo applyPromo(@Header(X_AUTH_TOKEN) final String token, @Field("code") final String promoCode) throws EazeException;
    }
}
