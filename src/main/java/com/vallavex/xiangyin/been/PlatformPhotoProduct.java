package com.vallavex.xiangyin.been;

import java.io.Serializable;

/**
 * The product a work is made on, as the server describes it.
 */
public class PlatformPhotoProduct implements Serializable {
    private String productName;

    public String getProductName() {
        return productName;
    }
}
