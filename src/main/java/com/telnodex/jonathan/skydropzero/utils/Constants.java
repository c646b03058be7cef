/*
 * Holds the server base address, endpoint paths and key names as public static final Strings, so
 * the compiler inlines them wherever they are used.
 */
package com.telnodex.jonathan.skydropzero.utils;

public class Constants {
    // URL BASE
    public static final String BASE_URL = "https://staging-api.courier.example/";
    // LOGIN ENDPOINT
    public static final String LOGIN_URL = "api/app_users/mobile/login";
    /**
     * Paths have no leading slash and BASE_URL ends in one, so plain concatenation yields a single
     * separator.
     */
    public static final String SUMMARY_ORDER = "api/mobile/delivery_boy/getBillableOrderSummary";
    public static final String CREATE_ORDER = "api/mobile/order/createBillableOrder";

    public static final String ACCEPT_ORDER = "api/mobile/delivery_boy/acceptOrder";
    //ENDPOINT TO UPDATE LOCATION
    public static final String UPDATE_DELIVERYBOY_POSITION = "api/mobile/delivery_boy/updatePosition";
    //ENDPOINT TO UPDATE STATUS
    public static final String UPDATE_DELIVERYBOY_STATUS = "api/mobile/delivery_boy/updateStatus";
    //ENDPOINT TO GET ORDERS FROM DELIVERY BOY
    public static final String GET_ORDERS = "api/mobile/delivery_boy/getOrders";

    public static final String UPDATE_ORDER = "api/mobile/delivery_boy/updateOrderStatus";

    public static final String GET_TASK = "api/mobile/delivery_boy/getTasks";

    /**
     * Sits under api/incidents_endpoint rather than api/mobile like the neighbouring paths.
     */
    public static final String GET_INCIDENTS = "api/incidents_endpoint/getIncidents";

    public static final String SEND_INCIDENT = "api/mobile/delivery_boy/sendIncidents";

    /**
     * Not to be confused with UPDATE_ROUTEQUEUE_POSITION, which ends in lowercase updateTasks
     * under another directory.
     */
    public static final String UPDATE_TASKS = "api/mobile/delivery_boy/UpdateTasks";

    public static final String SEND_SIGNATURE = "api/mobile/delivery_boy/sendSignature";

    /**
     * Already absolute, so it must not be prefixed with BASE_URL.
     */
    public static final String NEXMO_URL = "https://rest.nexmo.com/sms/json";


    /**
     * Key names rather than paths, so they do not go after BASE_URL.
     */
    public static final String AUTH_ID = "auth_id";
    public static final String AUTH_TOKEN = "auth_token";
    public static final String AUTH_USERNAME = "auth_username";

    public static final String text_nombre = "text_nombre";

    public static final String text_persona = "text_persona";

    public static final String index = "index";
    //UPDATING ROUTE POSITION
    public static final String UPDATE_ROUTEQUEUE_POSITION = "api/mobile/route_queue_mobile/updateTasks";
}
