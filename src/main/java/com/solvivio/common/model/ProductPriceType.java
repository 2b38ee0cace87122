/*
 * Maps each price type to a fixed integer id, looks types up by that id, and lets Gson read and
 * write the type as that bare number.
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

public enum ProductPriceType {
	/**
	 * цена по умолчанию указана в прайсе
	 */
	BY_LIST(1),
	/**
	 * цена по умолчанию указана в поле prices у товара
	 */
	BY_PRICE(2);

	private final int id;

	private ProductPriceType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Linear scan of the constants; an id with no constant, such as 3, returns null rather than
	 * throwing.
	 */
	public static final ProductPriceType getById(int id) {
		for (ProductPriceType type : values()) {
			if (type.id == id) {
				return type;
			}
		}

		return null;
	}

	public static class JsonSerde implements JsonSerializer<ProductPriceType>, JsonDeserializer<ProductPriceType> {
		public ProductPriceType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			// JSON null becomes null; a number maps through getById, so an unknown number also
			// yields null.
			return json.isJsonNull() ? null : ProductPriceType.getById(json.getAsInt());
		}

		public JsonElement serialize(ProductPriceType src, Type typeOfSrc, JsonSerializationContext context) {
			// Writes only the numeric id, e.g. BY_PRICE becomes 2.
			return src == null ? null : new JsonPrimitive(src.id);
		}
	}
}
