package com.vallavex.xiangyin.widget;

/**
 * Supplies the sheets a CurlView shows: how many there are, and the bitmaps of one sheet.
 */
public interface PageBitmapProvider {

    int getPageCount();

    /**
     * Fills the slot with the front and back bitmaps of the sheet at index, for a page of the given
     * size in pixels.
     */
    void renderPage(PageSlot page, int width, int height, int index);
}
