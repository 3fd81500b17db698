/*
 * Pairs an integer id with a visibility flag and a count; the id stays as constructed, while the
 * visibility and count can be changed through setters.
 */
package com.vallavex.xiangyin.been;

public class ItemStatus {

    private int id;
    private boolean visible;
    private int count;

    public ItemStatus(int id, boolean visible, int count) {

        this.id = id;
        this.visible = visible;
        this.count = count;

    }

    public int getId() {
        return id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getCount(){
        return count;
    }


}
