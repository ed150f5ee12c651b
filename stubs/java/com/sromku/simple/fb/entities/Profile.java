/*
 * Stand-in for Profile of simple-facebook (com.sromku.simple.fb, not on Maven Central): a Facebook
 * user's profile, read from the Graph API's fields (id, name, first_name, last_name, email, birthday).
 */
package com.sromku.simple.fb.entities;

import org.json.JSONObject;

public class Profile {

    private String id;
    private String name;
    private String firstName;
    private String lastName;
    private String email;
    private String birthday;

    /**
     * Only these six fields are read here, while the library's Profile has many more, such as
     * gender and location.
     */
    public Profile(JSONObject graph) {
        id = graph.optString("id", null);
        name = graph.optString("name", null);
        firstName = graph.optString("first_name", null);
        lastName = graph.optString("last_name", null);
        email = graph.optString("email", null);
        birthday = graph.optString("birthday", null);
    }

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
