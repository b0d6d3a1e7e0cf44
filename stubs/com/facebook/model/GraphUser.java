// Stand-in for the Facebook Android SDK 3 GraphUser: a user's properties ("id", "name", "first_name",
// "last_name", "username", "email", ...) held in a map, made from a JSONObject.
package com.facebook.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GraphUser {

    private final Map<String, Object> properties = new HashMap<String, Object>();

    public GraphUser(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            properties.put(key, json.opt(key));
        }
    }

    public Map<String, Object> asMap() {
        return properties;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public String getId() {
        return text("id");
    }

    public String getName() {
        return text("name");
    }

    public String getFirstName() {
        return text("first_name");
    }

    public String getLastName() {
        return text("last_name");
    }

    public String getUsername() {
        return text("username");
    }

    private String text(String name) {
        Object value = properties.get(name);
        return value == null ? null : value.toString();
    }
}
