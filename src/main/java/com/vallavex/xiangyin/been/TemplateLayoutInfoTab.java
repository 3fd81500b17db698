package com.vallavex.xiangyin.been;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The layouts of one template as the server sent them: a JSON array of TemplateLayoutInfo.
 */
@Table(name = "template_layout_info_tab")
public class TemplateLayoutInfoTab extends EntityBase {
    @Column(column = "templatelistid")
    private long templatelistid;
    @Column(column = "layout")
    private String layout;

    public long getTemplatelistid() {
        return templatelistid;
    }

    public void setTemplatelistid(long templatelistid) {
        this.templatelistid = templatelistid;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }
}
