package com.caltavio.app.model;

/**
 * A hot search keyword.
 */
public class Keyword {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
