/*
 * Carries one address id, which stays 0 when the no-argument constructor is used and no setter
 * call follows.
 */
package com.caltavio.app.event;

public class AddressChangeEvent {
    private int addr_id;

    public AddressChangeEvent() {
    }

    public AddressChangeEvent(int addr_id) {
        this.addr_id = addr_id;
    }

    public int getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(int addr_id) {
        this.addr_id = addr_id;
    }
}
