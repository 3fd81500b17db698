/*
 * Serializable summary of one album: a numeric id, name, cover, page count, local id and its
 * product details. The only constructor sets id and name, and the other fields stay null or 0
 * until their setters run.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;

public class AlbumInfo implements Serializable{
    
    long id;//作品ID
    String albumName;// 相册名称
    String coverInfo;//相册封面
    int totalPages;//相册总页数
    String localaid;//作品在本地的唯一id
    /**
     * Serializing this object also serializes the product, so PlatformPhotoProduct must be
     * Serializable or writing fails with NotSerializableException.
     */
    PlatformPhotoProduct platformPhotoProduct;//产品信息

    
    public AlbumInfo(long id, String albumName) {
        super();
        this.id = id;
        this.albumName = albumName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getCoverInfo() {
        return coverInfo;
    }

    public long getId() {
        return id;
    }

    public String getLocalaid() {
        return localaid;
    }

    public PlatformPhotoProduct getPlatformPhotoProduct() {
        return platformPhotoProduct;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setCoverInfo(String coverInfo) {
        this.coverInfo = coverInfo;
    }

    /**
     * Takes an int that widens to the long field, so ids beyond Integer.MAX_VALUE can only be set
     * through the constructor.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setLocalaid(String localaid) {
        this.localaid = localaid;
    }

    public void setPlatformPhotoProduct(PlatformPhotoProduct platformPhotoProduct) {
        this.platformPhotoProduct = platformPhotoProduct;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
    
    
}
