/*
 * Defines roles as powers of two so that several can be combined in one int mask, looks a role up
 * by its exact id, and lets Gson read and write a role as that bare number.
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

public enum UserRole {
	/**
	 * 0000
	 */
	NONE(0),
	/**
	 * 0001
	 */
	DRIVER(1),
	/**
	 * 0010
	 */
	ADMIN(2),
	/**
	 * 0100
	 */
	TEST(4),
	/**
	 * 1000
	 */
	READONLY_ADMIN(8),
	/**
	 * 10000
	 */
	DISP_MANAGER(16);

	private int id;

	private UserRole(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Matches whole values only: 0 gives NONE, 16 gives DISP_MANAGER, but a combined mask such as
	 * 3 matches no constant and returns null.
	 */
	public static final UserRole getById(int id) {
		for (UserRole role : values()) {
			if (role.id == id) {
				return role;
			}
		}

		return null;
	}

	public static class JsonSerde implements JsonSerializer<UserRole>, JsonDeserializer<UserRole> {
		public UserRole deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			// JSON null gives null; a number goes through getById, so combined or unknown values
			// also give null.
			return json.isJsonNull() ? null : UserRole.getById(json.getAsInt());
		}

		public JsonElement serialize(UserRole src, Type typeOfSrc, JsonSerializationContext context) {
			// Writes the single role's id, e.g. READONLY_ADMIN becomes 8.
			return src == null ? null : new JsonPrimitive(src.id);
		}
	}
}
