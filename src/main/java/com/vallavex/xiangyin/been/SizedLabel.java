/*
 * Holds a name, a description and integer width and height values, all left null or zero by the
 * empty constructor until their setters run.
 */
package com.vallavex.xiangyin.been;

public class SizedLabel {

    private String name;
    private String description;
    private int width;
    private int height;

    public SizedLabel() {
    }

    public String getDescription() {
        return description;
    }

    public void setWidth(int w) {
        width = w;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int h) {
        height = h;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
