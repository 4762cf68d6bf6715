/*
 * Holds one order line as strings. quantity and total_item_price are the only fields with setters,
 * so editing a line changes those two while item_id, the price and the name stay as received.
 */
package com.aws.parlecnf.Models;

/**
 * One line of an order being edited.
 */
public class EditOrderObjects {
    private String id;
    private String user_token;
    private String order_id;
    private String item_id;
    private String item_price;
    /**
     * Kept as text; callers have to parse it before doing any arithmetic.
     */
    private String quantity;
    private String item_name;
    private String time_created;
    private String ip_address;
    private String status;
    private String total_item_price;
    private String image;
    private String image_thumb;
    private String item_sku;

    /**
     * The fourteen strings follow the field order and are stored as given.
     */
    public EditOrderObjects(String id, String user_token, String order_id, String item_id, String item_price, String quantity, String item_name, String time_created, String ip_address, String status, String total_item_price, String image, String image_thumb, String item_sku) {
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
        this.image = image;
        this.image_thumb = image_thumb;
        this.item_sku = item_sku;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * This does not recompute total_item_price; a caller that changes the quantity has to set the
     * total too.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_price() {
        return item_price;
    }

    public String getTotal_item_price() {
        return total_item_price;
    }

    /**
     * The total is stored as given and is not derived here from item_price and quantity.
     */
    public void setTotal_item_price(String total_item_price) {
        this.total_item_price = total_item_price;
    }

    public String getImage_thumb() {
        return image_thumb;
    }
}
