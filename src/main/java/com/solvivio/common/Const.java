package com.solvivio.common;

/**
 * Every field here is a compile-time constant, so its value is inlined into each class that reads
 * it, and those classes must be recompiled after a change. CommonHelper uses OZ_BAGS_COUNT as the
 * fraction denominator in convertToOz, so it must stay above zero. Its accept window and phone mask
 * read ORDER_DRIVER_ACCEPT_TIMEOUT and PHONE_LENGTH.
 */
public final class Const {
    /// <summary>Const: Default Page Size</summary>
    public static final int DEF_PAGE_SIZE = 20;
    /// <summary>Const: Min password length</summary>
    public static final int PASS_MIN_LENGTH = 8;
    /// <summary>Const: Max SMS length</summary>
    public static final int SMS_MAX_LENGTH = 160;
    /// <summary>Const: Min length for Name, Surname, etc.</summary>
    public static final int PROP_MIN_LENGTH = 2;
    /// <summary>Const: Max length for Name, Surname, etc.</summary>
    public static final int PROP_MAX_LENGTH = 50;
    /// <summary>Const: Max general length for optional property value</summary>
    public static final int PROP_MAX_LENGTH2 = 200;
    /// <summary>Const: Timeout (in seconds) between order status Accepted and Checked In</summary>
    public static final int ORDER_CHECKIN_AT = 20;
    /// <summary>Const: Timeout (in seconds) between order status Accepted and Checked In</summary>
    public static final int ORDER_CHECKIN_AT_2 = 30;
    /// <summary>Const: Order check-in milestone</summary>
    public static final int ORDER_CHECKIN_MILESTONE = 20;
    /// <summary>Const: Second order check-in milestone</summary>
    public static final int ORDER_CHECKIN_MILESTONE_2 = 40;
    /// <summary>Const: Timeout (in minutes) between order status In Delivery and Delivered (Customer)</summary>
    public static final int ORDER_DELIVERY_TIMEOUT = 3600;
    /// <summary>Const: Timeout (in seconds) between order status Pending and Driver Accept command</summary>
    public static final int ORDER_ACCEPT_TIMEOUT = 90;
    /// <summary>Const: Timeout (in seconds) between order status Driver Accept and Pending (Customer), converted automatically to Accepted after success</summary>
    public static final int ORDER_DRIVER_ACCEPT_TIMEOUT = 30;
    /// <summary>Const: Timeout (in seconds) between order status Accepted and ArrivingAt</summary>
    public static final int ORDER_ARRIVING_AT = 7;
    /// <summary>Const: Max orders in Pending state</summary>
    public static final int ORDER_PENDING_COUNT_LIMIT = 3;
    /// <summary>Const: Pending order timeout</summary>
    public static final int ORDER_PENDING_TIMEOUT = 60;
    /// <summary>Const: User.IsActive property timeout since LastActivity (in minutes)</summary>
    public static final int USER_IS_ACTIVE_TIMEOUT = 60;
    /// <summary>Const: Promo code invitee amount</summary>
    public static final int INVITE_PROMO_AMOUNT_INVITEE = 10;
    /// <summary>Const: Promo code inviter amount</summary>
    public static final int INVITE_PROMO_AMOUNT_INVITER = 10;
    /// <summary>Const: Invite buddy promo max amount (general)</summary>
    public static final int INVITE_PROMO_MAX_AMOUNT = 35;
    /// <summary>Const: Invite buddy promo max amount per month (inviter)</summary>
    public static final int INVITE_PROMO_MAX_AMOUNT_PER_MONTH = 100;
    /// <summary>Const: Interval (in seconds) between consequent location updates</summary>
    public static final int LOCATION_TRACK_INTERVAL = 10;
    /// <summary>Const: Interval (in minutes) between consequent estimated delivery checks</summary>
    public static final int ESTIMATED_DELIVERY_CHECK_INTERVAL = 15;
    /// <summary>Const: Interval between consequent estimated delivery confirmations</summary>
    public static final int ESTIMATED_DELIVERY_CONFIRM_INTERVAL = 300;
    /// <summary>Const: Average drivers speed (in km per hour) for estimated delivery calculation</summary>
    public static final int ESTIMATED_DELIVERY_VELOCITY = 10;
    /// <summary>Const: Number of drivers to take into account for estimated delivery calculation</summary>
    public static final int ESTIMATED_DELIVERY_DRIVER_COUNT = 10;
    /// <summary>Const: Estimated delivery distance (in meters)</summary>
    public static final int ESTIMATED_DELIVERY_DISTANCE = 100;
    /// <summary>Const: Estimated delivery distance modifier (ratio), added to each next new route distance relative to previous route</summary>
    public static final double ESTIMATED_DELIVERY_DISTANCE_MOD = 1.25;
    /// <summary>Const: Estimated delivery distance recalculate interval (in meters)</summary>
    public static final int ESTIMATED_DELIVERY_DISTANCE_RECALC_IN = 1000;
    /// <summary>Const: Estimated delivery reassign not earlier than (in minutes) from row created date</summary>
    public static final int ESTIMATED_DELIVERY_REASSIGN_MIN = 300;
    /// <summary>Const: Minimal age for signup</summary>
    public static final int MIN_AGE = 18;
    /// <summary>Const: Minimal birth year for signup</summary>
    public static final int MIN_BIRTH_YEAR = 1920;

    /// <summary>Const: Credit card CVV length</summary>
    public static final int CC_CVV_LENGTH = 3;
    /// <summary>Const: Credit card number length</summary>
    public static final int CC_NUMBER_LENGTH = 16;
    /// <summary>Const: Phone number length</summary>
    public static final int PHONE_LENGTH = 10;
    /// <summary>Const: Postal code length</summary>
    public static final int ZIPCODE_LENGTH = 5;
    /// <summary>Const: Bags count to consider a 1 Oz cannabis</summary>
    public static final int OZ_BAGS_COUNT = 8;
    /// <summary>Const: Delivery territory identifier</summary>
    public static final int DELIVERY_TERRITORY_ID = 1;
    /// <summary>Const: App sharing URI</summary>
    public static final String EAZE_APP_URI = "eaze://confirm";
    /// <summary>Const: Main site url</summary>
    public static final String EAZE_MAIN_SITE_URL = "http://www.app.example";

    private Const() {}
}
