/*
 * Generic envelope of version, user id, group id, command and a typed payload. A static helper
 * deserializes a JSON object into it through Gson.
 */
package com.mx.dalsano.module;

import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;

public class CommonJson<T> {
    public String version;
    public String userId;
    public String groupId;
    public String cmd;
    public T data;

    /**
     * Returns null for a null object. Otherwise it turns the object back into text and lets Gson
     * read it as the type captured by the TypeToken.
     */
    public static <T> T parse(JSONObject msgExt) {
        if (msgExt == null) {
            return null;
        }
        Gson gson  = new Gson();
        Type type = new TypeToken<CommonJson<T>>() {
        }.getType();
        return gson.fromJson(msgExt.toString(), type);
    }
}
