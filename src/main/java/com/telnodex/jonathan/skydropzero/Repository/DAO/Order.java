/*
 * Holds only the name constants for an Order table and its orderId column.
 */
package com.telnodex.jonathan.skydropzero.Repository.DAO;

import android.provider.BaseColumns;

public class Order {
    public static abstract class OrderEntry implements BaseColumns {
        public static final String TABLE_NAME = "Order";
        public static final String ORDERID = "orderId";
    }
}
