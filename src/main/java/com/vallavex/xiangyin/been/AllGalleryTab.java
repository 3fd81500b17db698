/*
 * Row type for the all_gallery_tab table, mapped by the xUtils database annotations so that each
 * annotated field becomes a column of the same name. One row describes one work: it ties the
 * work's local id to its server id and user, and records the product, price, whether the work was
 * generated automatically, and the cover and back-cover files with their defaults, edit flags and
 * thumbnail flags. Fields are public and also have getters and setters that store values
 * unchecked.
 */
package com.vallavex.xiangyin.been;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="all_gallery_tab")
public class AllGalleryTab extends EntityBase {
	/**
	 * The column attribute, not the field name, sets the stored column, so changing one of these
	 * strings no longer matches rows already written under the old name.
	 */
	@Column(column = "aid_loc")
	public String aid_loc;//作品在本地的唯一id
	/**
	 * The server id sits beside the local id so one row links both; details_picture_tab uses the
	 * same aid_loc column name for its page rows.
	 */
	@Column(column = "aid_rem")
	public String aid_rem;//作品在服务器的唯一id
	@Column(column = "userid")
	public String userid;//用户id
	
	@Column(column = "createtime")
	public String createtime;//作品创建时间
	@Column(column = "name")
	public String name;//作品名
	@Column(column = "productid")
	public String productid;//产品id
	/**
	 * Price is an int column, so any fractional amount has to be scaled to a whole number before
	 * it is stored here.
	 */
	@Column(column = "price")
	public int price;//产品定价
	@Column(column = "isauto")
	public boolean isauto;//作品是否自动生成
	/**
	 * cover and backcover hold the current file names and cover_def and backcover_def the
	 * defaults; coverEdit, backcoverEdit and the two has_thumb flags are separate booleans, and
	 * nothing in this class keeps them in step with the names.
	 */
	@Column(column = "cover")
	public String cover;//封面文件名
	@Column(column = "backcover")
	public String backcover;//封底文件名
	@Column(column = "isnative")
	public boolean isnative;//是否原生
	@Column(column = "borderStyle")
	public String borderStyle;//边框
	@Column(column = "cover_def")
	public String cover_def;//封面默认文件名
	@Column(column = "backcover_def")
	public String backcover_def;//封底默认文件名
	@Column(column = "coverEdit")
	public boolean coverEdit;//封面是否编辑过
	@Column(column = "backcoverEdit")
	public boolean backcoverEdit;//封底是否编辑过
	@Column(column = "has_thumb_cover")
	public boolean has_thumb_cover;//是否有封面缩略图
	@Column(column = "has_thumb_backcover")
	public boolean has_thumb_backcover;//是否有封底缩略图
	/**
	 * ext1 to ext3 are spare text columns with no fixed meaning in this class.
	 */
	@Column(column = "ext1")
	public String ext1;//扩展属性1
	@Column(column = "ext2")
	public String ext2;//扩展属性2
	@Column(column = "ext3")
	public String ext3;//扩展属性3
	
	public String getAid_loc() {
		return aid_loc;
	}
	public void setAid_loc(String aid_loc) {
		this.aid_loc = aid_loc;
	}
	public String getAid_rem() {
		return aid_rem;
	}
	public void setAid_rem(String aid_rem) {
		this.aid_rem = aid_rem;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public boolean isauto() {
		return isauto;
	}
	public void setIsauto(boolean isauto) {
		this.isauto = isauto;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getBackcover() {
		return backcover;
	}
	public void setBackcover(String backcover) {
		this.backcover = backcover;
	}
	public boolean isnative() {
		return isnative;
	}
	public void setIsnative(boolean isnative) {
		this.isnative = isnative;
	}
	public String getBorderStyle() {
		return borderStyle;
	}
	public void setBorderStyle(String borderStyle) {
		this.borderStyle = borderStyle;
	}
	
	public String getCover_def() {
		return cover_def;
	}
	public void setCover_def(String cover_def) {
		this.cover_def = cover_def;
	}
	public String getBackcover_def() {
		return backcover_def;
	}
	public void setBackcover_def(String backcover_def) {
		this.backcover_def = backcover_def;
	}
	public boolean isCoverEdit() {
		return coverEdit;
	}
	public void setCoverEdit(boolean coverEdit) {
		this.coverEdit = coverEdit;
	}
	public boolean isBackcoverEdit() {
		return backcoverEdit;
	}
	public void setBackcoverEdit(boolean backcoverEdit) {
		this.backcoverEdit = backcoverEdit;
	}
	public boolean isHas_thumb_cover() {
		return has_thumb_cover;
	}
	public void setHas_thumb_cover(boolean has_thumb_cover) {
		this.has_thumb_cover = has_thumb_cover;
	}
	public boolean isHas_thumb_backcover() {
		return has_thumb_backcover;
	}
	public void setHas_thumb_backcover(boolean has_thumb_backcover) {
		this.has_thumb_backcover = has_thumb_backcover;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getExt1() {
		return ext1;
	}
	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}
	public String getExt2() {
		return ext2;
	}
	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}
	public String getExt3() {
		return ext3;
	}
	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}
	
}
