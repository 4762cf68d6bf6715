/*
 * Holds one notification's eleven string fields, all set by the constructor, with no setters.
 * Getters exist only for type, order id, title, description, display time and image.
 */
package com.aws.parlecnf.Models;

/**
 * One notification: type "1" is about an order, type "2" is a message.
 */
public class NotificationObjects {
    private String id;
    private String user_token;
    private String title;
    private String description;
    /**
     * A string, so the codes are compared as text such as "1", not as ints.
     */
    private String type;
    private String status;
    private String sent_status;
    /**
     * AdminTest expects a tap on an order notification to pass this id on as the order_id extra.
     */
    private String order_id;
    private String time_created;
    private String image;
    private String time;

    public NotificationObjects(String id, String user_token, String title, String description, String type, String status, String sent_status, String order_id, String time_created, String image, String time) {
        this.id = id;
        this.user_token = user_token;
        this.title = title;
        this.description = description;
        this.type = type;
        this.status = status;
        this.sent_status = sent_status;
        this.order_id = order_id;
        this.time_created = time_created;
        this.image = image;
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the display time rather than time_created.
     */
    public String getTime() {
        return time;
    }

    public String getImage() {
        return image;
    }
}
