package com.caltavio.app.model;

import java.util.ArrayList;

/**
 * Comments on a product (/Product/getProductComment) and how many there are in all.
 */
public class ProductCommentResult {

    private int count;
    private ArrayList<Comment> comments;

    public int getCount() {
        return count;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    /**
     * One comment: who wrote it, what, and the score given (rank).
     */
    public static class Comment {

        private String username;
        private String content;
        private float rank;

        public String getUsername() {
            return username;
        }

        public String getContent() {
            return content;
        }

        public float getRank() {
            return rank;
        }
    }
}
