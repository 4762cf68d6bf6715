/*
 * Holds one order line's strings for reading only, with no setters. The getters give name,
 * quantity, unit price and line total exactly as received.
 */
package com.aws.parlecnf.Models;

/**
 * One line of an order's details.
 */
public class OrderSingleViewObjects {
    private String id;
    private String user_token;
    private String order_id;
    private String item_id;
    private String item_price;
    private String quantity;
    private String item_name;
    private String time_created;
    private String ip_address;
    private String status;
    private String total_item_price;

    /**
     * The eleven strings follow the field order and are stored without parsing.
     */
    public OrderSingleViewObjects(String id, String user_token, String order_id, String item_id, String item_price, String quantity, String item_name, String time_created, String ip_address, String status, String total_item_price) {
        this.id = id;
        this.user_token = user_token;
        this.order_id = order_id;
        this.item_id = item_id;
        this.item_price = item_price;
        this.quantity = quantity;
        this.item_name = item_name;
        this.time_created = time_created;
        this.ip_address = ip_address;
        this.status = status;
        this.total_item_price = total_item_price;
    }

    public String getItemName() {
        return item_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getItemPrice() {
        return item_price;
    }

    /**
     * The line total comes from the data as given; it is not computed from item_price and quantity
     * here.
     */
    public String getTotalItemPrice() {
        return total_item_price;
    }
}
