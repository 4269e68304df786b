/*
 * Carries a single Address given at construction; null is accepted without any check.
 */
package com.caltavio.app.event;

import com.caltavio.app.model.Address;

public class PickAddressEvent {

    private Address address;

    public PickAddressEvent(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }
}
