/*
 * Enumerates a driver's working modes with fixed ids 0 to 3, looked up by getById and converted to
 * and from those ints in JSON by the nested JsonSerde.
 */
package com.solvivio.common.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public enum DriverMode {
    OFF(0),
    ON(1),
    ON_DELIVERY(2),
    HOLD(3);

    private int id;

    private DriverMode(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Linear scan; unknown ids such as 4 return null.
     */
    public static final DriverMode getById(int id) {
        for (DriverMode c : DriverMode.values()) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /**
     * JSON 2 decodes to ON_DELIVERY, and an unmatched number or JSON null decodes to null instead
     * of failing. An element that getAsInt cannot read as an int makes it throw.
     */
    public static class JsonSerde implements JsonDeserializer<DriverMode>, JsonSerializer<DriverMode> {

        @Override
        public JsonElement serialize(DriverMode src, Type typeOfSrc, JsonSerializationContext context) {
            return src == null ? null : new JsonPrimitive(src.getId());
        }

        @Override
        public DriverMode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return json.isJsonNull() ? null : DriverMode.getById(json.getAsInt());
        }
    }


}
