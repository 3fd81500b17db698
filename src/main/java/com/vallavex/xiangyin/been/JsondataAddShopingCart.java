/*
 * Serializable shopping-cart entry holding the user, album name, item id, original and current
 * price, quantity, creation time, a checked flag and the album's AlbumInfo. There is a no-argument
 * constructor and one that fills the main fields; nothing here computes a line total from price
 * and number.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;

/**
 * 添加商品到购物车
 */
public class JsondataAddShopingCart implements Serializable{

    String userid;// 用户ID
    String albumName;// 相册名称
    int id;// 商品id
    /**
     * originalPrice is a String while price is an int, so comparing the two needs a conversion.
     */
    String originalPrice;// 原价
    int price;// 商品价格
    int number;// 商品数量
    String createtime;//创建时间
    boolean isChecked;// 是否选中
    AlbumInfo albumInfo;// 相册信息

   

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public int getPrice() {
        return price;
    }

    public String getUserid() {
        return userid;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public JsondataAddShopingCart() {
        super();
    }

    /**
     * price and number are adjacent int parameters, so swapping them compiles silently; id,
     * originalPrice and isChecked stay 0, null and false, e.g. new JsondataAddShopingCart(u, 30,
     * 2, n, t, a) gives price 30, number 2, unchecked.
     */
    public JsondataAddShopingCart(String userid, int price, int number, String albumName,
            String createtime, AlbumInfo albumInfo) {
        super();
        this.userid = userid;
        this.price = price;
        this.number = number;
        this.albumName = albumName;
        this.createtime = createtime;
        this.albumInfo = albumInfo;
    }

}
