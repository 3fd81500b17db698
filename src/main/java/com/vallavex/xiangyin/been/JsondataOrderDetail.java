/*
 * Serializable line of an order: order number, detail id, album id, quantity, price, cover image,
 * product and album names and page count. Accessors store and return values without checks.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;

/**
 * 订单详情
 * 
 */
@SuppressWarnings("serial")
public class JsondataOrderDetail implements Serializable {

    /**
     * orderno is a long here but a String in JsondataSaveOrder, so passing it between the two
     * needs a conversion such as Long.parseLong.
     */
    long orderno;// 订单号
    int id;//订单详情ID
    long albumid;// 相册id
    int number;// 购买数量
    /**
     * price is an int per line, and nothing here multiplies it by number.
     */
    int price;// 购买价格
    String coverimg;// 相册封面照片
    String productName;//产品名称
    String albumName;//相册名称
    int totalPages;    //相册总页数
    public JsondataOrderDetail() {
        super();
    }

    
    
    /**
     * Leaves id and totalPages at 0 and productName and albumName null; number and price are
     * adjacent ints, so swapping them compiles without error.
     */
    public JsondataOrderDetail(long orderno, long albumid, int number, int price, String coverimg) {
        super();
        this.orderno = orderno;
        this.albumid = albumid;
        this.number = number;
        this.price = price;
        this.coverimg = coverimg;
    }



    public String getAlbumName() {
        return albumName;
    }



    public long getAlbumid() {
        return albumid;
    }



    public String getCoverimg() {
        return coverimg;
    }



    public int getId() {
        return id;
    }



    public int getNumber() {
        return number;
    }



    public long getOrderno() {
        return orderno;
    }



    public int getPrice() {
        return price;
    }



    public String getProductName() {
        return productName;
    }



    public int getTotalPages() {
        return totalPages;
    }



    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }



    public void setAlbumid(long albumid) {
        this.albumid = albumid;
    }



    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }



    public void setId(int id) {
        this.id = id;
    }



    public void setNumber(int number) {
        this.number = number;
    }



    public void setOrderno(long orderno) {
        this.orderno = orderno;
    }



    public void setPrice(int price) {
        this.price = price;
    }



    public void setProductName(String productName) {
        this.productName = productName;
    }



    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    

    

}
