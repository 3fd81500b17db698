/*
 * Maps one row of the local SQLite table phase_picture_tab through xUtils annotations, with one
 * string column for each public field. The class extends EntityBase. Each field also has a plain
 * getter and setter, and because the fields are public, direct access and the accessors read and
 * write the same value.
 */
package com.vallavex.xiangyin.been;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "phase_picture_tab")
public class PhasePictureTab extends EntityBase {
	/**
	 * Each column name is given explicitly, so renaming a Java field leaves the stored column
	 * unchanged, while editing a column string changes the table layout the mapping expects.
	 */
	@Column(column = "aid_loc")
	//save id in local
	public String aid_loc;
	@Column(column = "aid_rem")
	//save id in remote
	public String aid_rem;
	@Column(column = "ext1")
	public String ext1;
	@Column(column = "ext2")
	public String ext2;
	@Column(column = "ext3")
	public String ext3;
	@Column(column = "origin")
	public String origin;
	@Column(column = "productid")
	public String productid;
	@Column(column = "source")
	public String source;
	/**
	 * Every column here is a string, so unset fields are stored as null.
	 */
	@Column(column = "userid")
	public String userid;


	public String getAid_loc() {
		return aid_loc;
	}

	public String getAid_rem() {
		return aid_rem;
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

	public String getOrigin() {
		return origin;
	}

	public String getProductid() {
		return productid;
	}

	public String getSource() {
		return source;
	}

	public String getUserid() {
		return userid;
	}

	public void setAid_loc(String aid_loc) {
		this.aid_loc = aid_loc;
	}

	public void setAid_rem(String aid_rem) {
		this.aid_rem = aid_rem;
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

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
