package com.aws.parlecnf.Models;

/**
 * One cached notification, kept as raw JSON text with its id and creation time.
 */
public class LocalNotificationObjects {
    private String id;
    private String json_data;
    private String time_created;

    public LocalNotificationObjects(String id, String json_data, String time_created) {
        this.id = id;
        this.json_data = json_data;
        this.time_created = time_created;
    }

    public String getId() {
        return id;
    }

    public String getJson_data() {
        return json_data;
    }

    public String getTime_created() {
        return time_created;
    }
}
