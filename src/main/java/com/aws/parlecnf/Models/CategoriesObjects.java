/*
 * Holds one category's eight string fields, all set by the constructor, with no setters. Only the
 * id, the name and the thumbnail have getters.
 */
package com.aws.parlecnf.Models;

/**
 * One item category as the backend sends it.
 */
public class CategoriesObjects {
    private String id;
    private String category_name;
    private String description;
    private String image;
    private String image_thumb;
    private String time_created;
    private String status;
    private String time;

    /**
     * The parameters follow the field order and are stored without parsing.
     */
    public CategoriesObjects(String id, String category_name, String description, String image, String image_thumb, String time_created, String status, String time) {
        this.id = id;
        this.category_name = category_name;
        this.description = description;
        this.image = image;
        this.image_thumb = image_thumb;
        this.time_created = time_created;
        this.status = status;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return category_name;
    }

    /**
     * Returns the thumbnail, not the full-size image field.
     */
    public String getImageThumb() {
        return image_thumb;
    }
}
