/*
 * Stand-in for Permission of simple-facebook (com.sromku.simple.fb, not on Maven Central): the
 * Facebook permissions an app asks for at sign-in; Type tells a permission to read from one to publish.
 */
package com.sromku.simple.fb;

public enum Permission {
    /**
     * Unlike the library's constants, these carry no permission name or Type.
     */
    EMAIL, USER_LOCATION, USER_BIRTHDAY, USER_FRIENDS, USER_ABOUT_ME, USER_HOMETOWN, PUBLISH_ACTION;

    public enum Type {
        READ, PUBLISH
    }
}
