/*
 * Stand-in for the Facebook Android SDK 3 interface com.facebook.model.GraphObject: a Graph API
 * object over its JSON. Factory.create wraps JSON in one object that can be cast to each Graph
 * interface of this stand-in.
 */
package com.facebook.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public interface GraphObject {

    Map<String, Object> asMap();

    <T extends GraphObject> T cast(Class<T> graphObjectClass);

    final class Factory {
        private Factory() {
        }

        public static GraphObject create(JSONObject json) {
            return new JsonGraphObject(json);
        }

        private static class JsonGraphObject implements GraphUser, GraphMultiResult {
            private final JSONObject mJson;

            JsonGraphObject(JSONObject json) {
                mJson = json;
            }

            @Override
            public Map<String, Object> asMap() {
                Map<String, Object> map = new HashMap<String, Object>();
                for (Iterator<String> keys = mJson.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, mJson.opt(key));
                }
                return map;
            }

            @Override
            public <T extends GraphObject> T cast(Class<T> graphObjectClass) {
                // Casting to any Graph interface other than GraphUser or GraphMultiResult throws
                // ClassCastException in this stub, unlike the SDK, which makes a proxy for any
                // such interface.
                return graphObjectClass.cast(this);
            }

            @Override
            public String getId() {
                return mJson.optString("id", null);
            }

            @Override
            public String getUsername() {
                return mJson.optString("username", null);
            }

            @Override
            public GraphObjectList<GraphObject> getData() {
                GraphObjectList<GraphObject> list = new GraphObjectList<GraphObject>();
                JSONArray data = mJson.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    list.add(new JsonGraphObject(data.optJSONObject(i)));
                }
                return list;
            }
        }
    }
}
