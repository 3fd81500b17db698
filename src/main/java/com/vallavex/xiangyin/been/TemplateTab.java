/*
 * Maps one row of the local SQLite table template_tab through xUtils annotations. Most columns are
 * strings, including the create and update times, while templatelistid is a long and totalpages an
 * int. The info column holds a string kept in templatePageinfoDataStr; this class only stores that
 * text and does nothing to interpret it. The fields are public and have matching getters and
 * setters that read and write the same values.
 */
package com.vallavex.xiangyin.been;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "template_tab")
public class TemplateTab extends EntityBase {

    @Column(column = "backcoverimg")
    public String backcoverimg;
    @Column(column = "coverimg")
    public String coverimg;
    /**
     * Times are stored as plain strings, so SQL comparisons or sorting on these columns order them
     * as text.
     */
    @Column(column = "createtime")
    public String createtime;
    @Column(column = "ext1")
    public String ext1;
    @Column(column = "ext2")
    public String ext2;
    @Column(column = "ext3")
    public String ext3;

    /**
     * The Java field name differs from its column name, so SQL or query conditions written against
     * this table must use info, not templatePageinfoDataStr.
     */
    @Column(column = "info")
    public String templatePageinfoDataStr;

    @Column(column = "templatelistid")
    public long templatelistid;
    @Column(column = "templatelogo")
    public String templatelogo;
    @Column(column = "templatename")
    public String templatename;
    /**
     * totalpages is a primitive int, so a row saved without setting it stores zero rather than
     * null.
     */
    @Column(column = "totalpages")
    public int totalpages;
    @Column(column = "updatetime")
    public String updatetime;


    public String getBackcoverimg() {
        return backcoverimg;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public String getCreatetime() {
        return createtime;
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

    public String getTemplatePageinfoDataStr() {
        return templatePageinfoDataStr;
    }

    public long getTemplatelistid() {
        return templatelistid;
    }

    public String getTemplatelogo() {
        return templatelogo;
    }

    public String getTemplatename() {
        return templatename;
    }

    public int getTotalpages() {
        return totalpages;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setBackcoverimg(String backcoverimg) {
        this.backcoverimg = backcoverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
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

    public void setTemplatePageinfoDataStr(String templatePageinfoDataStr) {
        this.templatePageinfoDataStr = templatePageinfoDataStr;
    }

    public void setTemplatelistid(long templatelistid) {
        this.templatelistid = templatelistid;
    }

    public void setTemplatelogo(String templatelogo) {
        this.templatelogo = templatelogo;
    }

    public void setTemplatename(String templatename) {
        this.templatename = templatename;
    }

    public void setTotalpages(int totalpages) {
        this.totalpages = totalpages;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
