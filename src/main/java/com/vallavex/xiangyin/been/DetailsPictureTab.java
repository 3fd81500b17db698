/*
 * Row type for the details_picture_tab table, mapped by xUtils annotations so each annotated field
 * becomes a column of the same name. A row carries the data of one page of a work: the work's
 * local id, page id, user and product ids, page and count numbers, layout, style, background,
 * pendant, text and text-position strings, and the snapshot fields. Unlike AllGalleryTab it also
 * implements Serializable, so a row object can go through Java serialization.
 */
package com.vallavex.xiangyin.been;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "details_picture_tab")
public class DetailsPictureTab extends EntityBase implements Serializable {
    /**
     * aid_loc uses the same column name as in all_gallery_tab, where it is the local id of the
     * work this page belongs to.
     */
    @Column(column = "aid_loc")
    public String aid_loc;// 作品在本地的唯一id
    @Column(column = "pageid")
    public String pageid;// 页id
    @Column(column = "userid")
    public String userid;// 用户id
    @Column(column = "productid")
    public String productid;// 产品id
    /**
     * page and count are plain ints that start at 0 for a new row, so a page never set reads as
     * page 0.
     */
    @Column(column = "page")
    public int page;
    @Column(column = "count")
    public int count;
    /**
     * layout, style, bgstyle, paster and words are stored as opaque strings; this class neither
     * parses nor checks them.
     */
    @Column(column = "layout")
    public String layout;// 部件信息
    @Column(column = "style")
    public String style;// 样式信息
    @Column(column = "bgstyle")
    public String bgstyle;// 背景样式
    /**
     * is_snapshot flags the snapshot column and is_default_snapshot is a second, independent flag;
     * each setter changes only its own field, so the flag and the string have to be kept in step
     * when updating.
     */
    @Column(column = "is_snapshot")
    public boolean is_snapshot;// 是否有快照
    @Column(column = "snapshot")
    public String snapshot;// 快照
    @Column(column = "is_default_snapshot")
    public boolean is_default_snapshot;// 是否有默认快照
    @Column(column = "paster")
    public String paster;// 挂件信息
    @Column(column = "words")
    public String words;// 文字信息
    @Column(column = "word_pos")
    public String word_pos;
    @Column(column = "ext1")
    public String ext1;// 扩展属性1
    @Column(column = "ext2")
    public String ext2;// 扩展属性2
    @Column(column = "ext3")
    public String ext3;// 扩展属性3

    public String getAid_loc() {
        return aid_loc;
    }

    public String getBgstyle() {
        return bgstyle;
    }

    public int getCount() {
        return count;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public String getLayout() {
        return layout;
    }

    public int getPage() {
        return page;
    }

    public String getPageid() {
        return pageid;
    }

    public String getPaster() {
        return paster;
    }

    public String getProductid() {
        return productid;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public String getStyle() {
        return style;
    }

    public String getUserid() {
        return userid;
    }

    public String getWord_pos() {
        return word_pos;
    }

    public String getWords() {
        return words;
    }

    public boolean is_default_snapshot() {
        return is_default_snapshot;
    }

    public boolean is_snapshot() {
        return is_snapshot;
    }

    public void setAid_loc(String aid_loc) {
        this.aid_loc = aid_loc;
    }

    public void setBgstyle(String bgstyle) {
        this.bgstyle = bgstyle;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public void setIs_default_snapshot(boolean is_default_snapshot) {
        this.is_default_snapshot = is_default_snapshot;
    }

    public void setIs_snapshot(boolean is_snapshot) {
        this.is_snapshot = is_snapshot;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageid(String pageid) {
        this.pageid = pageid;
    }

    public void setPaster(String paster) {
        this.paster = paster;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setWord_pos(String word_pos) {
        this.word_pos = word_pos;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
