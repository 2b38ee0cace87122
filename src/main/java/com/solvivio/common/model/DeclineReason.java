/*
 * Enumerates decline reasons, each with a numeric id used in JSON and a string name. getById and
 * the nested JsonSerde translate between the enum and that id in both directions.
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

public enum DeclineReason {
	/**
	 * Ids after NONE are powers of two. getById matches exact values only, so a combined value
	 * such as 3 (1 and 2) returns null.
	 */
	NONE(0, ""),
	STATE_ID_NOT_READABLE(1, "DECLINE_REASON_STATE_ID_NOT_READABLE"),
	STATE_ID_WRONG(2, "DECLINE_REASON_STATE_ID_WRONG"),
	MMID_NOT_READABLE(4, "DECLINE_REASON_MMID_NOT_READABLE"),
	MMID_WRONG(8, "DECLINE_REASON_MMID_WRONG"),
	REC_LETTER_NOT_READABLE(16, "DECLINE_REASON_REC_LETTER_NOT_READABLE"),
	REC_LETTER_WRONG(32, "DECLINE_REASON_REC_LETTER_WRONG"),
	OTHER(64, "DECLINE_REASON_OTHER");
	
	private int id;
	private String name;
	
	
	private DeclineReason(int id, String name){
		this.id = id;
		this.name = name;
	}


	public int getId() {
		return id;
	}


	public String getName() {
		return name;
	}


	/**
	 * Linear scan over values(). Any id not listed, e.g. 5, yields null rather than an exception,
	 * so callers must handle null.
	 */
	public static final DeclineReason getById(int id) {
		for(DeclineReason c : DeclineReason.values()) {
			if(c.id == id) {
				return c;
			}
		}
		return null;
	}

    /**
     * Makes DeclineReason travel in JSON as its int id. JSON 8 reads as MMID_WRONG, JSON null
     * stays null, and an unknown number also reads as null.
     */
    public static class JsonSerde implements JsonSerializer<DeclineReason>, JsonDeserializer<DeclineReason> {

        @Override
        public DeclineReason deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return json.isJsonNull() ? null : DeclineReason.getById(json.getAsInt());
        }

        @Override
        public JsonElement serialize(DeclineReason src, Type typeOfSrc, JsonSerializationContext context) {
            return src == null ? null : new JsonPrimitive(src.id);
        }
    }
	
}
