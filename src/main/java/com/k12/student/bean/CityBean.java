/*
 * Pairs a city id with its name; the constructor takes the id first, then the name.
 */
package com.k12.student.bean;

public class CityBean {
    public CityBean(String id, String name) {
        this.name = name;
        this.id = id;
    }

    public String name;
    public String id;
}
