/*
 * Defines the verification states as an enum in which each constant carries a numeric id and a
 * string key. The nested Gson adapter writes a status as its bare id and reads it back through
 * getById, so JSON holds numbers rather than constant names.
 */
package com.solvivio.common.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;

public enum VerificationStatus implements Serializable {

    /**
     * Ids run from 1 to 5 in declaration order. Both getById and the JSON adapter match on these
     * numbers, so changing one changes what existing JSON decodes to.
     */
    INCOMPLETE(1, "STATUS_VERIFICATION_INCOMPLETE"),
    PENDING(2, "STATUS_VERIFICATION_PENDING"),
    VERIFIED(3, "STATUS_VERIFICATION_VERIFIED"),
    EXPIRED(4, "STATUS_VERIFICATION_EXPIRED"),
    DECLINED(5, "STATUS_VERIFICATION_DECLINED");

    private static final long serialVersionUID = 5776952799973968446L;

    private final int id;
    /**
     * This key is separate from Enum.name(). For PENDING, getName returns
     * STATUS_VERIFICATION_PENDING while name() still returns PENDING.
     */
    private final String name;

    VerificationStatus(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static class JsonSerde implements JsonSerializer<VerificationStatus>, JsonDeserializer<VerificationStatus> {

        public VerificationStatus deserialize(JsonElement json, Type typeOfT,
                                              JsonDeserializationContext context) throws JsonParseException
        {
            // A JSON null yields null. A number with no matching id, such as 9, also yields null
            // rather than an exception, because getById returns null.
            return json.isJsonNull() ? null : getById(json.getAsInt());
        }

        public JsonElement serialize(VerificationStatus src, Type typeOfSrc, JsonSerializationContext context) {
            // Writes only the id, so VERIFIED becomes 3.
            return src == null ? null : new JsonPrimitive(src.id);
        }
    }

    /**
     * Scans values() in order and returns the first match, or null when no constant has that id.
     */
    public final static VerificationStatus getById(int id) {
        for (VerificationStatus status : values()) {
            if (status.id == id) {
                return status;
            }
        }
        return null;
    }

}
