package com.caltavio.app.model;

/**
 * An ad of the home feed. Ads with the same position share a row drawn by type (flash, circle,
 * picx1, picx2), ordered by place; a tap jumps by jump_type to target.
 */
public class Ads {

    private int id_;
    private int position;
    private String type;
    private int place;
    private String image;
    private String title;
    private String jump_type;
    private String target;

    public int getId_() {
        return id_;
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    public int getPlace() {
        return place;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getJump_type() {
        return jump_type;
    }

    public String getTarget() {
        return target;
    }
}
