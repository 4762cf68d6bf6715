/*
 * Mutable holder for two id strings, a JSON text string, a creation-time string and an int
 * quantity. Nothing here parses or validates these values: the JSON and the time stay exactly as
 * passed in, and the quantity may be zero or negative.
 */
package com.aws.parlecnf.Models;

public class LocalDatabaseCartObjects {
    private  String cat_id;
    private String item_id;
    private String json_data;
    private String time_created;
    private  int item_qty;

    /**
     * The argument order differs from the field order, with the int quantity fourth and the time
     * string last; swapping json_data and time_created would still compile, since both are
     * strings.
     */
    public LocalDatabaseCartObjects(String cat_id,String item_id, String json_data,int item_qty, String time_created)
    {
        this.cat_id=cat_id;
        this.item_id=item_id;
        this.json_data=json_data;
        this.item_qty=item_qty;
        this.time_created=time_created;

    }

    public int getItem_qty() {
        return item_qty;
    }

    public void setItem_qty(int item_qty) {
        this.item_qty = item_qty;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getJson_data() {
        return json_data;
    }

    public void setJson_data(String json_data) {
        this.json_data = json_data;
    }

    public String getTime_created() {
        return time_created;
    }

    public void setTime_created(String time_created) {
        this.time_created = time_created;
    }

    @Override
    public String toString() {
        // Prints the whole json_data text, so the output can be long; for a quantity of 3 it ends
        // with item_qty=3}.
        return "LocalDatabaseCartObjects{" +
                "cat_id='" + cat_id + '\'' +
                ", item_id='" + item_id + '\'' +
                ", json_data='" + json_data + '\'' +
                ", time_created='" + time_created + '\'' +
                ", item_qty=" + item_qty +
                '}';
    }
}
