/*
 * Mutable pair of strings, a category JSON text and a creation-time string, set by the constructor
 * and each exposed through a getter and setter with no parsing or checks.
 */
package com.aws.parlecnf.Models;

public class LocalDatabaseCategoryObjects {
    private  String cat_json_data;
    private String time_created;

    public LocalDatabaseCategoryObjects(String cat_json_data, String time_created)
    {
        this.cat_json_data=cat_json_data;
        this.time_created=time_created;
    }

    public String getCat_json_data() {
        return cat_json_data;
    }

    public void setCat_json_data(String cat_json_data) {
        this.cat_json_data = cat_json_data;
    }

    public String getTime_created() {
        return time_created;
    }

    public void setTime_created(String time_created) {
        this.time_created = time_created;
    }
}
