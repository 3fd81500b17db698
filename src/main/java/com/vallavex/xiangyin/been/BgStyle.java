/*
 * A no-argument constructor plus setters let it be filled field by field; a field never set stays
 * 0, below the 1-based range.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;

/**
 * A page background: colour and texture, both 1-based indices (JSON {color, texture}).
 */
public class BgStyle implements Serializable {
    private int color;
    private int texture;

    public BgStyle() {
    }

    public BgStyle(int color, int texture) {
        this.color = color;
        this.texture = texture;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTexture() {
        return texture;
    }

    public void setTexture(int texture) {
        this.texture = texture;
    }
}
