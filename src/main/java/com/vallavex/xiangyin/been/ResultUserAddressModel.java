/*
 * Adds a UserAddressModel payload named data to the status and msg fields inherited from
 * XiangyinBaseBean.
 */
package com.vallavex.xiangyin.been;

public class ResultUserAddressModel extends XiangyinBaseBean {

    public UserAddressModel data;
}
