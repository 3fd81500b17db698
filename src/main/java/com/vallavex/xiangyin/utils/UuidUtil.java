/*
 * Returns a new random version 4 UUID as a 36-character string.
 */
package com.vallavex.xiangyin.utils;

import java.util.UUID;

public class UuidUtil {
	public static synchronized String generate() {
		return UUID.randomUUID().toString();
	}
}
