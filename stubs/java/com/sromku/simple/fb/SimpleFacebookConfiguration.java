/*
 * Stand-in for simple-fb's com.sromku.simple.fb.SimpleFacebookConfiguration: the app id, namespace
 * and permissions the app configures; the stand-in only keeps them.
 */
package com.sromku.simple.fb;

public class SimpleFacebookConfiguration {
    private final String mAppId;
    private final String mNamespace;
    private final Permissions[] mPermissions;

    private SimpleFacebookConfiguration(Builder builder) {
        mAppId = builder.mAppId;
        mNamespace = builder.mNamespace;
        mPermissions = builder.mPermissions;
    }

    public static class Builder {
        private String mAppId;
        private String mNamespace;
        private Permissions[] mPermissions;

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setNamespace(String namespace) {
            mNamespace = namespace;
            return this;
        }

        /**
         * Kept as given here; simple-fb sorts the permissions into read and publish lists.
         */
        public Builder setPermissions(Permissions[] permissions) {
            mPermissions = permissions;
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
