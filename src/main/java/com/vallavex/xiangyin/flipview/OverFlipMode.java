package com.vallavex.xiangyin.flipview;

/**
 * How a FlipView shows a pull past its first or last page.
 */
public enum OverFlipMode {
    GLOW, RUBBER_BAND
}
