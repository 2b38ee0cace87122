/*
 * Gson adapter that turns Calendar values into JSON strings and back using the shared
 * CommonHelper.DOTNET_DATE_FORMAT, with JSON null and Java null mapping to each other both ways.
 * Each use of that shared formatter is synchronized on it.
 */
package com.solvivio.common.utils;

import com.solvivio.common.CommonHelper;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarSerde implements JsonSerializer<Calendar>,
	JsonDeserializer<Calendar> {
		
	@Override
	public Calendar deserialize(JsonElement json, Type typeOfT,
		JsonDeserializationContext context) throws JsonParseException {
		try {
			Calendar c;
			if (json.isJsonNull()) {
				c = null;
			} else {
				Date d;
				// The formatter is shared, and a java.text date format keeps mutable state during
				// parsing, so concurrent calls must not overlap.
				synchronized (CommonHelper.DOTNET_DATE_FORMAT) {
					d = CommonHelper.DOTNET_DATE_FORMAT.parse(json.getAsString());
				}
				// The parsed instant is kept, but the Calendar's field values are read in UTC.
				c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				c.setTime(d);
			}
			return c;
		} catch (ParseException e) {
			throw new JsonParseException(e);
		}
	}
	
	@Override
	public JsonElement serialize(Calendar src, Type typeOfSrc,
		JsonSerializationContext context) {
		if (src == null)
			return JsonNull.INSTANCE;
		synchronized (CommonHelper.DOTNET_DATE_FORMAT) {
			return new JsonPrimitive(CommonHelper.DOTNET_DATE_FORMAT.format(src.getTime()));
		}
	}
}
