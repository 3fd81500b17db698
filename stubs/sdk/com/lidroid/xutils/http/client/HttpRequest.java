// Stand-in for xUtils 2 (com.lidroid.xutils, not served by the registries): the HTTP method HttpUtils.send takes;
// only POST is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        POST
    }
}
