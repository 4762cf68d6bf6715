/*
 * Holds one catalogue item: fourteen strings fixed by the constructor, plus choosen_quantity,
 * which is the only field that can change. CartItemObjects repeats all fifteen fields under the
 * same names and adds three more.
 */
package com.aws.parlecnf.Models;

/**
 * One item of a category with the quantity chosen for the cart. Gson writes it into the cart table under
 * these field names, and CartActivity reads them back.
 */
public class SingleItemObjects {
    /**
     * The field names are the JSON keys Gson writes; renaming one means rows already in the cart
     * table no longer read back into it.
     */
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
     * An int that Gson writes as a JSON number; it is the only field with a setter.
     */
    private int choosen_quantity;

    /**
     * The fifteen arguments follow the field order, with the chosen quantity last.
     */
    public SingleItemObjects(String id, String itemName, String itemSku, String quantity, String itemAlis, String categoryId, String description, String image, String imageThumb, String itemPrice, String timeCreated, String status, String categoryTitle, String time, int choosen_quantity) {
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

    public String getImage() {
        return image;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getChoosen_quantity() {
        return choosen_quantity;
    }

    /**
     * The value is stored as given, with no range check, so zero or a negative count is kept.
     */
    public void setChoosen_quantity(int choosen_quantity) {
        this.choosen_quantity = choosen_quantity;
    }
}
