package com.caltavio.app.model;

/**
 * The answer of /Product/getProductComment (comments on a product). No screen reads it, so it
 * holds no fields.
 */
public class ProductCommentResult {
}
