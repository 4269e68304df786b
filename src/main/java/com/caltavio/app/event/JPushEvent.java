/*
 * Wraps one JPushMessage, set at construction, so it can travel as a single object and be read
 * back through getjPushMessage.
 */
package com.caltavio.app.event;

import com.caltavio.app.model.JPushMessage;

public class JPushEvent {

    private JPushMessage jPushMessage;

    public JPushEvent(JPushMessage jPushMessage) {
        this.jPushMessage = jPushMessage;
    }

    public JPushMessage getjPushMessage() {
        return jPushMessage;
    }
}
