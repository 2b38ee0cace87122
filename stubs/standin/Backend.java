// Stand-in for the backend API's logic and data (see ApiServer): accounts, tokens, profiles,
// phone codes, uploads, catalog, promo codes, places, delivery estimates and orders, all in
// memory, seeded from standin/seed.json. Not the real service.
package standin;

import com.solvivio.common.CommonHelper;
import com.solvivio.common.Const;
import com.solvivio.common.model.DriverMode;
import com.solvivio.common.model.EligibilityProofTypeId;
import com.solvivio.common.model.OrderStatusId;
import com.solvivio.common.model.VerificationStatus;
import com.solvivio.common.model.dto.ApplyPromoInfo;
import com.solvivio.common.model.dto.BasicInfo;
import com.solvivio.common.model.dto.BlobContentInfoBase;
import com.solvivio.common.model.dto.CategoryInfo;
import com.solvivio.common.model.dto.DeliveryExtendedInfo;
import com.solvivio.common.model.dto.DeliveryInfo;
import com.solvivio.common.model.dto.DriverModeInfo;
import com.solvivio.common.model.dto.GeocodedLocationInfo;
import com.solvivio.common.model.dto.IdentityInfo;
import com.solvivio.common.model.dto.InventoryInfo;
import com.solvivio.common.model.dto.InventoryProductInfo;
import com.solvivio.common.model.dto.LocationInfo;
import com.solvivio.common.model.dto.OrderInfo;
import com.solvivio.common.model.dto.OrderedProductInfo;
import com.solvivio.common.model.dto.PatientInfo;
import com.solvivio.common.model.dto.ProductInfo;
import com.solvivio.common.model.dto.ProductListInfo;
import com.solvivio.common.model.dto.ProductListRequestInfo;
import com.solvivio.common.model.dto.ProductTypeInfo;
import com.solvivio.common.model.dto.SettingsInfo;
import com.solvivio.common.model.dto.SignedInUser;
import com.solvivio.common.model.dto.StatInfo;
import com.solvivio.common.model.dto.StatusInfo;
import com.solvivio.common.model.dto.StatusInfoBase;
import com.solvivio.common.model.dto.UserExtraInfo;
import com.solvivio.common.model.dto.UserInfo;
import com.solvivio.common.model.dto.UserProfileInfo;
import com.solvivio.common.model.dto.VerificationStatusInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

class Backend {

    static class Blob {
        final int ownerId;
        final String mimeType;
        final byte[] data;

        Blob(int ownerId, String mimeType, byte[] data) {
            this.ownerId = ownerId;
            this.mimeType = mimeType;
            this.data = data;
        }
    }

    static class Promo {
        String code;
        String name;
        BigDecimal amount;
        int percentage;
    }

    private static class Account {
        int id;
        String email;
        String password;
        boolean driver;
        boolean verified;
        final BasicInfo basic = new BasicInfo();
        PatientInfo patient;
        IdentityInfo identity;
        boolean phoneVerified;
        boolean agreementAccepted;
        String pendingPhone;
        String phoneCode;
        DriverMode driverMode = DriverMode.OFF;
        Double latitude;
        Double longitude;
        Calendar locationUpdatedAt;
        List<InventoryProductInfo> inventory = new ArrayList<>();
        Promo promo;
    }

    /** The order and the stock it holds, so a cancel can give it back. */
    private static class Order {
        final OrderInfo info = new OrderInfo();
        int creatorId;
        Integer acceptorId;
        final Map<Integer, Integer> items = new LinkedHashMap<>();
    }

    /** What seed.json holds. */
    private static class Seed {
        List<ProductTypeInfo> types;
        List<CategoryInfo> categories;
        List<ProductInfo> products;
        List<Promo> promos;
        List<JsonObject> places;
        double depotLatitude;
        double depotLongitude;
        double deliveryRadius;
        List<String> zipCodes;
        List<JsonObject> users;
    }

    private final ApiServer server;
    private final Seed seed;
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Blob> blobs = new HashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final List<String> errorReports = new ArrayList<>();
    private final Random random = new Random();
    private int nextUserId = 1;
    private int nextBlobId = 1;
    private int nextOrderId = 1;

    Backend(ApiServer server) {
        this.server = server;
        try (InputStreamReader in = new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = ApiServer.GSON.fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ProductInfo p : seed.products) {
            p.setCategory(category(p.getCategory().getId()));
            p.setDisplayName(p.getName());
            p.setPhotoId(nextBlobId);
            blobs.put(nextBlobId++, new Blob(0, "image/png", picture(p.getId())));
        }
        for (JsonObject u : seed.users) {
            final Account a = newAccount(u.get("email").getAsString(), u.get("password").getAsString(),
                    u.get("firstName").getAsString(), u.get("lastName").getAsString(), u.get("driver").getAsBoolean());
            a.verified = a.phoneVerified = a.agreementAccepted = true;
            a.basic.setMobilePhone(u.get("mobilePhone").getAsString());
            a.basic.setZipCode(u.get("zipCode").getAsString());
        }
    }

