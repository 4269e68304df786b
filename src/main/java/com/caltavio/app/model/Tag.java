package com.caltavio.app.model;

/**
 * A product tag of the topic tab (id_, tag_name).
 */
public class Tag {

    private int id_;
    private String tag_name;

    public int getId_() {
        return id_;
    }

    public String getTag_name() {
        return tag_name;
    }
}
