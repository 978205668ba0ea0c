/*
 * Holds one customer row in plain mutable fields, one getter and setter per column; nothing is
 * checked, so any value, null included, is stored as given.
 */
package org.example.entity;

/**
 * A row of the Customer table that the dbtesting CustomerDAO reads and writes: ID, NAME, STREET,
 * CITY and STATE.
 */
public class Customer {
    private int id;
    private String name;
    private String street;
    private String city;
    private String state;

    /**
     * Leaves id at 0 and the four text fields null until the setters fill them.
     */
    public Customer() {
    }

    /**
     * Takes the columns in table order, id, name, street, city, state, and stores each argument as
     * passed.
     */
    public Customer(int id, String name, String street, String city, String state) {
        this.id = id;
        this.name = name;
        this.street = street;
        this.city = city;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
