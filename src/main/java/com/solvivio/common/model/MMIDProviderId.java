/*
 * Enumerates MMID providers with ids 0 to 5, where 0 is OTHER, and converts them to and from those
 * ints via getById and the nested JsonSerde.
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

public enum MMIDProviderId {
	OTHER (0),
	MEDIBOOK (1),
    GREENLIFE (2),
    MCC_DIRECTORY (3),
	MEDI_CANN (4),
    SONA_PATEL (5),
	;
	
	private int id;
	
	
	private MMIDProviderId(int id){
		this.id = id;
	}


	public int getId() {
		return id;
	}


	/**
	 * Linear scan: 0 finds OTHER, while an id outside 0 to 5 returns null, so OTHER is not a
	 * fallback for unknown ids.
	 */
	public static final MMIDProviderId getById(int id) {
		for(MMIDProviderId c : MMIDProviderId.values()) {
			if(c.id == id) {
				return c;
			}
		}
		return null;
	}

    /**
     * Unknown numbers in JSON come back as null, not OTHER, and JSON null also yields null.
     */
    public static class JsonSerde implements JsonSerializer<MMIDProviderId>, JsonDeserializer<MMIDProviderId> {

        @Override
        public MMIDProviderId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return json.isJsonNull() ? null : MMIDProviderId.getById(json.getAsInt());
        }

        @Override
        public JsonElement serialize(MMIDProviderId src, Type typeOfSrc, JsonSerializationContext context) {
            return src == null ? null : new JsonPrimitive(src.id);
        }
    }
}
