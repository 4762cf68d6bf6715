/*
 * Mutable holder of three strings: a category id, an item JSON text and a creation-time string,
 * all set by the constructor and each exposed through a getter and setter without parsing or
 * validation.
 */
package com.aws.parlecnf.Models;

public class LocalDatabaseItemObjects {
    private  String cat_Id;
    private String item_json_data;
    private String time_created;

    /**
     * The arguments follow the field order, and all three are strings, so two swapped arguments
     * compile unnoticed.
     */
    public LocalDatabaseItemObjects(String cat_Id,String item_json_data, String time_created)
    {
        this.cat_Id=cat_Id;
        this.item_json_data=item_json_data;
        this.time_created=time_created;
    }

    public String getCat_Id() {
        return cat_Id;
    }

    public void setCat_Id(String cat_Id) {
        this.cat_Id = cat_Id;
    }

    public String getItem_json_data() {
        return item_json_data;
    }

    public void setItem_json_data(String item_json_data) {
        this.item_json_data = item_json_data;
    }

    public String getTime_created() {
        return time_created;
    }

    public void setTime_created(String time_created) {
        this.time_created = time_created;
    }
}
