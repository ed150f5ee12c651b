/*
 * Stand-in for Profile of simple-facebook (com.sromku.simple.fb, not on Maven Central): a Facebook
 * user's profile. The stand-in SimpleFacebook signs no one in, so it hands out none.
 */
package com.sromku.simple.fb.entities;

public class Profile {

    private String id;
    private String name;
    private String firstName;
    private String lastName;
    private String email;
    private String birthday;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthday() {
        return birthday;
    }
}
