/*
 * Serializable record of one user address: long id and uid, three City references, address,
 * telephone and name strings, default and deleted flags, create and update time strings, and a
 * CommonModel. The nine-argument constructor sets every field except the three City fields and
 * commonModel, which stay null until their setters run. The no-argument constructor leaves every
 * field null, false or zero.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;

/**
 * 这是用户地址的Bean
 *
 */
public class UserAddressModel implements Serializable {
    /**
     * 默认构造函数
     */
    public UserAddressModel() {
    }

    /**
     *  带参构造函数
     * @param id
     * @param address
     * @param telephone
     * @param name
     * @param isDefault
     * @param isDelete
     * @param uid
     * @param createtime
     * @param updatetime
     */
    public UserAddressModel(long id, String address, String telephone, String name, boolean isDefault, boolean isDelete, long uid, String createtime, String updatetime) {
        // Arguments are stored exactly as passed; null strings, empty strings and zero or negative
        // ids are not checked.
        this.id = id;
        this.address = address;
        this.telephone = telephone;
        this.name = name;
        this.isDefault = isDefault;
        this.isDelete = isDelete;
        this.uid = uid;
        this.createtime = createtime;
        this.updatetime = updatetime;
    }

    private long id;// id
    private City province; // 省
    private City city;// 市
    private City distirct;// 地区
    private String address;// 地址
    private String telephone;//电话号码
    private String name;// 用户名
    /**
     * The field is named isDefault, but its accessors are isDefault() and setDefault(), so tools
     * that derive property names from accessors see a property called default, while tools that
     * read fields see isDefault; isDelete follows the same pattern.
     */
    private boolean isDefault;//是否是默认地址
    private boolean isDelete;//是否删除
    private long uid;//用户ID
    private String createtime;//创建时间
    /**
     * Neither constructor takes commonModel, so it is set only through setCommonModel.
     */
    private CommonModel commonModel;

    public CommonModel getCommonModel() {
        return commonModel;
    }

    public void setCommonModel(CommonModel commonModel) {
        this.commonModel = commonModel;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public City getProvince() {
        return province;
    }

    public void setProvince(City province) {
        this.province = province;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public City getDistirct() {
        return distirct;
    }

    public void setDistirct(City distirct) {
        this.distirct = distirct;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * Although declared after the accessors, this field is filled by the constructor's last
     * argument.
     */
    private String updatetime;//更新时间

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
