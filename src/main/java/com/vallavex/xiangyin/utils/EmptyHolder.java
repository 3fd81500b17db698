/*
 * Declares a package-private class with no fields or methods.
 */
package com.vallavex.xiangyin.utils;

class EmptyHolder {
}
