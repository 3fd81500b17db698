/*
 * Serializable base holding an int status and a msg string as public fields, which subclasses such
 * as ResultUserAddressModel extend with a payload.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;

/**
 * 基本Bean
 *
 */
public class XiangyinBaseBean implements Serializable {
    public int status;
    public String msg;
}
