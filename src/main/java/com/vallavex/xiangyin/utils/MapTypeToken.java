package com.vallavex.xiangyin.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/** Type of a JSON Object */
@SuppressWarnings("serial")
final class MapTypeToken extends TypeToken<Map<?, ?>>{
}
