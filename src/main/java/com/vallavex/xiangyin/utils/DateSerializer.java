/*
 * Writes a Date as a JSON string in the given SimpleDateFormat pattern, creating a fresh formatter
 * on each call so that no formatter instance is shared.
 */
package com.vallavex.xiangyin.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

final class DateSerializer implements JsonSerializer<Date> {
	final String pattern;

	DateSerializer(String pattern) {
		this.pattern = pattern;
	}

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc,
			JsonSerializationContext context) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return new JsonPrimitive(sdf.format(src));
	}
}
