/*
 * Collects JSON key names, some expected string values such as statuses, and one int, all as
 * public static fields.
 */
package com.telnodex.jonathan.skydropzero.utils;

public class JsonKeysConstants {
    // JSON KEYS
    public static String JSON_CODE = "code";
    /**
     * The fields from JSON_CODE to JSON_API_SECRET are not final, so any code can reassign them at
     * run time and they cannot serve as switch case labels; the final fields from JSON_POINTS on
     * can.
     */
    public static String JSON_MESSAGE = "message";
    public static String JSON_NEXT_TICK = "nextTick";
    public static String JSON_ENTITY = "entity";
    public static String JSON_FROM = "from";
    public static String JSON_TEXT = "text";
    public static String JSON_TO = "to";
    public static String JSON_API_KEY = "api_key";
    public static String JSON_API_SECRET = "api_secret";
    public final static String JSON_POINTS = "points";
    public final static String JSON_POSITION = "position";
    public final static String JSON_DISTANCE = "distance";
    public final static String JSON_TYPE = "type";
    public final static String JSON_DROP_OFF = "dropOff";
    public final static String JSON_PICK_UP = "pickUp";
    public final static String JSON_STATUS = "status";
    public final static String JSON_LAT = "lat";
    public final static String JSON_LON = "lon";
    public final static String JSON_PRICING = "pricing";
    public final static String JSON_GEOCODEDATA = "geocodedata";
    public final static String JSON_DURATION = "duration";
    public final static String JSON_STREET = "street";
    public final static String JSON_SUBURB = "suburb";
    public final static String JSON_MUNICIPALITY = "municipality";
    public final static String JSON_NUMBER = "number";
    public final static String JSON_NAME = "name";
    public final static String JSON_PHONE = "phone";
    public final static String JSON_EMAIL = "email";
    /**
     * Upper-case values such as ONLINE, DONE and PENDING sit among the camel-case key names;
     * String.equals compares them case-sensitively, so "online" would not match.
     */
    public final static String JSON_ONLINE = "ONLINE";
    public final static String JSON_OFFLINE = "OFFLINE";
    public final static String JSON_TASK_ID = "taskId";
    public final static String JSON_DONE = "DONE";
    public final static String JSON_PUSH_TOKEN = "pushToken";
    public final static String JSON_SHOP_ID = "shopId";
    public final static String JSON_SENDER = "sender";
    public final static String JSON_RECIPIENT = "recipient";
    public final static String JSON_PASSWORD = "password";
    public final static String JSON_PARCELID = "parcelId";
    public final static String JSON_PARCEL_QUANTITY = "parcelQuantity";
    public final static String JSON_NEW_STATUS = "newStatus";
    public final static String JSON_STATUS_PENDING = "PENDING";
    public final static String JSON_STATUS_CANCELED = "CANCELED";
    public final static String JSON_STATUS_REACHED = "REACHED";
    /**
     * The one int field in the class; compare it with ints, not with the String constants around
     * it.
     */
    public final static int AMAZON_ID = 1;
    public final static String JSON_ID = "id";
    public final static String JSON_ORDERID = "orderId";
    public final static String JSON_NOW = "NOW";
}
