package com.telnodex.jonathan.skydropzero.Models;

import java.io.Serializable;

/**
 * Sender or recipient of a task. Serializable because Task holds two of them.
 */
public class Customer implements Serializable {

    private String name;
    private String phone;
    private String email;

    public Customer(String name, String phone, String email) {
        this.name = name;
        this.phone = phone;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
