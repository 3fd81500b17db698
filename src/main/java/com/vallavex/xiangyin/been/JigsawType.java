/*
 * Four photo-count kinds; ordinal() runs from 0 for ONE_PHOTO to 3.
 */
package com.vallavex.xiangyin.been;

/**
 * 拼图类型 1，2，3，4
 */
public enum JigsawType{
    ONE_PHOTO, TWO_PHOTO, THREE_PHOTO, FOUR_PHOTO
}
