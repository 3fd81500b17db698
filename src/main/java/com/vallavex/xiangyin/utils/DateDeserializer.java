/*
 * Turns a JSON string into a Date using the given SimpleDateFormat pattern, with a new formatter
 * built on each call. Text that does not match the pattern is printed and yields a null Date.
 */
package com.vallavex.xiangyin.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class DateDeserializer implements JsonDeserializer<Date> {
	final String pattern;

	DateDeserializer(String pattern) {
		this.pattern = pattern;
	}

	@Override
	public Date deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String d1 = json.getAsString();
		Date date = null;
		try {
			date = sdf.parse(d1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
