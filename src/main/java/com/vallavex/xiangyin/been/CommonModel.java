package com.vallavex.xiangyin.been;

import java.io.Serializable;

/**
 * The server's common part of a record; the SDK only carries it along.
 */
public class CommonModel implements Serializable {
}
