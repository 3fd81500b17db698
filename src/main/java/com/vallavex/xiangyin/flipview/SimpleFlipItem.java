/*
 * Gives each new instance the next value of its own static counter as its id.
 */
package com.vallavex.xiangyin.flipview;

class SimpleFlipItem {

    private static long nextId = 0;

    private long id;

    SimpleFlipItem() {
        id = nextId++;
    }

    long getId() {
        return id;
    }
}
