/*
 * Serializable description of a product: an id, a page total, cover and back-cover data, a border
 * style, two edit flags, a selctType code, a name, and a price held as text. Each of the three
 * constructors fills a different subset of the fields, and the setters can fill the rest later.
 * Only the first constructor sets aid_loc; only the last two set backCoverInfo, borderStyle and
 * productName; only the third sets price.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ProductInfo implements Serializable{

	private String aid_loc;


	private String backCoverInfo;
	private boolean backcoverEdit;
	private String borderStyle;
	private String cover;
	private boolean coverEdit;
	private String id;
	/**
	 * The price is kept as a string, so any arithmetic on it requires the caller to parse it
	 * first.
	 */
	private String price;
	private String productName;
	private int selctType;
	private int totalPage;

	/**
	 * Sets aid_loc but leaves backCoverInfo, borderStyle, productName and price null, so code that
	 * reads those fields from an object built here must expect null.
	 */
	public ProductInfo(String id, String aid_loc, int totalPage, String cover,
                       boolean coverEdit, boolean backcoverEdit, int selctType) {
		super();
		this.id = id;
		this.aid_loc = aid_loc;
		this.totalPage = totalPage;
		this.cover = cover;
		this.coverEdit = coverEdit;
		this.backcoverEdit = backcoverEdit;
		this.selctType = selctType;
	}

	/**
	 * Same as the next constructor without price, which stays null; aid_loc also stays null here.
	 */
	public ProductInfo(String id, int totalPage, String cover,
                       String backCoverInfo, String borderStyle, boolean coverEdit,
                       boolean backcoverEdit, int selctType, String productName) {
		super();
		this.id = id;
		this.totalPage = totalPage;
		this.cover = cover;
		this.backCoverInfo = backCoverInfo;
		this.borderStyle = borderStyle;
		this.coverEdit = coverEdit;
		this.backcoverEdit = backcoverEdit;
		this.selctType = selctType;
		this.productName = productName;
	}

	/**
	 * Fills every field except aid_loc, which must be set afterwards with setAid_loc when it is
	 * needed.
	 */
	public ProductInfo(String id, int totalPage, String cover,
                       String backCoverInfo, String borderStyle, boolean coverEdit,
                       boolean backcoverEdit, int selctType, String productName,
                       String price) {
		super();
		this.id = id;
		this.totalPage = totalPage;
		this.cover = cover;
		this.backCoverInfo = backCoverInfo;
		this.borderStyle = borderStyle;
		this.coverEdit = coverEdit;
		this.backcoverEdit = backcoverEdit;
		this.selctType = selctType;
		this.productName = productName;
		this.price = price;
	}

	public String getAid_loc() {
		return aid_loc;
	}

	public String getBackCoverInfo() {
		return backCoverInfo;
	}

	public String getBorderStyle() {
		return borderStyle;
	}

	public String getCover() {
		return cover;
	}

	public String getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public String getProductName() {
		return productName;
	}

	public int getSelctType() {
		return selctType;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public boolean isBackcoverEdit() {
		return backcoverEdit;
	}

	public boolean isCoverEdit() {
		return coverEdit;
	}

	public void setAid_loc(String aid_loc) {
		this.aid_loc = aid_loc;
	}

	public void setBackCoverInfo(String backCoverInfo) {
		this.backCoverInfo = backCoverInfo;
	}

	public void setBackcoverEdit(boolean backcoverEdit) {
		this.backcoverEdit = backcoverEdit;
	}

	public void setBorderStyle(String borderStyle) {
		this.borderStyle = borderStyle;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setCoverEdit(boolean coverEdit) {
		this.coverEdit = coverEdit;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setSelctType(int selctType) {
		this.selctType = selctType;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

}
