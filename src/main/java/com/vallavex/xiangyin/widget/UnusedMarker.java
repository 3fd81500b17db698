/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.vallavex.xiangyin.widget;

class UnusedMarker {
}
