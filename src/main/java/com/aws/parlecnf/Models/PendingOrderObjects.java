/*
 * Holds one finished order's nine strings, all set by the constructor, with no setters. Getters
 * cover the id, the amount, the status and updated_time.
 */
package com.aws.parlecnf.Models;

/**
 * One delivered or cancelled order of the distributor.
 */
public class PendingOrderObjects {
    private String user_token;
    private String order_id;
    private String total_amount;
    private String order_place_uid;
    private String status;
    private String order_status;
    private String time_created;
    private String time;
    /**
     * A separate value from time and time_created, and the only time field here with a getter.
     */
    private String updated_time;

    /**
     * The nine strings follow the field order and are stored as given.
     */
    public PendingOrderObjects(String user_token, String order_id, String total_amount, String order_place_uid, String status, String order_status, String time_created, String time, String updated_time) {
        this.user_token = user_token;
        this.order_id = order_id;
        this.total_amount = total_amount;
        this.order_place_uid = order_place_uid;
        this.status = status;
        this.order_status = order_status;
        this.time_created = time_created;
        this.time = time;
        this.updated_time = updated_time;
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

    public String getUpdated_time() {
        return updated_time;
    }
}
