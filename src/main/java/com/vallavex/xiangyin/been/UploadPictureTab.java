/*
 * Maps one row of the local SQLite table upload_picture_tab through xUtils annotations, with five
 * string columns: destination, origin, source, transit and userid. Each field is public and has a
 * getter and setter that act on it directly, so both paths see the same value; unset fields stay
 * null.
 */
package com.vallavex.xiangyin.been;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The table and column names are given explicitly, so they stay fixed if the class or its fields
 * are renamed.
 */
@Table(name = "upload_picture_tab")
public class UploadPictureTab extends EntityBase {
    @Column(column = "destination")
    public String destination;
    @Column(column = "origin")
    public String origin;
    @Column(column = "source")
    public String source;
    @Column(column = "transit")
    public String transit;
    @Column(column = "userid")
    public String userid;

    public String getDestination() {
        return this.destination;
    }

    public String getOrigin() {
        return this.origin;
    }

    public String getSource() {
        return this.source;
    }

    public String getTransit() {
        return this.transit;
    }

    public String getUserid() {
        return this.userid;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTransit(String transit) {
        this.transit = transit;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

}
