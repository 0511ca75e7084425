/*
 * Gson helpers that turn a flat JSON object into a Map of plain Java values. MapDeserializer walks
 * each entry and sends each value through parseJsonValue, which maps JSON numbers, booleans and
 * strings onto Long, Double, Boolean or String.
 */
package com.torvonex.tracking.tracker.mx.cache;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileMessageDiskCache implements MessageDiskCache {

    public static Object parseJsonValue(JsonElement jsonElement) {
        // getAsJsonPrimitive throws IllegalStateException for objects, arrays and JSON null, so
        // only flat primitive values get past this point.
        if (jsonElement.getAsJsonPrimitive().isNumber()) {
            Number number = jsonElement.getAsJsonPrimitive().getAsNumber();
            // whole numbers stay Long, the rest become Double
            return number.toString().lastIndexOf('.') == -1 ? (Object) number.longValue() : number.doubleValue();
        }
        if (jsonElement.getAsJsonPrimitive().isBoolean()) return jsonElement.getAsJsonPrimitive().getAsBoolean();
        if (jsonElement.getAsJsonPrimitive().isString()) return jsonElement.getAsJsonPrimitive().getAsString();
        throw new JsonParseException(jsonElement.toString());
    }

    public static class MapDeserializer implements JsonDeserializer<Map<String, Object>> {
        @Override
        public Map<String, Object> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            // The map is raw-typed. Keys are the object's member names and values are whatever
            // parseJsonValue returns.
            HashMap map = new HashMap();
            Iterator iterator = jsonElement.getAsJsonObject().entrySet().iterator();
            for (; ; ) {
                // The loop's only exit is here, once every entry has been copied.
                if (!iterator.hasNext()) return map;
                Map.Entry entry = (Map.Entry) iterator.next();
                map.put(entry.getKey(), parseJsonValue((JsonElement) entry.getValue()));
            }
        }
    }
}