    /** A picture standing in for a product photo: one solid colour of its own. */
    private static byte[] picture(int seed) {
        final BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = img.createGraphics();
        final Color c = Color.getHSBColor((seed * 0.17f) % 1f, 0.5f, 0.8f);
        g.setColor(c);
        g.fillRect(0, 0, 320, 240);
        g.dispose();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A DTO read from name/value pairs; names the class lacks are dropped, as the client drops them. */
    static <T> T dto(Class<T> type, Object... nameValues) {
        final JsonObject o = new JsonObject();
        for (int i = 0; i < nameValues.length; i += 2) {
            o.add((String) nameValues[i], ApiServer.GSON.toJsonTree(nameValues[i + 1]));
        }
        return ApiServer.GSON.fromJson(o, type);
    }

    // ---- dispatch ----

    synchronized Object call(ApiServer.Req r) {
        final int id = r.ids.isEmpty() ? 0 : r.ids.get(0);
        switch (r.method + " " + r.path) {
            case "POST /auth/signin": return signin(r.f("email"), r.f("password"));
            case "POST /auth/signup": return signup(r);
            case "GET /settings": return settings();
            case "POST /products": return products(r.json(ProductListRequestInfo.class));
            case "GET /strains": return seed.categories.toArray(new CategoryInfo[0]);
            default: break;
        }
        final Account me = accounts.get(userOfToken(r.token));
        if (me == null) {
            throw new ApiServer.ApiError(401, "Authorization has been denied for this request.",
                    "Sign in again: the X-Auth-Token is missing, unknown or signed out.");
        }
        if (r.path.startsWith("/users/{id}") && id != me.id) {
            throw new ApiServer.ApiError(403, "Access denied.", "This user's data belongs to another account.");
        }
        switch (r.method + " " + r.path) {
            case "POST /auth/signout": tokens.remove(r.token); return null;
            case "POST /auth/newPassword": return newPassword(me, r.f("oldPassword"), r.f("newPassword"), r.f("verifyPassword"));
            case "GET /auth/ConfirmPhone": return confirmPhone(me, r.q("code"));
            case "GET /users/{id}/status": return status(me);
            case "GET /users/{id}/profile": return profile(me);
            case "GET /users/{id}/basic": return basic(me);
            case "POST /users/{id}/basic": return setBasic(me, r.json(BasicInfo.class));
            case "POST /users/{id}/patient": return setPatient(me, r.json(PatientInfo.class));
            case "POST /users/{id}/identity": return setIdentity(me, r.json(IdentityInfo.class));
            case "GET /users/{id}/extra": return extra(me);
            case "GET /users/{id}/inventory": return inventory(me);
            case "POST /users/{id}/inventory": return setInventory(me, r.json(InventoryInfo.class));
            case "POST /users/{id}/mobilePhone": return mobilePhone(me, r.f("mobilePhone"));
            case "POST /agreements": me.agreementAccepted = true; statusChanged(me); return null;
            case "GET /orders/pending": return pendingOrders(me.id);
            case "GET /orders/{id}": return order(me, id).info;
            case "POST /orders": return newOrder(me, r.json(JsonObject.class));
            case "POST /orders/{id}/confirm": return confirm(me, order(me, id));
            case "POST /orders/{id}/cancel": return cancel(me, order(me, id), r.f("reason"), Boolean.parseBoolean(r.f("isreroute")));
            case "POST /orders/{id}/rate": return rate(me, order(me, id), r.f("rate"));
            case "POST /delivery": return delivery(r.json(JsonObject.class), DeliveryInfo.class);
            case "POST /applyPromo": return applyPromo(me, r.f("code"));
            case "POST /track": return track(me, r.f("latitude"), r.f("longitude"));
            case "POST /driverMode": return driverMode(me, r.f("driverMode"));
            case "POST /errors": return error(me, r.f("message"));
            case "POST /files": return upload(me, r);
            case "GET /places": return places(r);
            default: throw new ApiServer.ApiError(404, "No such API call.", r.method + " /api" + r.path + " is not part of the API.");
        }
    }

    synchronized Integer userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized String lastPhoneCode(int userId) {
        final Account a = accounts.get(userId);
        return a == null ? null : a.phoneCode;
    }

    synchronized Blob blob(int id) {
        return blobs.get(id);
    }

    private static ApiServer.ApiError invalid(String message, String detail) {
        return new ApiServer.ApiError(400, message, detail);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- auth ----

    private Account newAccount(String email, String password, String firstName, String lastName, boolean driver) {
        final Account a = new Account();
        a.id = nextUserId++;
        a.email = email.trim().toLowerCase(Locale.US);
        a.password = password;
        a.driver = driver;
        a.basic.setUserId(a.id);
        a.basic.setFirstName(firstName);
        a.basic.setLastName(lastName);
        accounts.put(a.id, a);
        return a;
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (email != null && a.email.equalsIgnoreCase(email.trim())) {
                return a;
            }
        }
        return null;
    }

    private SignedInUser signin(String email, String password) {
        final Account a = byEmail(email);
        if (a == null || !a.password.equals(password)) {
            // a missing field is told by its own error, with no detail
            final ApiServer.ApiError e = invalid("Bad login credentials",
                    empty(email) || empty(password) ? null : "The email or password is incorrect.");
            if (empty(email)) {
                e.field("email", "The email is required.");
            }
            if (empty(password)) {
                e.field("password", "The password is required.");
            }
            throw e;
        }
        final String token = UUID.randomUUID().toString();
        tokens.put(token, a.id);
        final SignedInUser u = new SignedInUser();
        u.setId(a.id);
        u.setEmail(a.email);
        u.setDisplayName((a.basic.getFirstName() + " " + a.basic.getLastName()).trim());
        u.setDriver(a.driver);
        u.setDriverMode(a.driverMode != DriverMode.OFF);
        u.setDriverMode(a.driverMode);
        u.setMobilePhoneVerified(a.phoneVerified);
        u.setAgreementAccepted(a.agreementAccepted);
        u.setVerificationStatus(verification(a));
        u.setxAuthToken(token);
        u.setRequestDeliveryUrl(server.getRootUrl() + "/request-delivery");
        return u;
    }

    private Object signup(ApiServer.Req r) {
        final String email = r.f("email");
        final String password = r.f("password");
        if (empty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw invalid("The email is not valid.", "Enter an email address such as name@example.com.");
        }
        if (empty(password)) {
            throw invalid("The password is required.", "Enter a password.");
        }
        if (byEmail(email) != null) {
            throw invalid("This email is already taken.", "An account with " + email.trim() + " exists: the email is taken.");
        }
        final String code = r.f("promoCode");
        final Promo promo = empty(code) ? null : promo(code);
        if (!empty(code) && promo == null) {
            throw invalid("Unknown promo code.", "No promo code " + code.trim() + " exists.");
        }
        final Account a = newAccount(email, password, valueOr(r.f("firstName"), ""), valueOr(r.f("lastName"), ""),
                Boolean.parseBoolean(r.f("isDriver")));
        a.promo = promo;
        System.out.println("signed up user " + a.id + " " + a.email + (a.driver ? " (driver)" : ""));
        return null;
    }

    private static String valueOr(String s, String or) {
        return s == null ? or : s;
    }

    private Object newPassword(Account me, String oldPassword, String newPassword, String verifyPassword) {
        if (!me.password.equals(oldPassword)) {
            throw invalid("The current password is incorrect.", "Enter your current password.");
        }
        if (empty(newPassword) || !newPassword.equals(verifyPassword)) {
            throw invalid("The new passwords do not match.", "Type the same new password twice.");
        }
        me.password = newPassword;
        return null;
    }

    private SettingsInfo settings() {
        final SettingsInfo s = new SettingsInfo();
        final String root = server.getRootUrl();
        s.setTrackInterval(Const.LOCATION_TRACK_INTERVAL);
        s.setEstimatedDeliveryCheckInterval(Const.ESTIMATED_DELIVERY_CHECK_INTERVAL);
        s.setAgreementUrl(root + "/agreement");
        s.setHelpUrl(root + "/help");
        s.setResetPasswordUrl(root + "/reset-password");
        s.setAppUrl(root + "/app");
        s.setDriverAppVersion("1.0");
        s.setDriverAppDownloadUrl(root + "/app");
        s.setAndroidDriverAppVersion("1.0");
        s.setAndroidDriverAppDownloadUrl(root + "/app");
        return s;
    }

    // ---- user ----

    private String blobUrl(Integer contentId) {
        return contentId == null || !blobs.containsKey(contentId) ? null : server.getBaseUrl() + "/files/" + contentId;
    }

    private void checkBlob(Account me, Integer contentId) {
        final Blob b = contentId == null ? null : blobs.get(contentId);
        if (b == null || b.ownerId != me.id) {
            throw invalid("Upload the photo first.", "No uploaded file " + contentId + " of yours exists.");
        }
    }

    private VerificationStatus verification(Account a) {
        if (a.verified) {
            return VerificationStatus.VERIFIED;
        }
        return a.phoneVerified && a.patient != null && a.identity != null && a.agreementAccepted
                ? VerificationStatus.PENDING : VerificationStatus.INCOMPLETE;
    }

    /** A status as the user reads it. */
    private static String words(VerificationStatus v) {
        switch (v) {
            case VERIFIED: return "Verified";
            case PENDING: return "Pending verification";
            case EXPIRED: return "Expired";
            case DECLINED: return "Declined";
            default: return "Incomplete";
        }
    }

    private static StatusInfoBase step(VerificationStatus v) {
        final StatusInfoBase s = new StatusInfoBase();
        s.setVerificationStatus(v);
        s.setVerificationStatusDescription(words(v));
        return s;
    }

    private StatusInfo status(Account a) {
        final StatusInfo s = new StatusInfo();
        final VerificationStatus v = verification(a);
        s.setUserId(a.id);
        s.setVerificationStatus(v);
        s.setVerificationStatusDescription(words(v));
        final VerificationStatus done = a.verified ? VerificationStatus.VERIFIED : VerificationStatus.PENDING;
        final Map<String, StatusInfoBase> details = new LinkedHashMap<>();
        details.put("mobilePhone", step(a.phoneVerified ? VerificationStatus.VERIFIED : VerificationStatus.INCOMPLETE));
        details.put("patient", step(a.patient != null ? done : VerificationStatus.INCOMPLETE));
        details.put("identity", step(a.identity != null ? done : VerificationStatus.INCOMPLETE));
        details.put("agreement", step(a.agreementAccepted ? VerificationStatus.VERIFIED : VerificationStatus.INCOMPLETE));
        s.setDetails(details);
        final List<VerificationStatusInfo> statuses = new ArrayList<>();
        for (Map.Entry<String, StatusInfoBase> e : details.entrySet()) {
            statuses.add(dto(VerificationStatusInfo.class, "name", e.getKey(),
                    "verificationStatus", e.getValue().getVerificationStatus(),
                    "verificationStatusDescription", e.getValue().getVerificationStatusDescription()));
        }
        s.setStatuses(statuses);
        s.setSuspended(false);
        s.setIsSuspendedDescription("Not suspended");
        s.setMobilePhoneVerified(a.phoneVerified);
        s.setBasicAndPatientInfoVerified(a.verified);
        s.setAgreementAccepted(a.agreementAccepted);
        for (OrderInfo o : pendingOrders(a.id)) {
            if (o.getStatus() == OrderStatusId.ACCEPTED || o.getStatus() == OrderStatusId.IN_ROUTE) {
                s.setDeliveryOrderId(o.getId());
            }
        }
        s.setLocation(location(a));
        s.setLocationUpdatedAt(a.locationUpdatedAt);
        s.setActive(active(a));
        return s;
    }

    private void statusChanged(Account a) {
        server.push(a.id, "StatusHub", "onStatusChanged", status(a));
    }

    private static LocationInfo location(Account a) {
        return a.latitude == null ? null : dto(LocationInfo.class, "latitude", a.latitude, "longitude", a.longitude);
    }

    private static boolean active(Account a) {
        return a.driverMode != DriverMode.OFF && a.locationUpdatedAt != null
                && System.currentTimeMillis() - a.locationUpdatedAt.getTimeInMillis() < Const.USER_IS_ACTIVE_TIMEOUT * 60000L;
    }

    private BasicInfo basic(Account a) {
        final BasicInfo b = ApiServer.GSON.fromJson(ApiServer.GSON.toJson(a.basic), BasicInfo.class);
        b.setPassword(null);
        b.setContentUrl(blobUrl(b.getContentId()));
        b.setVerified(a.verified);
        return b;
    }

    private Object setBasic(Account me, BasicInfo b) {
        if (b.getContentId() != null && b.getContentId() != 0) {
            checkBlob(me, b.getContentId());
        } else {
            b.setContentId(null);
        }
        if (!empty(b.getPassword())) {
            me.password = b.getPassword();
        }
        if (b.getMobilePhone() != null && !b.getMobilePhone().equals(me.basic.getMobilePhone())) {
            me.phoneVerified = false;
        }
        me.basic.setFirstName(b.getFirstName());
        me.basic.setLastName(b.getLastName());
        me.basic.setBirthDate(b.getBirthDate());
        me.basic.setMobilePhone(b.getMobilePhone());
        me.basic.setZipCode(b.getZipCode());
        me.basic.setStateId(b.getStateId());
        me.basic.setExpirationDate(b.getExpirationDate());
        me.basic.setContentId(b.getContentId());
        me.verified = false;
        statusChanged(me);
        return null;
    }

    private Object setPatient(Account me, PatientInfo p) {
        final boolean hasPhoto = p.getContentId() != null && p.getContentId() != 0;
        if (hasPhoto) {
            checkBlob(me, p.getContentId());
        } else if (empty(p.getMarijuanaId())) {
            throw invalid("Add your recommendation.", "Upload a photo of your recommendation or marijuana ID, or enter its number.");
        }
        p.setUserId(me.id);
        p.setContentId(hasPhoto ? p.getContentId() : null);
        p.setEligibilityProofType(p.getEligibilityProofType() == null ? EligibilityProofTypeId.MARIJUANA_ID : p.getEligibilityProofType());
        p.setVerified(false);
        p.setVerifiedAt(null);
        me.patient = p;
        me.verified = false;
        statusChanged(me);
        return null;
    }

    private PatientInfo patient(Account a) {
        final PatientInfo p = a.patient == null ? new PatientInfo()
                : ApiServer.GSON.fromJson(ApiServer.GSON.toJson(a.patient), PatientInfo.class);
        final VerificationStatus v = a.patient == null ? VerificationStatus.INCOMPLETE
                : a.verified ? VerificationStatus.VERIFIED : VerificationStatus.PENDING;
        p.setUserId(a.id);
        p.setContentUrl(blobUrl(p.getContentId()));
        p.setVerificationStatus(v);
        p.setVerificationStatusDescription(words(v));
        p.setVerified(v == VerificationStatus.VERIFIED);
        return p;
    }

    private Object setIdentity(Account me, IdentityInfo i) {
        checkBlob(me, i.getContentId() != null && i.getContentId() != 0 ? i.getContentId() : null);
        i.setUserId(me.id);
        me.identity = i;
        me.basic.setContentId(i.getContentId());
        me.verified = false;
        statusChanged(me);
        return null;
    }

    private UserExtraInfo extra(Account a) {
        final UserExtraInfo e = new UserExtraInfo();
        if (a.promo != null && a.promo.percentage > 0) {
            e.setPromoDiscountPercentageId(seed.promos.indexOf(a.promo) + 1);
            e.setPromoDiscountPercentage(a.promo.percentage);
        } else if (a.promo != null) {
            e.setPromoDiscountAmountId(seed.promos.indexOf(a.promo) + 1);
            e.setPromoDiscountAmount(a.promo.amount);
        }
        e.setInviteAmount(BigDecimal.valueOf(Const.INVITE_PROMO_AMOUNT_INVITEE));
        e.setInviteAmountForInviter(BigDecimal.valueOf(Const.INVITE_PROMO_AMOUNT_INVITER));
        e.setInviteCredit(BigDecimal.ZERO);
        e.setInviteCode(inviteCode(a));
        e.setInviteUrl(server.getRootUrl() + "/app?invite=" + inviteCode(a));
        return e;
    }

    private static String inviteCode(Account a) {
        return "INVITE" + a.id;
    }

    private StatInfo stat(Account a) {
        final StatInfo s = new StatInfo();
        final Map<Integer, Integer> byProduct = new HashMap<>();
        int count = 0;
        int ratings = 0;
        int ratingSum = 0;
        for (Order o : orders.values()) {
            if (o.creatorId == a.id && o.info.getStatus() == OrderStatusId.DELIVERED) {
                count++;
                o.items.forEach((p, q) -> byProduct.merge(p, q, Integer::sum));
            }
            final Integer r = o.creatorId == a.id ? o.info.getDriverRating()
                    : Integer.valueOf(a.id).equals(o.acceptorId) ? o.info.getCustomerRating() : null;
            if (r != null) {
                ratings++;
                ratingSum += r;
            }
        }
        s.setTotalOrdersCount(count);
        s.setRating(ratings == 0 ? 0 : (double) ratingSum / ratings);
        byProduct.entrySet().stream().max(Map.Entry.comparingByValue()).ifPresent(e -> {
            s.setTypicalProductDisplayName(product(e.getKey()).getName());
            s.setTypicalQuantity(e.getValue());
            s.setTypicalQuantityDisplay(CommonHelper.convertToOzDisplay(e.getValue()));
        });
        return s;
    }

    private UserProfileInfo profile(Account a) {
        final UserProfileInfo p = new UserProfileInfo();
        p.setBasic(basic(a));
        p.setPatient(patient(a));
        p.setStatus(status(a));
        p.setStat(stat(a));
        p.setExtra(extra(a));
        return p;
    }

    private InventoryInfo inventory(Account a) {
        final InventoryInfo i = new InventoryInfo();
        i.setUserId(a.id);
        i.setInventory(a.inventory);
        return i;
    }

    private Object setInventory(Account me, InventoryInfo i) {
        final List<InventoryProductInfo> list = i.getInventory() == null ? new ArrayList<>() : i.getInventory();
        for (InventoryProductInfo p : list) {
            product(p.getProductId());
            if (p.getQuantity() < 0) {
                throw invalid("A quantity is negative.", "Product " + p.getProductId() + " has quantity " + p.getQuantity() + ".");
            }
        }
        me.inventory = list;
        return null;
    }

    private Object mobilePhone(Account me, String phone) {
        final String digits = phone == null ? "" : phone.replaceAll("[^\\d]", "");
        if (digits.length() != Const.PHONE_LENGTH) {
            throw invalid("The phone number is not valid.", "Enter a " + Const.PHONE_LENGTH + "-digit mobile phone number.");
        }
        me.pendingPhone = digits;
        me.phoneCode = String.format("%04d", random.nextInt(10000));
        System.out.println("SMS to " + CommonHelper.formatPhoneNumber(digits) + " (user " + me.id + "): your code is " + me.phoneCode);
        return null;
    }

    private Object confirmPhone(Account me, String code) {
        if (me.phoneCode == null) {
            throw invalid("No code was sent.", "Ask for a verification code first.");
        }
        if (!me.phoneCode.equals(code == null ? null : code.trim())) {
            throw invalid("The verification code is wrong.", "Type the code from the text message sent to "
                    + CommonHelper.formatPhoneNumber(me.pendingPhone) + ".");
        }
        me.basic.setMobilePhone(me.pendingPhone);
        me.phoneVerified = true;
        statusChanged(me);
        return null;
    }

    // ---- driver ----

    private DriverModeInfo driverModeInfo(Account a) {
        final DriverModeInfo d = new DriverModeInfo();
        d.setUserId(a.id);
        d.setDriverMode(a.driverMode);
        d.setDriverMode(a.driverMode != DriverMode.OFF);
        return d;
    }

    private Object track(Account me, String latitude, String longitude) {
        try {
            me.latitude = Double.valueOf(latitude);
            me.longitude = Double.valueOf(longitude);
        } catch (NumberFormatException | NullPointerException e) {
            throw invalid("The location is not valid.", "latitude=" + latitude + ", longitude=" + longitude);
        }
        me.locationUpdatedAt = Calendar.getInstance();
        return driverModeInfo(me);
    }

    private Object driverMode(Account me, String mode) {
        final DriverMode m = mode == null ? null : DriverMode.getById(Integer.parseInt(mode));
        if (m == null) {
            throw invalid("Unknown driver mode.", "driverMode=" + mode);
        }
        if (!me.driver) {
            throw new ApiServer.ApiError(403, "Only drivers have a driver mode.", "This account is not a driver's.");
        }
        me.driverMode = m;
        return driverModeInfo(me);
    }

    private Object error(Account me, String message) {
        errorReports.add(me.id + ": " + message);
        System.out.println("error report from user " + me.id + ": " + message);
        return null;
    }

    // ---- files ----

    private BlobContentInfoBase[] upload(Account me, ApiServer.Req r) {
        final String ct = r.contentType == null ? "" : r.contentType;
        final int b = ct.indexOf("boundary=");
        if (!ct.startsWith("multipart/") || b < 0) {
            throw invalid("No file was sent.", "Send the file as the multipart part \"file\".");
        }
        final byte[] delimiter = ("\r\n--" + ct.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        final byte[] body = concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), r.body);
        final List<BlobContentInfoBase> result = new ArrayList<>();
        for (int start = indexOf(body, delimiter, 0); start >= 0; ) {
            final int headersStart = start + delimiter.length + 2;
            final int next = indexOf(body, delimiter, headersStart);
            final int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            final String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (headers.matches("(?is).*content-disposition:[^\\r\\n]*name=\"file\".*")) {
                final java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(headers);
                final byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
                final int id = nextBlobId++;
                blobs.put(id, new Blob(me.id, m.find() ? m.group(1) : "application/octet-stream", data));
                final BlobContentInfoBase info = new BlobContentInfoBase();
                info.setId(id);
                info.setDownloadUrl(blobUrl(id));
                result.add(info);
                System.out.println("stored file " + id + " of user " + me.id + ", " + data.length + " bytes");
            }
            start = next;
        }
        if (result.isEmpty()) {
            throw invalid("No file was sent.", "Send the file as the multipart part \"file\".");
        }
        return result.toArray(new BlobContentInfoBase[0]);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        final byte[] c = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- catalog ----

    private CategoryInfo category(int id) {
        for (CategoryInfo c : seed.categories) {
            if (c.getId() == id) {
                return c;
            }
        }
        throw new IllegalStateException("seed.json: no category " + id);
    }

    private ProductInfo product(int id) {
        for (ProductInfo p : seed.products) {
            if (p.getId() == id) {
                p.setPhotoUrl(blobUrl(p.getPhotoId()));
                return p;
            }
        }
        throw new ApiServer.ApiError(404, "No such product.", "Product " + id + " does not exist.");
    }

    private ProductListInfo products(ProductListRequestInfo request) {
        final String query = request == null || empty(request.getQuery()) ? null : request.getQuery().trim().toLowerCase(Locale.US);
        final String zip = request == null || empty(request.getZipCode()) ? null : request.getZipCode().trim();
        final List<ProductInfo> list = new ArrayList<>();
        if (zip == null || seed.zipCodes.contains(zip)) {
            for (ProductInfo p : seed.products) {
                final String text = (p.getName() + " " + p.getDescription() + " " + p.getEffects() + " "
                        + p.getCategory().getDisplayName()).toLowerCase(Locale.US);
                if (p.isEnabled() && (query == null || text.contains(query))) {
                    list.add(product(p.getId()));
                }
            }
        }
        final ProductListInfo l = new ProductListInfo();
        l.setTypes(seed.types);
        l.setCategories(seed.categories);
        l.setProducts(list);
        return l;
    }

    private Object applyPromo(Account me, String code) {
        final Promo p = empty(code) ? null : promo(code);
        if (p == null) {
            throw invalid("Unknown promo code.", "No promo code " + (code == null ? "" : code.trim()) + " exists.");
        }
        if (p == me.promo) {
            throw invalid("The promo code is already applied.", p.code + " is already on your account.");
        }
        me.promo = p;
        return dto(ApplyPromoInfo.class, "code", p.code, "name", p.name, "amount", p.amount,
                "percentage", p.percentage, "message", "Promo " + p.name + " applied to your next order.");
    }

    private Promo promo(String code) {
        for (Promo p : seed.promos) {
            if (p.code.equalsIgnoreCase(code.trim())) {
                return p;
            }
        }
        return null;
    }

    // ---- places and delivery ----

    private static Double number(JsonObject o, String name) {
        final JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsDouble();
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        final double dLat = Math.toRadians(lat2 - lat1);
        final double dLon = Math.toRadians(lon2 - lon1);
        final double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Object places(ApiServer.Req r) {
        if (r.q("id") != null) {
            for (JsonObject p : seed.places) {
                if (p.get("placeId").getAsString().equals(r.q("id"))) {
                    return ApiServer.GSON.fromJson(p, GeocodedLocationInfo.class);
                }
            }
            throw new ApiServer.ApiError(404, "No such place.", "Place " + r.q("id") + " does not exist.");
        }
        final String query = valueOr(r.q("query"), "").trim().toLowerCase(Locale.US);
        final List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : seed.places) {
            final String text = (p.get("name").getAsString() + " " + p.get("address").getAsString() + " "
                    + p.get("zipCode").getAsString()).toLowerCase(Locale.US);
            boolean all = true;
            for (String word : query.split("[\\s,]+")) {
                all &= text.contains(word);
            }
            if (all) {
                found.add(p);
            }
        }
        final String lat = r.q("location[latitude]");
        final String lon = r.q("location[longitude]");
        if (lat != null && lon != null) {
            final double la = Double.parseDouble(lat);
            final double lo = Double.parseDouble(lon);
            found.sort((a, b) -> Double.compare(distance(la, lo, number(a, "latitude"), number(a, "longitude")),
                    distance(la, lo, number(b, "latitude"), number(b, "longitude"))));
        }
        final GeocodedLocationInfo[] result = new GeocodedLocationInfo[found.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ApiServer.GSON.fromJson(found.get(i), GeocodedLocationInfo.class);
        }
        return result;
    }

    /**
     * The delivery estimate for a request: distance from the depot to the request's location (a
     * default distance when it has none), time at the drivers' average speed, and whether the
     * place and the products can be delivered.
     */
    private <T extends DeliveryInfo> T delivery(JsonObject request, Class<T> type) {
        final T d = ApiServer.GSON.fromJson(request, type);
        final Double lat = number(request, "latitude");
        final Double lon = number(request, "longitude");
        final double meters = lat == null || lon == null ? Const.ESTIMATED_DELIVERY_DISTANCE
                : distance(seed.depotLatitude, seed.depotLongitude, lat, lon);
        final double seconds = Math.round(meters / (Const.ESTIMATED_DELIVERY_VELOCITY / 3.6));
        final Calendar at = Calendar.getInstance();
        at.add(Calendar.SECOND, (int) seconds);
        d.setEstimatedDistance(meters);
        d.setEstimatedDeliveryTime(seconds);
        d.setEstimatedDeliveryDateTime(at);
        d.setEstimatedDistanceDisplay(CommonHelper.convertToMilesDisplay(meters));
        d.setEstimatedDeliveryTimeDisplay(CommonHelper.convertToQuotedMinutesDisplay(seconds));
        final String zip = request.has("zipCode") && !request.get("zipCode").isJsonNull() ? request.get("zipCode").getAsString() : null;
        if (meters > seed.deliveryRadius || (zip != null && !seed.zipCodes.contains(zip))) {
            d.setRestricted(true);
            d.setReason("This address is outside the delivery area.");
        }
        for (Map.Entry<Integer, Integer> item : items(request).entrySet()) {
            final ProductInfo p = product(item.getKey());
            if (!p.isEnabled() || p.getAvailableQuantity() < item.getValue()) {
                d.setRestricted(true);
                d.setReason(p.getName() + ": only " + p.getAvailableQuantity() + " left.");
            }
        }
        for (Account a : accounts.values()) {
            if (active(a)) {
                d.getDrivers().add(location(a));
            }
        }
        return d;
    }

    /** The product ids and quantities of a request: its products list, else its productId and quantity. */
    private static Map<Integer, Integer> items(JsonObject request) {
        final Map<Integer, Integer> items = new LinkedHashMap<>();
        final JsonArray list = request.has("products") && request.get("products").isJsonArray()
                ? request.getAsJsonArray("products") : new JsonArray();
        for (JsonElement e : list) {
            final Double id = number(e.getAsJsonObject(), "productId");
            final Double q = number(e.getAsJsonObject(), "quantity");
            if (id != null && q != null) {
                items.merge(id.intValue(), q.intValue(), Integer::sum);
            }
        }
        final Double id = number(request, "productId");
        final Double q = number(request, "quantity");
        if (items.isEmpty() && id != null && id > 0 && q != null) {
            items.put(id.intValue(), q.intValue());
        }
        return items;
    }

    // ---- orders ----

    private UserInfo userInfo(Account a) {
        final UserInfo u = new UserInfo();
        u.setId(a.id);
        u.setFirstName(a.basic.getFirstName());
        u.setLastName(a.basic.getLastName());
        u.setDisplayName((a.basic.getFirstName() + " " + a.basic.getLastName()).trim());
        u.setEmail(a.email);
        u.setMobilePhone(a.basic.getMobilePhone());
        u.setZipCode(a.basic.getZipCode());
        u.setVerificationStatus(verification(a));
        u.setDriverMode(a.driverMode);
        u.setDriverMode(a.driverMode != DriverMode.OFF);
        u.setLocation(location(a));
        u.setLocationUpdatedAt(a.locationUpdatedAt);
        u.setRating(stat(a).getRating());
        return u;
    }

    private static boolean waiting(OrderStatusId s) {
        return s == OrderStatusId.REQUESTED || s == OrderStatusId.REROUTE;
    }

    private static boolean open(OrderStatusId s) {
        return waiting(s) || s == OrderStatusId.ACCEPTED || s == OrderStatusId.IN_ROUTE;
    }

    /** The user's open orders, and for a driver on duty also the orders waiting for a driver. */
    synchronized OrderInfo[] pendingOrders(int userId) {
        final Account a = accounts.get(userId);
        final boolean onDuty = a != null && a.driver && a.driverMode != DriverMode.OFF;
        final List<OrderInfo> list = new ArrayList<>();
        for (Order o : orders.values()) {
            final OrderStatusId s = o.info.getStatus();
            if ((o.creatorId == userId || Integer.valueOf(userId).equals(o.acceptorId)) && open(s)
                    || onDuty && o.creatorId != userId && waiting(s)) {
                list.add(o.info);
            }
        }
        return list.toArray(new OrderInfo[0]);
    }

    private Order order(Account me, int id) {
        final Order o = orders.get(id);
        if (o == null || o.creatorId != me.id && !Integer.valueOf(me.id).equals(o.acceptorId) && !me.driver) {
            throw new ApiServer.ApiError(404, "No such order.", "Order " + id + " does not exist or is not yours.");
        }
        return o;
    }

    /** Pushes the order to its customer and driver, and the new pending lists to them and to drivers on duty. */
    private OrderInfo orderChanged(Order o, Integer formerDriverId) {
        for (Account a : accounts.values()) {
            final boolean involved = a.id == o.creatorId || Integer.valueOf(a.id).equals(o.acceptorId)
                    || Integer.valueOf(a.id).equals(formerDriverId);
            if (involved) {
                server.push(a.id, "OrdersHub", "onOrderChanged", o.info);
            }
            if (involved || a.driver && a.driverMode != DriverMode.OFF) {
                server.push(a.id, "OrdersHub", "onOrdersChanged", pendingOrders(a.id));
            }
            if (involved) {
                statusChanged(a);
            }
        }
        return o.info;
    }

    private OrderInfo newOrder(Account me, JsonObject request) {
        final Map<Integer, Integer> items = items(request);
        if (items.isEmpty() || items.containsValue(0) || items.values().stream().anyMatch(q -> q < 0)) {
            throw invalid("Choose a product and a quantity.", "The order has no product with a quantity above 0.");
        }
        int open = 0;
        for (Order o : orders.values()) {
            open += o.creatorId == me.id && open(o.info.getStatus()) ? 1 : 0;
        }
        if (open >= Const.ORDER_PENDING_COUNT_LIMIT) {
            throw invalid("Too many open orders.", "You can have at most " + Const.ORDER_PENDING_COUNT_LIMIT + " open orders.");
        }
        final DeliveryExtendedInfo delivery = delivery(request, DeliveryExtendedInfo.class);
        if (delivery.isRestricted()) {
            throw invalid("The order cannot be delivered.", delivery.getReason());
        }
        final Order o = new Order();
        final OrderInfo info = o.info;
        BigDecimal total = BigDecimal.ZERO;
        final List<OrderedProductInfo> ordered = new ArrayList<>();
        for (Map.Entry<Integer, Integer> item : items.entrySet()) {
            final ProductInfo p = product(item.getKey());
            final BigDecimal price = p.getPrice().multiply(BigDecimal.valueOf(item.getValue()));
            total = total.add(price);
            p.setAvailableQuantity(p.getAvailableQuantity() - item.getValue());
            o.items.put(p.getId(), item.getValue());
            ordered.add(dto(OrderedProductInfo.class, "productId", p.getId(), "displayName", p.getName(),
                    "quantity", item.getValue(), "quantityDisplay", CommonHelper.convertToOzDisplay(item.getValue()), "price", price));
        }
        BigDecimal promoCredit = BigDecimal.ZERO;
        if (me.promo != null) {
            promoCredit = me.promo.percentage > 0
                    ? total.multiply(BigDecimal.valueOf(me.promo.percentage)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                    : me.promo.amount.min(total);
            info.setPromoName(me.promo.name);
            me.promo = null;
        }
        o.creatorId = me.id;
        info.setId(nextOrderId++);
        info.setDisplayName("Order #" + info.getId());
        info.setCreatedAt(Calendar.getInstance());
        info.setCreatedBy(userInfo(me));
        info.setStatus(OrderStatusId.REQUESTED);
        info.setProduct(ordered.get(0));
        info.setProducts(ordered);
        info.setPromoCredit(promoCredit);
        info.setInviteCredit(BigDecimal.ZERO);
        info.setChargeAmount(total.subtract(promoCredit));
        delivery.setNotes(request.has("notes") && !request.get("notes").isJsonNull() ? request.get("notes").getAsString() : null);
        delivery.setOriginalDeliveryDateTime(delivery.getEstimatedDeliveryDateTime());
        delivery.setOriginalDeliveryTime(delivery.getEstimatedDeliveryTime());
        delivery.setOriginalDistance(delivery.getEstimatedDistance());
        delivery.setOriginalDeliveryTimeDisplay(delivery.getEstimatedDeliveryTimeDisplay());
        delivery.setOriginalDistanceDisplay(delivery.getEstimatedDistanceDisplay());
        delivery.setQuotedTimeDisplay(delivery.getEstimatedDeliveryTimeDisplay());
        delivery.setTerritoryName("Stand-in territory " + Const.DELIVERY_TERRITORY_ID);
        info.setDelivery(delivery);
        orders.put(info.getId(), o);
        return orderChanged(o, null);
    }

    /** A driver accepts a waiting order; its driver then confirms it in route, then delivered. */
    private OrderInfo confirm(Account me, Order o) {
        final OrderInfo info = o.info;
        final OrderStatusId s = info.getStatus();
        if (waiting(s) && me.driver && o.creatorId != me.id) {
            o.acceptorId = me.id;
            info.setAcceptedBy(userInfo(me));
            info.setAcceptedAt(Calendar.getInstance());
            info.setStatus(OrderStatusId.ACCEPTED);
        } else if (s == OrderStatusId.ACCEPTED && Integer.valueOf(me.id).equals(o.acceptorId)) {
            info.setStatus(OrderStatusId.IN_ROUTE);
        } else if (s == OrderStatusId.IN_ROUTE && Integer.valueOf(me.id).equals(o.acceptorId)) {
            info.setStatus(OrderStatusId.DELIVERED);
            info.setDeliveredAt(Calendar.getInstance());
            final double seconds = (info.getDeliveredAt().getTimeInMillis() - info.getCreatedAt().getTimeInMillis()) / 1000.0;
            info.getDelivery().setActualDeliveryTime(seconds);
            info.getDelivery().setActualDeliveryTimeDisplay(CommonHelper.convertToEstimatedMinutesDisplay(seconds));
            info.getDelivery().setInTime(seconds <= info.getDelivery().getEstimatedDeliveryTime() + Const.ESTIMATED_DELIVERY_CONFIRM_INTERVAL);
        } else {
            throw invalid("The order cannot be confirmed.", "Order " + info.getId() + " is " + s.getName()
                    + (me.driver ? "." : "; only a driver confirms orders."));
        }
        return orderChanged(o, null);
    }

    private OrderInfo cancel(Account me, Order o, String reason, boolean reroute) {
        final OrderInfo info = o.info;
        if (!open(info.getStatus())) {
            throw invalid("The order cannot be canceled.", "Order " + info.getId() + " is " + info.getStatus().getName() + ".");
        }
        final boolean customer = o.creatorId == me.id;
        if (!customer && !Integer.valueOf(me.id).equals(o.acceptorId)) {
            throw invalid("The order cannot be canceled.", "Only its customer or its driver cancels order " + info.getId() + ".");
        }
        info.setStatusReason(reason);
        if (!customer && reroute) {
            // back to waiting, for another driver
            info.setStatus(OrderStatusId.REROUTE);
            info.setAcceptedBy(null);
            info.setAcceptedAt(null);
            final Integer formerDriverId = o.acceptorId;
            o.acceptorId = null;
            return orderChanged(o, formerDriverId);
        }
        info.setStatus(customer ? OrderStatusId.CANCELED_BY_PATIENT : OrderStatusId.CANCELED_BY_DRIVER);
        for (Map.Entry<Integer, Integer> item : o.items.entrySet()) {
            final ProductInfo p = product(item.getKey());
            p.setAvailableQuantity(p.getAvailableQuantity() + item.getValue());
        }
        return orderChanged(o, null);
    }

    private OrderInfo rate(Account me, Order o, String value) {
        final int rate;
        try {
            rate = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw invalid("The rating is not valid.", "rate=" + value);
        }
        if (rate < 1 || rate > 5) {
            throw invalid("The rating is not valid.", "Rate from 1 to 5.");
        }
        if (o.info.getStatus() != OrderStatusId.DELIVERED) {
            throw invalid("The order cannot be rated yet.", "Order " + o.info.getId() + " is " + o.info.getStatus().getName() + ".");
        }
        if (o.creatorId == me.id) {
            o.info.setCustomerRating(rate);
        } else if (Integer.valueOf(me.id).equals(o.acceptorId)) {
            o.info.setDriverRating(rate);
        } else {
            throw invalid("The order cannot be rated.", "Only its customer or its driver rates order " + o.info.getId() + ".");
        }
        return orderChanged(o, null);
    }
}
