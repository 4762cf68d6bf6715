/*
 * Holds the fields of one admin order row as strings, all set by the constructor. order_status is
 * the only field with a setter, so a row's status can change in place while the other values stay
 * as received.
 */
package com.aws.parlecnf.Models;

/**
 * One order in the admin's list of all orders.
 */
public class AdminOrderObjects {
    private String user_token;
    private String order_id;
    private String total_amount;
    private String order_place_uid;
    private String status;
    /**
     * Status code kept as text; in AdminTest a row with "1" binds a Confirm Order button and a row
     * with "3" binds Deliver Order.
     */
    private String order_status;
    private String time_created;
    private String company_name;
    private String wholesaler_code;
    private String order_place_name;
    private String time;

    /**
     * The eleven strings are stored exactly as given, with no parsing; AdminTest passes them in
     * this order, with the display time last.
     */
    public AdminOrderObjects(String user_token, String order_id, String total_amount, String order_place_uid, String status, String order_status, String time_created, String company_name, String wholesaler_code, String order_place_name, String time) {
        this.user_token = user_token;
        this.order_id = order_id;
        this.total_amount = total_amount;
        this.order_place_uid = order_place_uid;
        this.status = status;
        this.order_status = order_status;
        this.time_created = time_created;
        this.company_name = company_name;
        this.wholesaler_code = wholesaler_code;
        this.order_place_name = order_place_name;
        this.time = time;
    }

    public String getOrderId() {
        return order_id;
    }

    public String getOrderStatus() {
        return order_status;
    }

    /**
     * Only the status changes here; total_amount and the time fields keep their original values.
     */
    public void setOrderStatus(String order_status) {
        this.order_status = order_status;
    }

    public String getTime() {
        return time;
    }

    public String getCompanyName() {
        return company_name;
    }

    public String getTotalAmount() {
        return total_amount;
    }
}
