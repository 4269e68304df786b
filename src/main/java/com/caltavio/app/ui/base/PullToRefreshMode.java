package com.caltavio.app.ui.base;

/**
 * Whether a list screen can be pulled down to refresh.
 */
public enum PullToRefreshMode {
    DISABLED,
    PULL_FROM_START
}
