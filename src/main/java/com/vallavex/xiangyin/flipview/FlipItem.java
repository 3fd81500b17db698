/*
 * Gives each new instance the next value of a shared static counter as its id.
 */
package com.vallavex.xiangyin.flipview;

class FlipItem {

    private static long nextId = 0;

    private long id;

    FlipItem() {
        id = nextId++;
    }

    long getId() {
        return id;
    }
}
