/*
 * Stand-in for Photo of simple-facebook (com.sromku.simple.fb, not on Maven Central): a photo to
 * publish, its picture and its text.
 */
package com.sromku.simple.fb.entities;

import android.graphics.Bitmap;

/**
 * Nothing reads these fields here, so no picture leaves the app, unlike the library's publish.
 */
public class Photo {

    private final Bitmap image;
    private final String name;

    private Photo(Builder builder) {
        image = builder.image;
        name = builder.name;
    }

    public static class Builder {
        private Bitmap image;
        private String name;

        public Builder setImage(Bitmap image) {
            this.image = image;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Photo build() {
            return new Photo(this);
        }
    }
}
