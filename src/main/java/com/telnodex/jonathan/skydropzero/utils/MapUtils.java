package com.telnodex.jonathan.skydropzero.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON object into a map for the multipart request.
 */
public class MapUtils {

    /**
     * Flat: each top-level key keeps its value as stored, so a byte[] put into the object stays a
     * byte[] and a nested object stays a JSONObject.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }
}
