package com.caltavio.app.model;

import java.util.ArrayList;

/**
 * Answers of the express-tracking server.
 */
public class Shipping {

    /**
     * A tracking answer: status 0 and data on success, else a status and msg.
     */
    public static class PaeResult_ {

        private int status;
        private String msg;
        private Data data;

        public boolean isSuccess() {
            return status == 0;
        }

        public int getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public Data getData() {
            return data;
        }
    }

    public static class Data {

        private Info info;

        public Info getInfo() {
            return info;
        }
    }

    /**
     * The tracking entries of a parcel (context), newest first.
     */
    public static class Info {

        private ArrayList<InfoItem> context;

        public ArrayList<InfoItem> getContext() {
            return context;
        }
    }

    /**
     * One tracking entry: when (time, seconds) and what happened (desc).
     */
    public static class InfoItem {

        private String time;
        private String desc;

        public String getTime() {
            return time;
        }

        public String getDesc() {
            return desc;
        }
    }
}
