/*
 * Serializable description of one image slot on a page: its id, image id, layout index, rotation,
 * position, clip size, source image size, border, scale and platform info. The only constructor
 * takes all thirteen values, and every setter stores its value as given, with no range checks or
 * links between fields.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;

/**
 * layout中部件属性
 */
public class Layout implements Serializable {
    String id;// 部件id
    String imageid;// 对应图片id
    int layoutIndex;   //layout图号
    /**
     * degree is an int with no normalisation, so 450 stays 450 rather than becoming 90.
     */
    int degree;// 旋转角度
    int offsetx;// x坐标
    int offsety;// y坐标
    /**
     * clipw and cliph are not checked against srcw and srch, so a clip larger than the source
     * image is stored as given.
     */
    int clipw;// 裁剪宽度
    int cliph;// 裁剪高度
    int srcw;// 图片宽度
    int srch;// 图片高度
    int border;// 边框
    /**
     * scale is the only floating value; the rest of the geometry is in whole ints.
     */
    double scale;// 缩放比例
    String platforminfo;

    /**
     * Parameters follow the field declaration order, and nine ints run from layoutIndex to border,
     * so two swapped there compile without error. There is no no-argument constructor.
     */
    public Layout(String id,
                  String imageid,
                  int layoutIndex,
                  int degree,
                  int offsetx,
                  int offsety,
                  int clipw,
                  int cliph,
                  int srcw,
                  int srch,
                  int border,
                  double scale,
                  String platforminfo) {
        super();
        this.id = id;
        this.imageid = imageid;
        this.layoutIndex = layoutIndex;
        this.degree = degree;
        this.offsetx = offsetx;
        this.offsety = offsety;
        this.clipw = clipw;
        this.cliph = cliph;
        this.srcw = srcw;
        this.srch = srch;
        this.border = border;
        this.scale = scale;
        this.platforminfo = platforminfo;
    }

    public int getBorder() {
        return border;
    }

    public int getCliph() {
        return cliph;
    }

    public int getClipw() {
        return clipw;
    }

    public int getDegree() {
        return degree;
    }

    public String getId() {
        return id;
    }

    public String getImageid() {
        return imageid;
    }

    public int getLayoutIndex() {
        return layoutIndex;
    }

    public int getOffsetx() {
        return offsetx;
    }

    public int getOffsety() {
        return offsety;
    }

    public String getPlatforminfo() {
        return platforminfo;
    }

    public double getScale() {
        return scale;
    }

    public int getSrch() {
        return srch;
    }

    public int getSrcw() {
        return srcw;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public void setCliph(int cliph) {
        this.cliph = cliph;
    }

    public void setClipw(int clipw) {
        this.clipw = clipw;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public void setLayoutIndex(int layoutIndex) {
        this.layoutIndex = layoutIndex;
    }

    public void setOffsetx(int offsetx) {
        this.offsetx = offsetx;
    }

    public void setOffsety(int offsety) {
        this.offsety = offsety;
    }

    public void setPlatforminfo(String platforminfo) {
        this.platforminfo = platforminfo;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setSrch(int srch) {
        this.srch = srch;
    }

    public void setSrcw(int srcw) {
        this.srcw = srcw;
    }

}
