/*
 * Holds one open order's seven strings, all set by the constructor, with no setters. The getters
 * give the id, the amount, the status code and the display time.
 */
package com.aws.parlecnf.Models;

/**
 * One pending, confirmed or dispatched order of the distributor.
 */
public class UpcomingOrderHistoryObjects {
    private String user_token;
    private String order_id;
    private String total_amount;
    private String status;
    /**
     * A status code kept as text; it is separate from the status field, which has no getter.
     */
    private String order_status;
    private String time_created;
    private String time;

    /**
     * The seven strings follow the field order and are stored as given.
     */
    public UpcomingOrderHistoryObjects(String user_token, String order_id, String total_amount, String status, String order_status, String time_created, String time) {
        this.user_token = user_token;
        this.order_id = order_id;
        this.total_amount = total_amount;
        this.status = status;
        this.order_status = order_status;
        this.time_created = time_created;
        this.time = time;
    }

    public String getOrderId() {
        return order_id;
    }

    public String getTotalAmount() {
        return total_amount;
    }

    public String getOrderStatus() {
        return order_status;
    }

    public String getTime() {
        return time;
    }
}
