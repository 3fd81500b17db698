// Stand-in for xUtils 2 (com.lidroid.xutils, not served by the registries): a request's answer; result is the body text.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
