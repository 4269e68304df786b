/*
 * Empty marker class with no fields, so its type alone carries meaning.
 */
package com.caltavio.app.event;

public class UserLogoutEvent {
}
