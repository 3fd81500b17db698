/*
 * Serializable data holder for one album: its ids (remote, local, user, product, template), page
 * count, price, three status flags, name, creation time, cover and back-cover info, and a list of
 * Page objects. Every getter and setter reads or stores its field with no checks, so any value,
 * null included, is kept as given. Fields are package-private, so other classes in this package
 * can read and write them without the accessors.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing
 * fields stops earlier serialized Album objects from reading back.
 */
public class Album implements Serializable{

    String id;//相册Id
    String localaid;//相册在本地的作品ID
    String userid;// 用户ID
    String  productid;//产品Id
    int totalPages;//相册页数
    int price;//相册价格
    boolean iscompeleted;//作品是否完成
    boolean isdeleted;//作品是否已删除
    boolean isauto;//作品是否自动生成
    String albumName;// 相册名称
    String createtime;//相册创建时间
    String coverInfo; // 封面信息
    String templateid;// 模板ID
    /**
     * Serializing an Album also serializes this list, so each Page in it must be Serializable.
     */
    List<Page> albumPageinfo; // 相册页信息
    String backCoverInfo;// 封底信息

    public String getAlbumName() {
        return albumName;
    }

    public List<Page> getAlbumPageinfo() {
        return albumPageinfo;
    }

    public String getBackCoverInfo() {
        return backCoverInfo;
    }

    public String getCoverInfo() {
        return coverInfo;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getId() {
        return id;
    }

    public String getLocalaid() {
        return localaid;
    }

    public int getPrice() {
        return price;
    }

    public String getProductid() {
        return productid;
    }

    public String getTemplateid() {
        return templateid;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public String getUserid() {
        return userid;
    }

    public boolean isauto() {
        return isauto;
    }

    public boolean iscompeleted() {
        return iscompeleted;
    }

    public boolean isdeleted() {
        return isdeleted;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it show up
     * in this album and in what getAlbumPageinfo returns.
     */
    public void setAlbumPageinfo(List<Page> albumPageinfo) {
        this.albumPageinfo = albumPageinfo;
    }

    public void setBackCoverInfo(String backCoverInfo) {
        this.backCoverInfo = backCoverInfo;
    }

    public void setCoverInfo(String coverInfo) {
        this.coverInfo = coverInfo;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsauto(boolean isauto) {
        this.isauto = isauto;
    }

    public void setIscompeleted(boolean iscompeleted) {
        this.iscompeleted = iscompeleted;
    }

    public void setIsdeleted(boolean isdeleted) {
        this.isdeleted = isdeleted;
    }

    public void setLocalaid(String localaid) {
        this.localaid = localaid;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setTemplateid(String templateid) {
        this.templateid = templateid;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
