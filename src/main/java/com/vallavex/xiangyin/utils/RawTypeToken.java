/*
 * An empty subclass of Gson's TypeToken with no type argument.
 */
package com.vallavex.xiangyin.utils;

import com.google.gson.reflect.TypeToken;

@SuppressWarnings("serial")
final class RawTypeToken extends TypeToken{
}
