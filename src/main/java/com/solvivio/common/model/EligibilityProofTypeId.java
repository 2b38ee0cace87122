/*
 * Enumerates eligibility proof types with ids 1 to 5. getById and the nested JsonSerde map between
 * the enum and those ints, so JSON carries only the number.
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

public enum EligibilityProofTypeId{

	MARIJUANA_ID(1),
	RECOMMENDATION_LETTER(2),
	RECREATIONAL(3),
	DRIVER_OR_STATE_ID(4),
	DOCTORS_OFFICE_VERIFICATION (5);
	
	private int id;
	
	private EligibilityProofTypeId(int id){
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * No constant has id 0, so getById(0) returns null, as does any id above 5.
	 */
	public static final EligibilityProofTypeId getById(int id) {
		for(EligibilityProofTypeId c : EligibilityProofTypeId.values()) {
			if(c.id == id) {
				return c;
			}
		}
		return null;
	}

    /**
     * JSON 4 reads as DRIVER_OR_STATE_ID, and JSON null or an unmatched id reads as null. When
     * writing, the constant's id is emitted as a JSON number.
     */
    public static class JsonSerde implements JsonSerializer<EligibilityProofTypeId>, JsonDeserializer<EligibilityProofTypeId> {

        @Override
        public EligibilityProofTypeId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return json.isJsonNull() ? null : EligibilityProofTypeId.getById(json.getAsInt());
        }

        @Override
        public JsonElement serialize(EligibilityProofTypeId src, Type typeOfSrc, JsonSerializationContext context) {
            return src == null? null : new JsonPrimitive(src.id);
        }
    }

}
