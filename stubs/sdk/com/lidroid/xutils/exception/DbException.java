// Stand-in for xUtils 2 (com.lidroid.xutils, not served by the registries): a failed database operation.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
