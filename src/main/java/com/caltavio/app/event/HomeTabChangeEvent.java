/*
 * Carries one tab id, set at construction and read through getTabId.
 */
package com.caltavio.app.event;

public class HomeTabChangeEvent {

    private int tabId;

    public HomeTabChangeEvent(int tabId) {
        this.tabId = tabId;
    }

    public int getTabId() {
        return tabId;
    }
}
