/*
 * Reads a JSON object into a TreeMap keyed by member name, so iteration follows sorted key order
 * rather than document order. Each value is stored as its raw JsonElement, not converted to a Java
 * type. An input that is not a JSON object makes getAsJsonObject throw.
 */
package com.vallavex.xiangyin.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

final class TreeMapDeserializer implements JsonDeserializer<TreeMap<String, Object>> {
	@Override
	public TreeMap<String, Object> deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) {
		TreeMap<String, Object>  treeMap = new TreeMap<String, Object>();
		JsonObject jsonObject = json.getAsJsonObject();
		
		Set<Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
		for (Iterator<Entry<String, JsonElement>> iterator = entrySet.iterator(); iterator.hasNext();) {
			Entry<String, JsonElement> entry = iterator.next();
			
			treeMap.put(entry.getKey(), entry.getValue());
		}
		
		return treeMap;
	}
	
}
