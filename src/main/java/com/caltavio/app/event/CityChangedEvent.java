/*
 * Wraps one City given at construction; with no setter, outside code cannot replace it.
 */
package com.caltavio.app.event;

import com.caltavio.app.model.City;

public class CityChangedEvent {

    private City newCity;

    public CityChangedEvent(City newCity) {
        this.newCity = newCity;
    }

    public City getNewCity() {
        return newCity;
    }

}
