package com.vallavex.xiangyin.utils;

import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

/** Type of a JSON Object */
@SuppressWarnings("serial")
final class TreeMapTypeToken extends TypeToken<TreeMap<String, Object>>{
}
