/*
 * A Gson TypeAdapter for Boolean. write emits a JSON boolean or null. read peeks at the next token
 * to choose how to turn it into a Boolean, so loosely typed values still map onto boolean fields.
 */
package com.mx.welvilor.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a JSON boolean given as true/false, as a number (non-zero is true) or as a string
 * ("true" or a non-zero number). Written for the beans that name it in @JsonAdapter.
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BOOLEAN:
                return in.nextBoolean();
            case NUMBER:
                // Any non-zero number is true, so 1, -1 and 0.5 all give true, and only 0 gives
                // false.
                return in.nextDouble() != 0;
            case STRING:
                String s = in.nextString().trim();
                if ("true".equalsIgnoreCase(s)) {
                    return true;
                }
                // A string other than "true" is parsed as a number: "1" gives true and "0" gives
                // false. Text such as "false" or "yes" fails to parse and gives false.
                try {
                    return Double.parseDouble(s) != 0;
                } catch (NumberFormatException e) {
                    return false;
                }
            case NULL:
                // The null token must be consumed before returning, or the reader would stay on
                // it.
                in.nextNull();
                return null;
            default:
                // Arrays, objects and other tokens are skipped whole, so the reader ends up past
                // the value; they count as false.
                in.skipValue();
                return false;
        }
    }
}
