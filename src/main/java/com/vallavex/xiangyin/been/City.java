package com.vallavex.xiangyin.been;

import java.io.Serializable;

/**
 * A region of the address list: its code and name.
 */
public class City implements Serializable {
    private String code;
    private String name;

    public City() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
