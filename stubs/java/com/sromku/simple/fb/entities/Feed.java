/*
 * Stand-in for simple-fb's com.sromku.simple.fb.entities.Feed: a news feed post; getBundle gives
 * back its "message", "picture", "name" and "link".
 */
package com.sromku.simple.fb.entities;

import android.os.Bundle;

public class Feed {
    private final Bundle mBundle;

    private Feed(Bundle bundle) {
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public static class Builder {
        private final Bundle mBundle = new Bundle();

        public Builder setMessage(String message) {
            mBundle.putString("message", message);
            return this;
        }

        public Builder setPicture(String picture) {
            mBundle.putString("picture", picture);
            return this;
        }

        public Builder setName(String name) {
            mBundle.putString("name", name);
            return this;
        }

        public Builder setLink(String link) {
            mBundle.putString("link", link);
            return this;
        }

        public Feed build() {
            return new Feed(mBundle);
        }
    }
}
