/*
 * Wraps each shop server answer: isSuccess compares code with ApiError.SUCCESS, msg carries the
 * server's message and body the typed payload.
 */
package com.caltavio.app.model;

/**
 * Envelope of every shop server answer: {"code", "msg", "body", "count", "result"}.
 */
public class Result<T> {

    private int code;
    private String msg;
    private T body;
    private int count;
    private int result;

    /**
     * Only code decides success; msg, body, count and result play no part in it.
     */
    public boolean isSuccess() {
        return code == ApiError.SUCCESS.getCode();
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getBody() {
        return body;
    }

    public int getCount() {
        return count;
    }

    public int getResult() {
        return result;
    }
}
