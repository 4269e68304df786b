/*
 * Holds three strings with getters and setters and no logic; each is null until set, so code that
 * routes a tap by jump_type and target must allow for null.
 */
package com.caltavio.app.model;

/**
 * A push message: where a tap jumps (jump_type, target, title).
 */
public class JPushMessage {

    private String jump_type;
    private String target;
    private String title;

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
