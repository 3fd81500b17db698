/*
 * Serializable wrapper around one CommonModel, set by its only constructor or by the setter;
 * serializing it also serializes that CommonModel.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;

public class JsondataComModel implements Serializable{

    CommonModel commonModel;

    public JsondataComModel(CommonModel commonModel) {
        super();
        this.commonModel = commonModel;
    }

    public CommonModel getCommonModel() {
        return commonModel;
    }

    public void setCommonModel(CommonModel commonModel) {
        this.commonModel = commonModel;
    }

}
