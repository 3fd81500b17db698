/*
 * An empty class with no fields or methods.
 */
package com.vallavex.xiangyin.adapter;

class Placeholder {
}
