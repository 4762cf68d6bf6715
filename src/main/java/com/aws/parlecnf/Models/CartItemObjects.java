/*
 * Carries one cart line: the item's string fields as stored, plus integer fields that the cart
 * changes. choosen_quantity, totalAmount, available_qty and item_unavailable are the only fields
 * with setters; everything else is fixed at construction.
 */
package com.aws.parlecnf.Models;

/**
 * One cart row: the stored item, its quantity and line total, and the available quantity after a
 * refused checkout.
 */
public class CartItemObjects {
    private String id;
    private String itemName;
    private String itemSku;
    private String quantity;
    private String itemAlis;
    private String categoryId;
    private String description;
    private String image;
    private String imageThumb;
    private String itemPrice;
    private String timeCreated;
    private String status;
    private String categoryTitle;
    private String time;
    /**
     * There are two quantities: quantity is the item's string field as stored, and
     * choosen_quantity is the count placed in the cart.
     */
    private int choosen_quantity;
    /**
     * An int, so a line total keeps no fractional part even though itemPrice is a string.
     */
    private int totalAmount;
    /**
     * Kept as a string as received, unlike the int quantity fields; it goes together with
     * item_unavailable.
     */
    private String available_qty;
    private boolean item_unavailable;

    /**
     * All eighteen arguments are positional, and most are adjacent strings, so swapping two of
     * them still compiles and silently stores the wrong values.
     */
    public CartItemObjects(String id, String itemName, String itemSku, String quantity, String itemAlis, String categoryId, String description, String image, String imageThumb, String itemPrice, String timeCreated, String status, String categoryTitle, String time, int choosen_quantity, int totalAmount, String available_qty, boolean item_unavailable) {
        this.id = id;
        this.itemName = itemName;
        this.itemSku = itemSku;
        this.quantity = quantity;
        this.itemAlis = itemAlis;
        this.categoryId = categoryId;
        this.description = description;
        this.image = image;
        this.imageThumb = imageThumb;
        this.itemPrice = itemPrice;
        this.timeCreated = timeCreated;
        this.status = status;
        this.categoryTitle = categoryTitle;
        this.time = time;
        this.choosen_quantity = choosen_quantity;
        this.totalAmount = totalAmount;
        this.available_qty = available_qty;
        this.item_unavailable = item_unavailable;
    }

    public String getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getChoosen_quantity() {
        return choosen_quantity;
    }

    /**
     * This does not recompute totalAmount; a caller that changes the count has to set the total as
     * well.
     */
    public void setChoosen_quantity(int choosen_quantity) {
        this.choosen_quantity = choosen_quantity;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    /**
     * The value is stored as given and is not checked against choosen_quantity or itemPrice.
     */
    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getAvailable_qty() {
        return available_qty;
    }

    public void setAvailable_qty(String available_qty) {
        this.available_qty = available_qty;
    }

    public boolean isItem_unavailable() {
        return item_unavailable;
    }

    public void setItem_unavailable(boolean item_unavailable) {
        this.item_unavailable = item_unavailable;
    }
}
